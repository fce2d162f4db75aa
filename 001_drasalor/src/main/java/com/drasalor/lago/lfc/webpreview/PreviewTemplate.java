package com.drasalor.lago.lfc.webpreview;

/**
 * A template of the web preview server, known by its name.
 */
public class PreviewTemplate {

	private final String name;
	private final String description;

	public PreviewTemplate(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return this.name;
	}
}
