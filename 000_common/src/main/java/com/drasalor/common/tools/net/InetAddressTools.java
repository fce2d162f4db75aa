package com.drasalor.common.tools.net;

/**
 * URLs typed without protocol ("host:8080/path").
 */
public class InetAddressTools {

	private InetAddressTools() {
	}

	public static boolean isProtocolMissing(String url) {
		return url != null && !url.contains("://");
	}

	/** The URL with "http://" in front if it has no protocol. */
	public static String insertProtocolIfMissing(String url) {
		return isProtocolMissing(url) ? "http://" + url : url;
	}
}
