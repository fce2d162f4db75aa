package com.drasalor.dashboard.plugins.model;

/**
 * Request body of a plug-in's POST /api/session: the Lago user, the locale (language tag) and
 * the Link tokens and URL the plug-in calls Lago with.
 */
public class PluginSessionRequestDTO {

	private String userName;
	private String locale;
	private String lagoLinkAccessToken;
	private String lagoLinkRefreshToken;
	private String lagoLinkUrl;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getLagoLinkAccessToken() {
		return lagoLinkAccessToken;
	}

	public void setLagoLinkAccessToken(String lagoLinkAccessToken) {
		this.lagoLinkAccessToken = lagoLinkAccessToken;
	}

	public String getLagoLinkRefreshToken() {
		return lagoLinkRefreshToken;
	}

	public void setLagoLinkRefreshToken(String lagoLinkRefreshToken) {
		this.lagoLinkRefreshToken = lagoLinkRefreshToken;
	}

	public String getLagoLinkUrl() {
		return lagoLinkUrl;
	}

	public void setLagoLinkUrl(String lagoLinkUrl) {
		this.lagoLinkUrl = lagoLinkUrl;
	}
}
