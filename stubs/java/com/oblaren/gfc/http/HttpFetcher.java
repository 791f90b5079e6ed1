/*
 * Stand-in for the maker's HTTP library (com.oblaren.gfc.http), which cannot be had: a plain
 * HTTP GET with HttpURLConnection.
 */
package com.oblaren.gfc.http;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
	private final Http_Request request;

	public HttpFetcher(Http_Request request) {
		this.request = request;
	}

	/**
	 * Gets the request's URL on the calling thread: the body of a 200 answer, else null (other
	 * status, no connection, timeout).
	 */
	public byte[] fetch(Context context) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.url).openConnection();
			connection.setConnectTimeout(request.timeout);
			connection.setReadTimeout(request.timeout);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w("HttpFetcher", request.url + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
