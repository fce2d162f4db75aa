/*
 * Carries a single int catalog type key, starting at 0, for setting up a script table.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

public class ScriptTableInitializationTO {
	private int catalogTypeKey = 0;

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}
}
