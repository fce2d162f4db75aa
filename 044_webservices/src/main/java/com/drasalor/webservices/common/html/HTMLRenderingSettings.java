/*
 * A mutable option holder for one rendering run: viewport and hyperlink sizes, hyperlink
 * extraction and drawing, caching, slicing, timeouts and output image type. The constructor fills
 * every field except flushCache, which stays false as the Java field default. Setters change
 * fields one by one with no checks, and toString reports most of the options.
 */
package com.drasalor.webservices.common.html;

import com.drasalor.lago.lfc.image.ImageType;

import java.awt.Dimension;

public class HTMLRenderingSettings {

	/**
	 * These are shared mutable Dimension instances, and a new settings object holds these exact
	 * objects. Resizing the one returned by a getter in place would change the default for every
	 * later instance, so assign a new Dimension through the setter instead.
	 */
	public static final Dimension INITIAL_VIEWPORT_DIM = new Dimension(1, 1);
	public static final Dimension HYPERLINK_DIM = new Dimension(0, 0);
	/**
	 * Default timeouts used by the constructor; their unit is decided by the code that reads
	 * getConnectTimeout and getLoadTimeout.
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT = 2;
	public static final int DEFAULT_LOAD_TIMEOUT = 10;
	public static final ImageType DEFAULT_IMAGE_TYPE = ImageType.JPEG;

	private Dimension initialViewportDim;
	private Dimension hyperLinkDim;

	private boolean extractHyperlinks;
	private boolean drawHyperlinks;

	private boolean isUseCaching;
	private boolean useSlicing;
	private int sliceSize;

	private boolean flushCache;

	private int connectTimeout;
	private int loadTimeout;

	private ImageType imageType;

	private boolean extendedBrowserCachingEnabled;

	public HTMLRenderingSettings() {
		this.initialViewportDim = INITIAL_VIEWPORT_DIM;
		this.hyperLinkDim = HYPERLINK_DIM;
		this.extractHyperlinks = false;
		this.drawHyperlinks = false;
		this.isUseCaching = false;
		this.useSlicing = false;
		this.sliceSize = 0;
		this.connectTimeout = DEFAULT_CONNECT_TIMEOUT;
		this.loadTimeout = DEFAULT_LOAD_TIMEOUT;
		this.imageType = DEFAULT_IMAGE_TYPE;
		// Extended browser caching is the one flag enabled by default; every other boolean starts
		// false.
		this.extendedBrowserCachingEnabled = true;
	}

	@Override
	public String toString() {
		// Lists viewport and hyperlink sizes, extraction, slicing, timeouts, image type and
		// extended caching; drawHyperlinks, isUseCaching and flushCache do not appear in the
		// output.
		StringBuilder builder = new StringBuilder();
		builder.append("initialViewportDim: ")
				.append(initialViewportDim)
				.append(", hyperLinkDim: ")
				.append(hyperLinkDim)
				.append(", extractHyperkinks: ")
				.append(extractHyperlinks)
				.append(", useSlicing: ")
				.append(useSlicing)
				.append(", sliceSize: ")
				.append(sliceSize)
				.append(", connectTimeout: ")
				.append(connectTimeout)
				.append(", loadTimeout: ")
				.append(loadTimeout)
				.append(", imageType: ")
				.append(imageType)
				.append(", extendedBrowserCachingEnabled: ")
				.append(extendedBrowserCachingEnabled);
		return builder.toString();
	}

	public Dimension getInitialViewportDim() {
		return initialViewportDim;
	}

	public void setInitialViewportDim(Dimension initialViewportDim) {
		this.initialViewportDim = initialViewportDim;
	}

	public Dimension getHyperLinkDim() {
		return hyperLinkDim;
	}

	public void setHyperLinkDim(Dimension hyperLinkDim) {
		this.hyperLinkDim = hyperLinkDim;
	}

	public boolean isExtractHyperlinks() {
		return extractHyperlinks;
	}

	public void setExtractHyperlinks(boolean extractHyperlinks) {
		this.extractHyperlinks = extractHyperlinks;
	}

	public boolean isUseCaching() {
		return isUseCaching;
	}

	/**
	 * Stores into the field named isUseCaching; the getter isUseCaching() and this setter form the
	 * useCaching bean property.
	 */
	public void setUseCaching(boolean isUseCaching) {
		this.isUseCaching = isUseCaching;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getLoadTimeout() {
		return loadTimeout;
	}

	public void setLoadTimeout(int loadTimeout) {
		this.loadTimeout = loadTimeout;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public void setFlushCache(boolean flushCache) {
		this.flushCache = flushCache;
	}

	public boolean isFlushCache() {
		return flushCache;
	}

	public boolean isUseSlicing() {
		return useSlicing;
	}

	public void setUseSlicing(boolean useSlicing) {
		this.useSlicing = useSlicing;
	}

	public int getSliceSize() {
		return sliceSize;
	}

	public void setSliceSize(int sliceSize) {
		this.sliceSize = sliceSize;
	}

	public boolean isDrawHyperlinks() {
		return drawHyperlinks;
	}

	public void setDrawHyperlinks(boolean drawHyperlinks) {
		this.drawHyperlinks = drawHyperlinks;
	}

	public void setExtendedBrowserCachingEnabled(boolean extendedBrowserCachingEnabled) {
		this.extendedBrowserCachingEnabled = extendedBrowserCachingEnabled;
	}

	public boolean isExtendedBrowserCachingEnabled() {
		return extendedBrowserCachingEnabled;
	}

}
