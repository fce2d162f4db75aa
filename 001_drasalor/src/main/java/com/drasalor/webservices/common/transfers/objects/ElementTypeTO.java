/*
 * Carries one element type: a catalog type key, its own numeric key and a name, starting at zero
 * and empty text. getRealKey gives ITransferObject the key as text.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class ElementTypeTO implements ITransferObject {

	private int catalogTypeKey = 0;
	private int key = 0;
	private String name = "";

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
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

	@Override
	public String getRealKey() {
		// String.valueOf on the int turns key 42 into "42", and an unset key into "0" rather than
		// empty text.
		return String.valueOf(key);
	}
}
