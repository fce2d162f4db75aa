package com.drasalor.common.appsconfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * What {@link LagoAppPropsChecker} asks outside the properties: whether a configured URL answers.
 */
public class LagoAppPropsCheckerDataProvider {

	private static final int TIMEOUT_MILLIS = 5000;

	/** True if an HTTP request to the URL gets any answer. */
	public boolean isReachable(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) URI.create(url).toURL().openConnection();
			con.setConnectTimeout(TIMEOUT_MILLIS);
			con.setReadTimeout(TIMEOUT_MILLIS);
			try {
				con.getResponseCode();
				return true;
			} finally {
				con.disconnect();
			}
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
	}
}
