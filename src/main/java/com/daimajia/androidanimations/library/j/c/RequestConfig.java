/*
 * Mutable settings that BaseRequest owns and OkHttpRequest copies into RequestData when it
 * executes. Every field but bodyFormat starts null. Which of jsonBody, params, files and file get
 * sent depends on method and bodyFormat, as RequestData's build decides.
 */
package com.daimajia.androidanimations.library.j.c;

import java.io.File;
import java.util.List;
import java.util.Map;

public class RequestConfig {

    private String url;

    /**
     * Read only when bodyFormat is JSON and the method is not GET.
     */
    private String jsonBody;

    private Map<String, String> params;

    private HttpMethod method;

    /**
     * FORM unless set. A null here makes RequestData build no body for a non-GET request, which
     * OkHttpRequest then sends as POST with an empty body.
     */
    private ContentType bodyFormat = ContentType.FORM;

    /**
     * files is used only for MULTIPART, and file only for STREAM.
     */
    private List<File> files;

    private File file;

    public ContentType getBodyFormat() {
        return bodyFormat;
    }

    public File getFile() {
        return file;
    }

    public List<File> getFiles() {
        return files;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public void setBodyFormat(ContentType bodyFormat) {
        this.bodyFormat = bodyFormat;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
