/*
 * Carries the visual settings of a layout table: alpha, background and text colour, font name and
 * size, and maximum width and height factors. Each is a plain int or String with a getter and a
 * setter, and the class has no logic of its own. Every int starts at zero and the font name at an
 * empty string, so an unset value reads as 0 or "".
 */
package com.drasalor.webservices.common.transfers.objects.layout;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class LayoutTableConfigurationTO {

	/**
	 * Values are stored as given, because no setter checks a range; negative or out-of-range
	 * numbers pass through unchanged.
	 */
	private int alphaValue = 0;
	private int backgroundColor = 0;
	private String fontName = "";
	private int fontSize = 0;
	private int maxHeightFactor = 0;
	private int maxWidthFactor = 0;
	private int textColor = 0;

	public int getAlphaValue() {
		return alphaValue;
	}

	public void setAlphaValue(int alphaValue) {
		this.alphaValue = alphaValue;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getMaxHeightFactor() {
		return maxHeightFactor;
	}

	public void setMaxHeightFactor(int maxHeightFactor) {
		this.maxHeightFactor = maxHeightFactor;
	}

	public int getMaxWidthFactor() {
		return maxWidthFactor;
	}

	public void setMaxWidthFactor(int maxWidthFactor) {
		this.maxWidthFactor = maxWidthFactor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
