package com.oblaren.inputmethod;

import com.sun.net.httpserver.HttpServer;

import android.content.Context;

import com.oblaren.inputmethod.handwrite.PreferenceHelper;

/**
 * Starts the stand-in server (stubs/server) in this process, once, on a free port, and points
 * the application's server setting at it.
 */
public final class TestServer {
	private static String baseUrl;

	public static synchronized String start(Context context) throws Exception {
		if (baseUrl == null) {
			HttpServer server = (HttpServer) Class.forName("StandInServer")
					.getMethod("start", int.class).invoke(null, 0);
			baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
		}
		PreferenceHelper.setString(context, "server_base_url", baseUrl);
		return baseUrl;
	}
}
