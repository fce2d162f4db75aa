package com.drasalor.webservices.common.transfers.objects.corrections;

import com.drasalor.lago.model.datasets.ProKeyObj;

import java.awt.Point;

/**
 * Position and size of one page element together with its proKey/kavKey pair. There is no equals
 * or hashCode, so instances compare by identity.
 */
public class ElementBoundingBoxTO {
	private int proKey;
	private int kavKey;
	private int posX;
	private int posY;
	private int width;
	private int height;
	private String name;
	private String absoluteArea;
	private String relativeArea;
	private int relativeAreaPercent;
	/**
	 * False unless setElementChecked is called.
	 */
	private boolean elementChecked;

	/**
	 * @return the proKey
	 */
	public int getProKey() {
		return proKey;
	}

	/**
	 * @param proKey
	 *            the proKey to set
	 */
	public void setProKey(int proKey) {
		this.proKey = proKey;
	}

	/**
	 * @return the kavKey
	 */
	public int getKavKey() {
		return kavKey;
	}

	/**
	 * @param kavKey
	 *            the kavKey to set
	 */
	public void setKavKey(int kavKey) {
		this.kavKey = kavKey;
	}

	/**
	 * @return the posX
	 */
	public int getPosX() {
		return posX;
	}

	/**
	 * @param posX
	 *            the posX to set
	 */
	public void setPosX(int posX) {
		this.posX = posX;
	}

	/**
	 * @return the posY
	 */
	public int getPosY() {
		return posY;
	}

	/**
	 * @param posY
	 *            the posY to set
	 */
	public void setPosY(int posY) {
		this.posY = posY;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the absoluteArea
	 */
	public String getAbsoluteArea() {
		return absoluteArea;
	}

	/**
	 * @param absoluteArea
	 *            the absoluteArea to set
	 */
	public void setAbsoluteArea(String absoluteArea) {
		this.absoluteArea = absoluteArea;
	}

	/**
	 * @return the relativeArea
	 */
	public String getRelativeArea() {
		return relativeArea;
	}

	/**
	 * @param relativeArea
	 *            the relativeArea to set
	 */
	public void setRelativeArea(String relativeArea) {
		this.relativeArea = relativeArea;
	}

	/**
	 * @return the relativeAreaPercent
	 */
	public int getRelativeAreaPercent() {
		return relativeAreaPercent;
	}

	/**
	 * @param relativeAreaPercent
	 *            the relativeAreaPercent to set
	 */
	public void setRelativeAreaPercent(int relativeAreaPercent) {
		this.relativeAreaPercent = relativeAreaPercent;
	}

	// --================= Public Methods ================================---

	public Point createCenterPoint() {
		// Integer division truncates: posX 100 with width 51 gives x 125.
		int x = this.posX + (this.getWidth() / 2);
		int y = this.posY + (this.getHeight() / 2);

		return new Point(x, y);
	}

	/**
	 * proKey is passed first and kavKey second. Swapping them would build a different key.
	 */
	public ProKeyObj createProKey() {
		return new ProKeyObj(this.getProKey(), this.getKavKey());
	}

	public boolean isElementChecked() {
		return elementChecked;
	}

	public void setElementChecked(boolean elementChecked) {
		this.elementChecked = elementChecked;
	}

}
