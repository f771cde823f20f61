/*
 * Turns a raw response into a String result for a wrapped ResultCallback. onSuccess reads the
 * whole body stream into memory, decodes it and forwards the text. Errors and read failures go to
 * the wrapped callback's onError. A null callback still lets the body be read, but nothing is
 * reported.
 */
package com.daimajia.androidanimations.library.h;

import com.daimajia.androidanimations.library.i.GsonHolder;
import com.daimajia.androidanimations.library.j.c.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringCallback extends RawCallback {

	private GsonHolder jsonParser = new GsonHolder();

	/**
	 * This is the raw ResultCallback type, so whatever T it was declared with, it receives a
	 * String.
	 */
	private ResultCallback callback;

	public StringCallback(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onError(int code, String msg) {
		if (callback != null) {
			callback.onError(code, msg);
		}
	}

	@Override
	public void onSuccess(HttpResponse response) {
		byte[] result = null;
		try {
			result = readStream(response.getBody());
			if (callback != null) {
				// Decoded with the platform's default charset, since none is given.
				callback.onSuccess(new String(result));
			}
		} catch (IOException e) {
			e.printStackTrace();
			// -1: the body could not be read, whatever the status was.
			onError(-1, e.toString());
		}
	}

	/**
	 * Copies the stream in chunks of up to 1024 bytes until read returns -1, so a 2500-byte body
	 * takes at least three reads (1024, 1024, 452).
	 */
	private byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read = is.read(buffer);
		while (read != -1) {
			bo.write(buffer, 0, read);
			read = is.read(buffer);
		}
		byte[] bytes = bo.toByteArray();
		bo.close();
		return bytes;
	}

}
