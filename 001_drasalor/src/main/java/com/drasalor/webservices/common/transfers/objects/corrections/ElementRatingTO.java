/*
 * Holds one element rating as a mutable bean of position, size, keys and area values, each read
 * and written through its own accessor pair with no shared state.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class ElementRatingTO {

	/**
	 * absoluteArea and relativeArea are strings while relativeAreaPercent is an int; none of the
	 * three is computed from another or from width and height.
	 */
	private String absoluteArea = "";
	private int height = 0;
	private int kavKey = 0;
	private String name = "";
	/**
	 * posX, posY, width and height are stored as given; negative values are not rejected.
	 */
	private int posX = 0;
	private int posY = 0;
	private int proKey = 0;
	private String relativeArea = "";
	/**
	 * No range check: 150 or -5 is stored as is.
	 */
	private int relativeAreaPercent = 0;
	private int width = 0;

	public String getAbsoluteArea() {
		return absoluteArea;
	}

	public void setAbsoluteArea(String absoluteArea) {
		this.absoluteArea = absoluteArea;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getKavKey() {
		return kavKey;
	}

	public void setKavKey(int kavKey) {
		this.kavKey = kavKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public int getProKey() {
		return proKey;
	}

	public void setProKey(int proKey) {
		this.proKey = proKey;
	}

	public String getRelativeArea() {
		return relativeArea;
	}

	public void setRelativeArea(String relativeArea) {
		this.relativeArea = relativeArea;
	}

	public int getRelativeAreaPercent() {
		return relativeAreaPercent;
	}

	public void setRelativeAreaPercent(int relativeAreaPercent) {
		this.relativeAreaPercent = relativeAreaPercent;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
