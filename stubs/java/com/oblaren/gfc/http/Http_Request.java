/*
 * Stand-in for the maker's HTTP library (com.oblaren.gfc.http), which cannot be had: a request is
 * the URL to get and its timeout.
 */
package com.oblaren.gfc.http;

public class Http_Request {
	final String url;
	final int timeout;

	/**
	 * timeout in milliseconds, for connecting and for reading.
	 */
	public Http_Request(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}
}
