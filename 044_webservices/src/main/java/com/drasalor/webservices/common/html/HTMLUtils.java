package com.drasalor.webservices.common.html;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Reads HTML content and prepares it for the renderer.
 */
public final class HTMLUtils {

	private HTMLUtils() {
	}

	/**
	 * Reads the whole content of the URL as UTF-8 text.
	 */
	public static String getFileContentFromURL(String url) throws IOException {
		try (InputStream in = URI.create(url).toURL().openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Replaces every character outside ASCII by its numeric character reference, e.g. "ä" gives
	 * "&#228;".
	 */
	public static String replaceNonHTML(String content) {
		StringBuilder result = new StringBuilder(content.length());
		content.codePoints().forEach(cp -> {
			if (cp > 127) {
				result.append("&#").append(cp).append(';');
			} else {
				result.appendCodePoint(cp);
			}
		});
		return result.toString();
	}
}
