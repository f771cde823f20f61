/*
 * Turns request settings into the final URL and OkHttp RequestBody. RequestDataBuilder collects
 * the settings through chained setters. build picks the body by method first and content type
 * second, logs a summary through Logger, and copies url and body into a RequestData that has only
 * getters. For GET only the URL changes; for other methods the URL is kept as given and the body
 * carries the data.
 */
package com.daimajia.androidanimations.library.k;

import android.net.Uri;

import com.daimajia.androidanimations.library.j.c.ContentType;
import com.daimajia.androidanimations.library.j.c.HttpMethod;
import com.daimajia.androidanimations.library.l.Logger;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestData {

    private static final String tag = "b";
    private static final MediaType jsonType = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType octetType = MediaType.parse("application/octet-stream");
    /**
     * Every multipart file part is labelled image/png, whatever the file holds.
     */
    private static final MediaType pngType = MediaType.parse("image/png");
    private RequestBody body;
    private String url;

    private RequestData(RequestDataBuilder builder) {
        body = builder.body;
        url = builder.url;
    }

    // Appends the params to the url as a query string, after any query it already has, with
    // names and values URL-encoded.
    private static String appendParams(String url, Map<String, String> params) {
        // The null or empty URL check comes first, so such a URL gives null even with no params.
        if (url == null || url.equals("")) return null;
        if (params == null || params.size() == 0) return url;
        StringBuilder outSB = new StringBuilder();
        outSB.append(url);
        outSB.append(url.contains("?") ? "&" : "?");
        if (!params.isEmpty()) {
            for (String key : params.keySet()) {
                outSB.append(Uri.encode(key));
                outSB.append("=");
                // Uri.encode returns null for a null value, which is appended as the text "null".
                outSB.append(Uri.encode(params.get(key)));
                outSB.append("&");
            }
        }
        // Drops the trailing '&' left by the last pair; the map is non-empty here, so at least one
        // pair was written.
        String out = outSB.deleteCharAt(outSB.length() - 1).toString();
        return out;
    }

    public RequestBody getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Setters only store values and return this; nothing is checked until build. build writes url
     * and body back into the builder, so a second build for GET would append the params again.
     * Build once per builder.
     */
    public static class RequestDataBuilder {
        private String url;
        private Map<String, String> params;
        private List<File> files;
        private File file;
        private ContentType contentType;
        private HttpMethod method;
        private String json;

        private RequestBody body;

        public RequestData build() {
            String urlParams = null;
            // GET never gets a body, so json, files, file and contentType are ignored.
            if (this.method == HttpMethod.GET) {
                if (params != null && params.size() > 0) {
                    url = appendParams(url, params);
                    urlParams = url;
                }
            } else if (this.contentType == ContentType.FORM) {
                FormBody.Builder builder = new FormBody.Builder();
                if (params != null && params.size() > 0) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
                body = builder.build();

                // Only logged; the URL that is sent stays without the params.
                urlParams = appendParams(url, params);
            } else if (this.contentType == ContentType.JSON) {
                // With null or empty json no body is set, so OkHttpRequest sends an empty one.
                if (json != null && !json.equals("")) {
                    body = RequestBody.create(jsonType, json);

                    // Built only for the log line; it is not sent.
                    urlParams = url + "?" + json;
                }
            } else if (this.contentType == ContentType.MULTIPART) {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                // Params become text parts ahead of the file parts.
                if (params != null && params.size() > 0) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }

                if (files != null && files.size() > 0) {
                    // Parts are named image0, image1 and so on in list order, each carrying its
                    // own file name. OkHttp reads the file contents when it writes the body, not
                    // here.
                    for (int i = 0; i < files.size(); i++) {
                        File file = files.get(i);
                        RequestBody fileBody = RequestBody.create(pngType, file);
                        builder.addFormDataPart("image" + i, file.getName(), fileBody);
                        Logger.log(tag, file.getName() + " : " + file.getAbsolutePath());
                    }
                }

                urlParams = appendParams(url, params);
                // OkHttp throws IllegalStateException here when neither params nor files added a
                // part.
                body = builder.build();
            } else if (this.contentType == ContentType.STREAM) {
                // With a null file, body stays null and an empty body is sent.
                if (file != null) {
                    body = RequestBody.create(octetType, file);
                    Logger.log(tag, file.getName() + " : " + file.getAbsolutePath());
                }
            }

            // contentType may be null, so an empty string is shown for it. urlParams is still null
            // for STREAM, for JSON without json, and for GET without params.
            Logger.log(tag, "HttpMethod : " + this.method + "\n" +
                    "ContentType : " + (this.contentType != null ? this.contentType.getContentType() : "") + "\n" +
                    "URL : " + url + "\n" +
                    "URL PARAMS : " + urlParams);

            return new RequestData(this);
        }

        public RequestDataBuilder setContentType(ContentType contentType) {
            this.contentType = contentType;
            return this;
        }

        public RequestDataBuilder setFile(File file) {
            this.file = file;
            return this;
        }

        public RequestDataBuilder setFiles(List<File> files) {
            this.files = files;
            return this;
        }

        public RequestDataBuilder setJson(String json) {
            this.json = json;
            return this;
        }

        public RequestDataBuilder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public RequestDataBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestDataBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
