package com.drasalor.lago.lfc.webshops.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A variant of a shop product with its visibility and its shop attributes by name.
 */
public class WebShopProductVariant extends WebShopObjectVariant {

	private boolean visible;
	private final Map<String, String> attributes = new LinkedHashMap<>();

	/**
	 * Takes a variant ID and the display name for that variant.
	 */
	public WebShopProductVariant(String variantId, String name) {
		setVariantId(variantId);
		setName(name);
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Set<String> getAttributeNames() {
		return this.attributes.keySet();
	}

	/** The value of the attribute, or the default when it has none. */
	public String getAttribute(String name, String defaultValue) {
		final String value = this.attributes.get(name);
		return value != null ? value : defaultValue;
	}

	public void setAttribute(String name, String value) {
		this.attributes.put(name, value);
	}
}
