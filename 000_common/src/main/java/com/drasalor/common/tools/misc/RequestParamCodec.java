/*
 * Converts request parameter values to and from form URL encoding with UTF-8.
 */
package com.drasalor.common.tools.misc;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * URL encoding (UTF-8) of request parameter values.
 */
public class RequestParamCodec {

	private RequestParamCodec() {
	}

	public static String encode(String value) {
		// A space becomes "+", e.g. "a b&c" gives "a+b%26c"; decode turns "+" back into a space.
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	public static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}
}
