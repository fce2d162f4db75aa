package com.drasalor.lago.lfc.layout.tools;

/**
 * The setter is package-private, so only classes in this package record problems. isOk is false
 * exactly when invisible images are used.
 */
public final class LayoutApplianceResult {

	private boolean isUsingInvisibleImages;

	/**
	 * 
	 * @return if layout appliance is using invisible or defective images
	 */
	public boolean isUsingInvisibleImages() {
		return isUsingInvisibleImages;
	}

	/**
	 * @param isUsingInvisibleImages the isUsingInvisibleImages to set
	 */
	void setUsingInvisibleImages(boolean isUsingInvisibleImages) {
		this.isUsingInvisibleImages = isUsingInvisibleImages;
	}
	
	/**
	 * Is the appliance ok?
	 * @return if no problems where diagniosed
	 */
	public boolean isOk() {
		return !isUsingInvisibleImages;
	}

}
