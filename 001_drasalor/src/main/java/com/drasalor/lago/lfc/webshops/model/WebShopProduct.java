/*
 * A web shop product tied to a store identifier, a category list and an element type name, and
 * identified by a WebShopProductKey built in the constructor from element key, article key and
 * price number. Retail price and an updated flag are set after construction. Assets are attached
 * through addAsset, which also sets each asset's product to this one.
 */
package com.drasalor.lago.lfc.webshops.model;

import java.util.ArrayList;
import java.util.List;

public class WebShopProduct extends WebShopObject<WebShopProductVariant> {

	private final String storeIdentifier;
	private final List<WebShopCategory> categories;
	private final String elementTypeName;
	private final WebShopProductKey key;
	private String retailPrice;
	
	private List<WebShopAsset> assets;
	
	private boolean updated;
	
	public WebShopProduct(String storeIdentifier, List<WebShopCategory> categories, String elementTypeName, int elementKey, int articleKey, short priceNumber) {
		this.storeIdentifier = storeIdentifier;
		// The caller's list is stored as given.
		this.categories = categories;
		this.elementTypeName = elementTypeName;
		this.key = new WebShopProductKey(elementKey, articleKey, priceNumber);
	}
	
	public String getStoreIdentifier() {
		return storeIdentifier;
	}
	
	public List<WebShopCategory> getCategories() {
		return categories;
	}

	public WebShopProductKey getKey() {
		return key;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	public boolean hasAssets() {
		return assets != null && assets.size() > 0;
	}

	public List<WebShopAsset> getAssets() {
		// The list is created lazily, so hasAssets can test for assets without allocating it.
		if(assets == null) {
			assets = new ArrayList<>();
		}
		return assets;
	}

	public void addAsset(WebShopAsset asset) {
		// Adding goes through getAssets so that the list exists first; the asset is then given its
		// back-reference to this product.
		getAssets().add(asset);
		asset.setProduct(this);
	}

	public String getElementTypeName() {
		return elementTypeName;
	}

	public boolean isUpdated() {
		return updated;
	}
	
	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	@Override
	public String toString() {
		String buf = "Product[extId=" + getExternalId();
		if(hasVariants()) {
			buf += ", name=" + getVariants().get(0).getName();
		}
		buf += key;
		return buf + "]";
	}
	
}
