/*
 * Wraps a Catalog array, which is null until set; the getter and setter share the caller's array
 * reference.
 */
package com.drasalor.webservices.common.model.catalog;

public class Catalogs {
	private Catalog[] catalogs = null;
	
	public Catalog[] getCatalogs() {
		return catalogs;
	}

	public void setCatalogs(Catalog[] catalogs) {
		this.catalogs = catalogs;
	}

    
}
