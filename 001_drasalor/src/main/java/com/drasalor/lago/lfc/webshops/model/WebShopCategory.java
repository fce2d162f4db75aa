/*
 * A web shop category that can point to a parent category and inherits variants from
 * WebShopObject; toString shows its external id and its first variant's name.
 */
package com.drasalor.lago.lfc.webshops.model;

public class WebShopCategory extends WebShopObject<WebShopCategoryVariant> {

	private WebShopCategory parent;
	
	public WebShopCategory(String baseName) {
		super();
		setBaseName(baseName);
	}
	
	public WebShopCategory getParent() {
		return parent;
	}

	public void setParent(WebShopCategory parent) {
		this.parent = parent;
	}

	/**
	 * Links the given category under this one by setting its parent field; this object keeps no
	 * list of children.
	 */
	public void add(WebShopCategory category) {
		category.parent = this;
	}

	@Override
	public String toString() {
		String buf = "Category[extId=" + getExternalId();
		if(hasVariants()) {
			buf += ", name=" + getVariants().get(0).getName();
		}
		return buf + "]";
	}
	
}
