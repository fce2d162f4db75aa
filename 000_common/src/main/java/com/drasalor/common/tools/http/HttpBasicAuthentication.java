/*
 * Builds the value of the Basic Authorization header by encoding "user:password" as UTF-8 and then
 * Base64, and can set it on a connection.
 */
package com.drasalor.common.tools.http;

import com.drasalor.common.tools.types.CMLoginToken;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * HTTP Basic authentication: the Authorization header "Basic base64(user:password)".
 */
public class HttpBasicAuthentication {

	private HttpBasicAuthentication() {
	}

	public static String getHeader(String user, String password) {
		// A null user or password becomes empty, so two nulls give ":" and the header "Basic
		// Og==".
		String credentials = (user != null ? user : "") + ":" + (password != null ? password : "");
		return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
	}

	public static String getHeader(CMLoginToken login) {
		return getHeader(login.getPlainUsername(), login.getPlainPassword());
	}

	public static void setHeader(HttpURLConnection connection, String user, String password) {
		connection.setRequestProperty("Authorization", getHeader(user, password));
	}
}
