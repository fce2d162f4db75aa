/*
 * Describes one layout variant as a REST bean: its key, name, two further int keys and a default
 * flag, starting empty, zero or false.
 */
package com.drasalor.webservices.common.model.layoutvariant;

/**
 * REST model; (de)serialized through its getters and setters.
 */
public class LayoutVariant {

	private boolean isDefault = false;
	private int dokKey = 0;
	private int kavKey = 0;
	private int key = 0;
	private String name = "";

	/**
	 * The isDefault field is read by isDefault and written by setDefault, so bean tools see a
	 * property named default.
	 */
	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getDokKey() {
		return dokKey;
	}

	public void setDokKey(int dokKey) {
		this.dokKey = dokKey;
	}

	public int getKavKey() {
		return kavKey;
	}

	public void setKavKey(int kavKey) {
		this.kavKey = kavKey;
	}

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
