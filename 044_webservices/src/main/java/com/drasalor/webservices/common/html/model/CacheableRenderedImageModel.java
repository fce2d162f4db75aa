/*
 * A cache entry for a finished render: the source URL, the compressed image bytes with width,
 * height, resolution and format, and the page hyperlinks. Everything except the byte array is
 * fixed at construction, and the cache reads the entry's footprint through getSize.
 */
package com.drasalor.webservices.common.html.model;

import com.drasalor.lago.lfc.cache.ILagoCacheable;
import com.drasalor.lago.lfc.image.ImageType;

import java.util.List;

public class CacheableRenderedImageModel implements ILagoCacheable {

	private final String sourceUrl;

	private final int imageWidth;

	private final int imageHeight;

	private final int imageResolution;

	private final ImageType imageType;

	private byte[] compressedImage;
	/**
	 * Stores the caller's list reference as given.
	 */
	private final List<HyperlinkModel> hyperlinkList;

	public CacheableRenderedImageModel(String sourceUrl, byte[] compressedImage, int imageWidth, int imageHeight, int imageResolution, ImageType imageType, List<HyperlinkModel> hyperlinkList) {
		this.sourceUrl = sourceUrl;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.imageResolution = imageResolution;
		this.imageType = imageType;
		this.compressedImage = compressedImage;
		this.hyperlinkList = hyperlinkList;
	}

	@Override
	public long getSize() {
		// Reports bits, not bytes: 1,000 compressed bytes give 8,000. compressedImage must be
		// non-null or this throws NullPointerException.
		return 8 * compressedImage.length; // size in bits
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageResolution() {
		return imageResolution;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public byte[] getCompressedImage() {
		return compressedImage;
	}

	public List<HyperlinkModel> getHyperlinkList() {
		return hyperlinkList;
	}

	/**
	 * The only mutable field; replacing it changes what getSize reports.
	 */
	public void setCompressedImage(byte[] compressedImage) {
		this.compressedImage = compressedImage;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

}
