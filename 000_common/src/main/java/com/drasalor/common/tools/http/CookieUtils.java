package com.drasalor.common.tools.http;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Reading and setting cookies of servlet requests.
 */
public class CookieUtils {

	private CookieUtils() {
	}

	public static void addCookie(String name, String value, int maxAgeSeconds, HttpServletResponse response) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath("/");
		cookie.setHttpOnly(true);
		cookie.setMaxAge(maxAgeSeconds);
		response.addCookie(cookie);
	}

	/** The value of the cookie, null if the request has none of that name. */
	public static String getCookie(String name, HttpServletRequest request) {
		if (request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				if (name.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	public static void removeCookie(String name, HttpServletResponse response) {
		addCookie(name, "", 0, response);
	}
}
