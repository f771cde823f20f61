/*
 * Tests the OkHttp-backed client end to end and its request builder on its own. Requests from
 * OkHttpFactory are configured through getConfig, sent to a local HttpServer that echoes the
 * method, path, content type and body, and read back as text through StringCallback. Other tests
 * build RequestData directly to check which URL and body each content type and method produce,
 * without sending anything. send requires a 200 with the message OK and fails the test on any
 * error callback, so each echo check also covers status handling.
 */
package com.daimajia.androidanimations.library;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.daimajia.androidanimations.library.h.ResultCallback;
import com.daimajia.androidanimations.library.h.StringCallback;
import com.daimajia.androidanimations.library.j.c.ContentType;
import com.daimajia.androidanimations.library.j.c.HttpMethod;
import com.daimajia.androidanimations.library.j.c.HttpRequest;
import com.daimajia.androidanimations.library.j.c.HttpResponse;
import com.daimajia.androidanimations.library.j.c.HttpStatus;
import com.daimajia.androidanimations.library.k.OkHttpFactory;
import com.daimajia.androidanimations.library.k.RequestData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Files made here are deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;

    // Answers every request with its method, path, content type and body; under /gzip, gzipped.
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A request without Content-Type echoes the word null, which is why several expected
            // texts read "null" on their second line.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            if (exchange.getRequestURI().getPath().equals("/cut")) {
                // Promises more bytes than it sends, then drops the connection.
                exchange.sendResponseHeaders(200, 100);
                exchange.getResponseBody().write(body, 0, 10);
                exchange.getResponseBody().flush();
                exchange.close();
                return;
            }
            if (exchange.getRequestURI().getPath().equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // The length is set after any gzip, so Content-Length matches the bytes actually
            // written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestsComeBackAsTextThroughStringCallback() throws IOException {
        Map<String, String> params = Collections.singletonMap("q", "junk");
        HttpRequest get = request("find", HttpMethod.GET, ContentType.FORM);
        get.getConfig().setParams(params);
        // Params on a GET go into the query string, and no body or content type is sent.
        assertEquals("GET /find?q=junk\nnull\n", send(get));
        HttpRequest encoded = request("find", HttpMethod.GET, ContentType.FORM);
        encoded.getConfig().setParams(Collections.singletonMap("q", "a b&c=\u00e9"));
        // Spaces become %20 rather than +, & and = are escaped as %26 and %3D, and é is sent as
        // its UTF-8 bytes %C3%A9.
        assertEquals("GET /find?q=a%20b%26c%3D%C3%A9\nnull\n", send(encoded));

        // Every method but GET goes out as POST.
        HttpRequest form = request("form", HttpMethod.PUT, ContentType.FORM);
        form.getConfig().setParams(params);
        // The PUT arrives as POST, with the params as a form-encoded body.
        assertEquals("POST /form\napplication/x-www-form-urlencoded\nq=junk", send(form));

        HttpRequest json = request("json", HttpMethod.POST, ContentType.JSON);
        json.getConfig().setJsonBody("{\"a\":1}");
        // The charset is appended to the JSON content type.
        assertEquals("POST /json\napplication/json;charset=utf-8\n{\"a\":1}", send(json));
        // With no json there is no body to build, and the POST goes out empty.
        assertEquals("POST /json\nnull\n", send(request("json", HttpMethod.POST, ContentType.JSON)));

        File file = tmp.newFile("report.txt");
        Files.write(file.toPath(), "cleaned".getBytes(UTF_8));
        HttpRequest multipart = request("upload", HttpMethod.POST, ContentType.MULTIPART);
        multipart.getConfig().setParams(params);
        multipart.getConfig().setFiles(Collections.singletonList(file));
        String text = send(multipart);
        assertTrue(text, text.startsWith("POST /upload\nmultipart/form-data; boundary="));
        // Each part carries its own Content-Length; "junk" is 4 bytes.
        assertTrue(text, text.contains("name=\"q\"\r\nContent-Length: 4\r\n\r\njunk\r\n"));
        // The file part is named image0 after its place in the list and is typed image/png despite
        // its .txt name; "cleaned" is 7 bytes.
        assertTrue(text, text.contains("name=\"image0\"; filename=\"report.txt\"\r\nContent-Type: image/png\r\n"
                + "Content-Length: 7\r\n\r\ncleaned\r\n"));

        // Asking for gzip itself stops OkHttp from unzipping, so the response does it.
        HttpRequest gzip = request("gzip", HttpMethod.GET, ContentType.FORM);
        gzip.getHeaders().put("Accept-Encoding", "gzip");
        // The echo comes back as plain text, so the response itself undid the gzip.
        assertEquals("GET /gzip\nnull\n", send(gzip));
    }

    @Test
    public void aBodyCutShortEndsInOnError() throws IOException {
        // Executed directly rather than through send, because send would fail the test on the
        // error callback this case expects.
        HttpResponse response = request("cut", HttpMethod.GET, ContentType.FORM).execute();
        final int[] code = new int[1];
        new StringCallback(new ResultCallback<String>() {
            @Override
            public void onError(int error, String msg) {
                code[0] = error;
            }

            @Override
            public void onSuccess(String result) {
                fail(result);
            }
        }).onSuccess(response);
        response.close();
        // -1 is the error code the callback reports when the body ends before its promised length.
        assertEquals(-1, code[0]);
    }

    @Test
    public void getWithoutParamsKeepsTheUrlAndSendsNoBody() {
        // A GET without params keeps its URL untouched and drops the JSON, so there is no body.
        RequestData data = new RequestData.RequestDataBuilder().setMethod(HttpMethod.GET)
                .setContentType(ContentType.JSON).setJson("{}").setUrl(base).build();
        assertEquals(base, data.getUrl());
        assertNull(data.getBody());
    }

    @Test
    public void formBodyIsBuiltWithoutParamsOrMethod() {
        // With no method set, FORM still builds a body, an empty FormBody.
        RequestData data = new RequestData.RequestDataBuilder().setContentType(ContentType.FORM).setUrl(base).build();
        assertEquals(0, ((FormBody) data.getBody()).size());
        assertEquals(base, data.getUrl());
    }

    @Test
    public void jsonBodyNeedsJson() {
        // An empty JSON string counts as no JSON, so a POST builds no body.
        assertNull(new RequestData.RequestDataBuilder().setMethod(HttpMethod.POST).setContentType(ContentType.JSON)
                .setJson("").setUrl(base).build().getBody());
    }

    @Test
    public void multipartNamesFilesByTheirPlaceInTheList() throws IOException {
        File first = tmp.newFile("a.txt");
        File second = tmp.newFile("b.jpg");
        MultipartBody body = (MultipartBody) new RequestData.RequestDataBuilder().setMethod(HttpMethod.POST)
                .setContentType(ContentType.MULTIPART).setFiles(Arrays.asList(first, second)).setUrl(base).build()
                .getBody();
        assertEquals(2, body.size());
        // The second file is named image1 from its index 1, and its .jpg name does not change the
        // image/png type.
        assertEquals("form-data; name=\"image1\"; filename=\"b.jpg\"", body.part(1).headers().get("Content-Disposition"));
        assertEquals("image/png", body.part(1).body().contentType().toString());
    }

    @Test
    public void streamSendsTheFileOrNothing() throws IOException {
        File file = tmp.newFile("dump.bin");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        RequestData.RequestDataBuilder builder = new RequestData.RequestDataBuilder().setMethod(HttpMethod.POST)
                .setContentType(ContentType.STREAM).setUrl(base);
        // Without a file the STREAM body is null; the same builder given a three-byte file yields
        // an octet-stream body of length 3.
        assertNull(builder.build().getBody());
        RequestBody body = builder.setFile(file).build().getBody();
        assertEquals("application/octet-stream", body.contentType().toString());
        assertEquals(3, body.contentLength());
    }

    private HttpRequest request(String path, HttpMethod method, ContentType format) {
        HttpRequest request = new OkHttpFactory().createRequest();
        request.getConfig().setUrl(base + path);
        request.getConfig().setMethod(method);
        request.getConfig().setBodyFormat(format);
        return request;
    }

    private static String send(HttpRequest request) throws IOException {
        HttpResponse response = request.execute();
        assertEquals(HttpStatus.OK, response.getStatus());
        assertEquals("OK", response.getStatusMessage());
        final String[] text = new String[1];
        new StringCallback(new ResultCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                fail(msg);
            }

            @Override
            public void onSuccess(String result) {
                text[0] = result;
            }
        }).onSuccess(response);
        response.close();
        return text[0];
    }
}
