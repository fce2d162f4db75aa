package com.drasalor.lago.lfc.prelayout;

import java.io.Serializable;

/**
 * Size of the asset images shown in the background of a raster field and the gap around them
 * (central config RasterFieldAssetWidth/Height/Offset). A width or height of 0 means not set.
 */
public class RasterFieldBackgroundImageDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private final float width;
	private final float height;
	private final float offset;

	public RasterFieldBackgroundImageDefinition(float width, float height, float offset) {
		this.width = width;
		this.height = height;
		this.offset = offset;
	}

	public float getWidth() {
		return this.width;
	}

	public float getHeight() {
		return this.height;
	}

	public float getOffset() {
		return this.offset;
	}

	/** Whether the images have a size (width and height above 0) and a gap that is not negative. */
	public boolean isImageDimensionAndOffsetDefined() {
		return this.width > 0 && this.height > 0 && this.offset >= 0;
	}
}
