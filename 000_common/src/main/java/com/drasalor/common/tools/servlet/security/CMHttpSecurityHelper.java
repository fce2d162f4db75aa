package com.drasalor.common.tools.servlet.security;

import com.drasalor.common.tools.http.HttpBasicAuthentication;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BiPredicate;

/**
 * Basic authentication of servlet requests (status pages, maintenance) with credentials checked by
 * the caller, usually against the Lago Link.
 */
public class CMHttpSecurityHelper {

	private static final String LINK_VALIDATE = "link/v1/access/validate";
	private static final String[] NONE = new String[0];

	private CMHttpSecurityHelper() {
	}

	/**
	 * True if the request carries Basic credentials the checker accepts; otherwise answers 401 with a
	 * Basic challenge and returns false.
	 */
	public static boolean checkAuthorization(HttpServletRequest request, HttpServletResponse response,
			BiPredicate<String, String> checker) throws IOException {
		if (checkUser(request.getHeader("Authorization"), checker)) {
			return true;
		}
		response.setHeader("WWW-Authenticate", "Basic realm=\"Lago\"");
		response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized!");
		return false;
	}

	/** True if the Authorization header holds Basic credentials the checker accepts. */
	public static boolean checkUser(String authorization, BiPredicate<String, String> checker) {
		String[] credentials = extractCredentials(authorization);
		return credentials.length == 2 && checker.test(credentials[0], credentials[1]);
	}

	/** True if the Lago Link at linkUrl accepts the user (link/v1/access/validate answers 200). */
	public static boolean checkUserWithLink(String linkUrl, String user, String password) {
		if (linkUrl == null || linkUrl.isEmpty()) {
			return false;
		}
		try {
			String url = linkUrl.endsWith("/") ? linkUrl + LINK_VALIDATE : linkUrl + "/" + LINK_VALIDATE;
			HttpURLConnection con = (HttpURLConnection) URI.create(url).toURL().openConnection();
			HttpBasicAuthentication.setHeader(con, user, password);
			try {
				return con.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				con.disconnect();
			}
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
	}

	/** {user, password} of an Authorization header "Basic base64(user:password)", else an empty array. */
	public static String[] extractCredentials(String authorization) {
		return decodePair(authorization);
	}

	/** {user, token} of an Authorization-Token header "base64(user:token)" (a scheme word may precede), else empty. */
	public static String[] extractLoginToken(String header) {
		return decodePair(header);
	}

	private static String[] decodePair(String header) {
		if (header == null || header.isBlank()) {
			return NONE;
		}
		String value = header.trim();
		int blank = value.indexOf(' ');
		if (blank > 0) {
			value = value.substring(blank + 1).trim();
		}
		try {
			String decoded = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
			int colon = decoded.indexOf(':');
			return colon < 0 ? NONE : new String[] { decoded.substring(0, colon), decoded.substring(colon + 1) };
		} catch (IllegalArgumentException e) {
			return NONE;
		}
	}
}
