/*
 * Base type for web shop items: a base name, an external id and a variant list of type V that is
 * created on first access.
 */
package com.drasalor.lago.lfc.webshops.model;

import java.util.ArrayList;
import java.util.List;

public abstract class WebShopObject<V extends WebShopObjectVariant> {

	private String baseName;
	private String externalId;
	private List<V> variants;
	
	public String getBaseName() {
		return baseName;
	}
	
	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}
	
	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public boolean hasVariants() {
		return variants != null && variants.size() > 0;
	}

	public List<V> getVariants() {
		// The list is created on first call, so this never returns null; hasVariants checks it
		// without creating it.
		if(variants == null) {
			variants = new ArrayList<>();
		}
		return variants;
	}
	
}
