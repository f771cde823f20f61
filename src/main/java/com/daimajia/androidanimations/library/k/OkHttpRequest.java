/*
 * Runs a configured request synchronously with OkHttp. doExecute turns the RequestConfig into a
 * URL and body through RequestData, then picks GET or POST. It copies the headers from the
 * HeaderMap, blocks on the call, and wraps the OkHttp Response in an OkHttpResponse. The caller
 * owns that response and must close it to release the body.
 */
package com.daimajia.androidanimations.library.k;

import com.daimajia.androidanimations.library.j.BaseRequest;
import com.daimajia.androidanimations.library.j.c.HeaderMap;
import com.daimajia.androidanimations.library.j.c.HttpMethod;
import com.daimajia.androidanimations.library.j.c.HttpResponse;
import com.daimajia.androidanimations.library.j.c.RequestConfig;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpRequest extends BaseRequest {

    private OkHttpClient client;

    public OkHttpRequest(OkHttpClient client) {
        this.client = client;
    }

    @Override
    protected HttpResponse doExecute(HeaderMap headers, RequestConfig config) throws IOException {
        Request.Builder builder = new Request.Builder();

        // Every config field is passed whatever the method; build decides which it uses. For GET
        // it appends params to the URL, and otherwise it leaves the URL unchanged.
        RequestData requestData = new RequestData.RequestDataBuilder()
                .setContentType(config.getBodyFormat())
                .setMethod(config.getMethod())
                .setUrl(config.getUrl())
                .setJson(config.getJsonBody())
                .setParams(config.getParams())
                .setFiles(config.getFiles())
                .setFile(config.getFile())
                .build();


        // GET sends no body. Every other method is sent as POST with the body built by
        // RequestData, or an empty one where it built none, since POST needs a body.
        if (config.getMethod() == HttpMethod.GET) {
            builder.url(requestData.getUrl()).get();
        } else {
            builder.url(requestData.getUrl()).post(requestData.getBody() != null ? requestData.getBody() : RequestBody.create(new byte[0]));
        }

        // Each HeaderMap entry becomes one header, and HeaderMap holds one value per name, so no
        // name is repeated from here.
        Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            builder.addHeader(next.getKey(), next.getValue());
        }
        Request request = builder.build();

        // Blocks the calling thread until response headers arrive and throws IOException on
        // network failure. HTTP error statuses do not throw; they come back as a normal response.
        Response response = client.newCall(request).execute();
        return new OkHttpResponse(response);
    }
}
