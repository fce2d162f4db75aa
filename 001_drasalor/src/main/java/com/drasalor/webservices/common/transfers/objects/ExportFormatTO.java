/*
 * Final bean holding an export format's key, catalog type key and name, with plain accessors. The
 * ints start at 0 and the name starts empty, and the class cannot be subclassed.
 */
package com.drasalor.webservices.common.transfers.objects;

public final class ExportFormatTO {
	private int key = 0;
	private int catalogTypeKey = 0;
	private String name = "";
	
	public ExportFormatTO() {
		
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
