package com.drasalor.lago.lfc.webshops.model;

/**
 * A variant of a shop object: the variant id in the shop and the name shown for it.
 */
public class WebShopObjectVariant {

	private String variantId;
	private String name;

	public String getVariantId() {
		return this.variantId;
	}

	public void setVariantId(String variantId) {
		this.variantId = variantId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
