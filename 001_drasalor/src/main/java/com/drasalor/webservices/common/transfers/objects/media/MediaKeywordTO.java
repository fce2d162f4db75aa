package com.drasalor.webservices.common.transfers.objects.media;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class MediaKeywordTO {

	private int key = 0;
	private int languageKey = 0;
	private String name = "";

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setLanguageKey(int languageKey) {
		this.languageKey = languageKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
