package com.drasalor.common.tools.misc;

import java.util.Locale;

/**
 * Operating system of a client or of this program.
 */
public enum OS {
	WINDOWS, MAC_OS_X, LINUX, UNKNOWN;

	/** The system from an "os.name" value. */
	public static OS getEnum(String osName) {
		if (osName == null) {
			return UNKNOWN;
		}
		String name = osName.toLowerCase(Locale.ROOT);
		if (name.startsWith("windows")) {
			return WINDOWS;
		}
		if (name.startsWith("mac")) {
			return MAC_OS_X;
		}
		if (name.contains("linux")) {
			return LINUX;
		}
		return UNKNOWN;
	}

	/** The system of this program. */
	public static OS fromSystemProperty() {
		return getEnum(System.getProperty("os.name"));
	}

	/** The system named in an HTTP User-Agent header. */
	public static OS fromUserAgent(String userAgent) {
		if (userAgent == null) {
			return UNKNOWN;
		}
		String ua = userAgent.toLowerCase(Locale.ROOT);
		if (ua.contains("windows")) {
			return WINDOWS;
		}
		if (ua.contains("mac os x") || ua.contains("macintosh")) {
			return MAC_OS_X;
		}
		if (ua.contains("linux")) {
			return LINUX;
		}
		return UNKNOWN;
	}
}
