/*
 * A category variant that pairs a variant id with a name.
 */
package com.drasalor.lago.lfc.webshops.model;

public class WebShopCategoryVariant extends WebShopObjectVariant {

	public WebShopCategoryVariant(String variantId, String name) {
		setVariantId(variantId);
		setName(name);
	}
	
}
