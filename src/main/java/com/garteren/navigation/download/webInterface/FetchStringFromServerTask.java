/*
 * Turns an HTTP response into a string for the server queries that answer with text. Subclasses
 * keep FetchFromServerTask's connection settings and inherit only this body parsing.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * A server query whose answer is text (JSON or a plain word), read as UTF-8.
 */
public abstract class FetchStringFromServerTask extends FetchFromServerTask<String> {

	public FetchStringFromServerTask(Context context, boolean acceptGzip, int maxRetries, boolean useWLAN) {
		super(context, acceptGzip, maxRetries, useWLAN);
	}

	/**
	 * Reads the whole body; a gzip body (only if the server declares it) is unpacked.
	 */
	@Override
	protected String parseResponse(HttpResponse response) throws IOException {
		// A response without an entity yields the empty string, never null.
		if (response.getEntity() == null) {
			return "";
		}
		InputStream input = response.getEntity().getContent();
		Header encHeader = response.getFirstHeader("Content-Encoding");
		// Only the response's Content-Encoding header decides whether the body is unpacked,
		// matched case-insensitively; any other body is read unchanged.
		if (encHeader != null && encHeader.getValue().equalsIgnoreCase("gzip")) {
			input = new GZIPInputStream(input);
		}
		try {
			// Any charset named in Content-Type is not consulted, so the body is always decoded as
			// UTF-8.
			return IOUtils.toString(input, "UTF-8");
		} finally {
			// Closing the outer stream also closes the entity stream when it is gzip-wrapped.
			input.close();
		}
	}
}
