package com.drasalor.lago.lfc.interaction.assembly;

/**
 * The address of a resource (e.g. an image preview) with its name and the key of its object.
 */
public class NamedUriResource {

	private final String uri;
	private final String name;
	private final int id;

	public NamedUriResource(String uri, String name, int id) {
		this.uri = uri;
		this.name = name;
		this.id = id;
	}

	public String getUri() {
		return this.uri;
	}

	public String getName() {
		return this.name;
	}

	public int getId() {
		return this.id;
	}
}
