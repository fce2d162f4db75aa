/*
 * Holds three display settings, a default text size, a font name and an asset caption size, as
 * plain get/set pairs.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

public class RasterfieldDetailsModeConfigurationTO {
	
	/**
	 * Sizes start at 0 and the font name at an empty string, and the setters do no range or null
	 * check.
	 */
	private int defaultTextSize = 0;
	private String fontName = "";
	private int assetCaptionSize = 0;

	public int getAssetCaptionSize() {
		return assetCaptionSize;
	}
	public void setAssetCaptionSize(int assetCaptionSize) {
		this.assetCaptionSize = assetCaptionSize;
	}
	public int getDefaultTextSize() {
		return defaultTextSize;
	}
	public void setDefaultTextSize(int defaultTextSize) {
		this.defaultTextSize = defaultTextSize;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
}
