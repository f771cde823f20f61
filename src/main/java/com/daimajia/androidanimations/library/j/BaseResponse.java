package com.daimajia.androidanimations.library.j;

import com.daimajia.androidanimations.library.j.c.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Decompresses the body when Content-Encoding says gzip. close shuts the gzip wrapper before
 * releasing subclass resources.
 */
public abstract class BaseResponse implements HttpResponse {

    private GZIPInputStream gzipStream;

    protected abstract InputStream openRawStream();

    protected abstract void releaseResources();

    private InputStream wrapGzip(InputStream is) {

        // The first wrapper is cached, so later calls return it and ignore the new raw stream. If
        // construction throws, a stream is returned whose reads throw that error, so readers
        // see it as they see any other read error.
        if (gzipStream == null) {
            try {
                gzipStream = new GZIPInputStream(is);
            } catch (final IOException e) {
                e.printStackTrace();
                return new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw e;
                    }
                };
            }
        }

        return gzipStream;
    }

    private boolean isGzipEncoded() {
        // Exact, case-sensitive match. A missing header means the raw stream is returned.
        return "gzip".equals(getHeaders().getContentEncoding());
    }

    @Override
    public void close() {
        if (gzipStream != null) {
            try {
                gzipStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs after the gzip close, even when that close threw.
        releaseResources();
    }

    @Override
    public InputStream getBody() {
        InputStream is = openRawStream();
        if (isGzipEncoded()) {
            return wrapGzip(is);
        } else {
            return is;
        }
    }
}
