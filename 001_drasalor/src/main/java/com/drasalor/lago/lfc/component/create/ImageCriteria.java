/*
 * Groups the conditions an image must meet: picture type key, format, clipping path and color
 * correction flags, width and height, a color depth comparison, and a user field name/value pair.
 * All values are set once in the constructor and exposed only through getters. Nothing is
 * validated here, so nulls and zero or negative sizes are stored as given. CreationDescriptor
 * reads the picture type key from this class.
 */
package com.drasalor.lago.lfc.component.create;

import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.lago.model.datasets.BtyKeyObj;

public class ImageCriteria {

	private BtyKeyObj btyKeyObj;
	private MediaAnalyzer.ImageFormatEnum imageFormat;
	private boolean hasClippingPath;
	private boolean isColorCorrected;
	private int imageWidth;
	private int imageHeight;
	/**
	 * May be null. When present, its operator and depth have already been validated by the
	 * ColorDepthSetting constructor.
	 */
	private final ColorDepthSetting imageColorDepth;
	private final String bldUserFieldDbName;
	private final String bldUserFieldContent;

	public ImageCriteria(final BtyKeyObj btyKeyObj, final MediaAnalyzer.ImageFormatEnum imageFormat, final boolean hasClippingPath,
			final boolean isColorCorrected, final int imageWidth, final int imageHeight,
			final ColorDepthSetting imageColorDepth, final String bldUserFieldDbName, final String bldUserFieldContent) {
		this.btyKeyObj = btyKeyObj;
		this.imageFormat = imageFormat;
		this.hasClippingPath = hasClippingPath;
		this.isColorCorrected = isColorCorrected;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.imageColorDepth = imageColorDepth;
		this.bldUserFieldDbName = bldUserFieldDbName;
		this.bldUserFieldContent = bldUserFieldContent;
	}

	public final BtyKeyObj getBtyKeyObj() {
		return btyKeyObj;
	}

	public final MediaAnalyzer.ImageFormatEnum getImageFormat() {
		return imageFormat;
	}

	public final boolean isHasClippingPath() {
		return hasClippingPath;
	}

	public final boolean isColorCorrected() {
		return isColorCorrected;
	}

	public final int getImageWidth() {
		return imageWidth;
	}

	public final int getImageHeight() {
		return imageHeight;
	}

	public ColorDepthSetting getColorDepthSetting() {
		return imageColorDepth;
	}

	/**
	 * @return fieldname where the comparison string should be compared to
	 */
	public String getBldUserFieldDbName() {
		return bldUserFieldDbName;
	}

	/**
	 * @return string that should be found in the given fieldname
	 */
	public String getBldUserFieldContent() {
		return bldUserFieldContent;
	}

}
