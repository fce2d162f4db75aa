package com.drasalor.common.config;

import com.drasalor.common.tools.misc.StringTools;

public class AppInfo {
	
	private final String title;
	private final String version;
	private final String ssoURL;

	public AppInfo(String title, String version, String ssoURL) {
		// Title and version fall back to their defaults when StringTools.isEmpty reports them
		// empty, but the SSO URL is stored exactly as passed.
		this.title = str(title, "LagoConfigServer");
		this.version = str(version, "HEAD");

		this.ssoURL = ssoURL;
	}
	
	private String str(String str, String def) {
		return StringTools.isEmpty(str) ? def : str;
	}

	public String getTitle() {
		return title;
	}

	public String getVersion() {
		return version;
	}
	
	public String getStartYear() {
		return "2000";
	}

	public String getEndYear() {
		return "2024";
	}

	/**
	 * Returns the SSO URL that we get from our application context
	 */
	public String getSsoURL() {
		return ssoURL;
	}	
}
