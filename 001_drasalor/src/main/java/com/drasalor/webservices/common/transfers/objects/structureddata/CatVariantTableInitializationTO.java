/*
 * Holds the catalog key, catalog type key and variant keys that set up a catalog variant table.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

public class CatVariantTableInitializationTO {

	private int catalogKey;
	private int catalogTypeKey;

	/**
	 * Null until setVariantKeys runs, unlike the empty-array default in
	 * ComponentTableInitializationTO.
	 */
	private int[] variantKeys;

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}

	public int getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(int catalogKey) {
		this.catalogKey = catalogKey;
	}

	public int[] getVariantKeys() {
		return variantKeys;
	}

	public void setVariantKeys(int[] variantKeys) {
		this.variantKeys = variantKeys;
	}
}
