package com.drasalor.dashboard.frontend.views.configuration.transport;

/**
 * Settings of the browser the client reports after login: its locale (language tag such as
 * "de-DE") and time zone id (such as "Europe/Berlin").
 */
public class ClientSettingsDTO {

	private String locale;
	private String timeZone;

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
