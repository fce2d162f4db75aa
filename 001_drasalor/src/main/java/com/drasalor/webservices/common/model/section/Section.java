package com.drasalor.webservices.common.model.section;

/**
 * REST model; (de)serialized through its getters and setters.
 */
public class Section {

	private int key = 0;
	private String name = "";

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
