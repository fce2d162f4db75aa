/*
 * Immutable holder for the browser type detected for a web client.
 */
package com.drasalor.common.tools.misc;

/**
 * The browser of a web client.
 */
public class BrowserInfo {

	public enum Browser {
		/**
		 * UNKNOWN covers any browser that is not one of the named ones.
		 */
		CHROME, EDGE, FIREFOX, SAFARI, OPERA, INTERNET_EXPLORER, UNKNOWN
	}

	private final Browser browser;

	public BrowserInfo(Browser browser) {
		this.browser = browser;
	}

	public Browser getBrowser() {
		return browser;
	}
}
