package com.drasalor.lago.managers;

/**
 * A tag of a central configuration section: its name and value (null when the tag is deleted).
 */
public class CNFTag {

	private final String name;
	private final String value;

	public CNFTag(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
