package com.drasalor.lago.lfc.webshops.model;

/**
 * An image of a shop product: its data and type, whether it is the main image and whether it
 * changed since the last export.
 */
public class WebShopAsset extends WebShopObject<WebShopObjectVariant> {

	private byte[] imageData;
	private String mimeType;
	private boolean mainImage;
	private boolean updated;
	private WebShopProduct product;

	public byte[] getImageData() {
		return this.imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public String getMimeType() {
		return this.mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public boolean isMainImage() {
		return this.mainImage;
	}

	public void setMainImage(boolean mainImage) {
		this.mainImage = mainImage;
	}

	public boolean isUpdated() {
		return this.updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public WebShopProduct getProduct() {
		return this.product;
	}

	public void setProduct(WebShopProduct product) {
		this.product = product;
	}
}
