/*
 * Holds one pagina as a REST bean with a key, a name and a standard flag, starting at zero, empty
 * and false, with plain accessors.
 */
package com.drasalor.webservices.common.model.pagina;

/**
 * REST model; (de)serialized through its getters and setters.
 */
public class Pagina {

	private int key = 0;
	private String name = "";
	private boolean standard = false;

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

	public boolean isStandard() {
		return standard;
	}

	public void setStandard(boolean standard) {
		this.standard = standard;
	}
}
