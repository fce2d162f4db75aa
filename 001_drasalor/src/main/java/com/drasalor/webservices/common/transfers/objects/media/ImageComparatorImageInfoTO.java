package com.drasalor.webservices.common.transfers.objects.media;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class ImageComparatorImageInfoTO {

	private int height = 0;
	private String url = "";
	private int width = 0;

	public int getHeight() {
		return height;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public ImageComparatorImageInfoTO(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}
}
