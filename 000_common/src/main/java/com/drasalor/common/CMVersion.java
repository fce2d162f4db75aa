package com.drasalor.common;

import com.drasalor.common.tools.misc.LagoVersion;

/**
 * The version of the running Lago programs. The build id is the Implementation-Version of the
 * jar manifest ("dev" when run from classes).
 */
public class CMVersion {
	private static final String VERSION = "6.13.0";
	private static final LagoVersion APP_VERSION = LagoVersion.parse(VERSION);

	private CMVersion() {
	}

	/** The program version; its application is set by the program at start. */
	public static LagoVersion getAppVersion() {
		return APP_VERSION;
	}

	public static String getVersion() {
		return VERSION;
	}

	public static String getBuildId() {
		String id = CMVersion.class.getPackage().getImplementationVersion();
		return id != null ? id : "dev";
	}

	public static String getBuildInfo() {
		return "Version " + VERSION + " (Build " + getBuildId() + ")";
	}
}
