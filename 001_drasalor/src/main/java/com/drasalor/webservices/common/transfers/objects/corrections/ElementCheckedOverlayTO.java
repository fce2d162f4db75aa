/*
 * Carries one page element's rectangle, name and area values, together with three
 * colour-and-transparency pairs, a check-mark colour and two state flags: checked and
 * has-open-corrections. Each value is a plain field set and read through accessors with no checks.
 * The only derived value is the key object that createProKey builds from proKey and kavKey.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * A simple class for transferring the data needed for building the labels for checked/unchecked elements in a page.
 * 
 */
public class ElementCheckedOverlayTO {

	/**
	 * createProKey combines proKey and kavKey into one ProKeyObj.
	 */
	private int proKey;
	private int kavKey;
	/**
	 * Element rectangle, stored as given; nothing here checks that width or height is positive.
	 */
	private int posX;
	private int posY;
	private int width;
	private int height;
	/**
	 * Three colour/transparency pairs: one for checked, one for open corrections and one for no
	 * open corrections. The transparencies are doubles, and no range is enforced here.
	 */
	private int overlayColorChecked;
	private double overlayTransparencyChecked;
	private int overlayColorOpenCorr;
	private double overlayTransparencyOpenCorr;
	private int overlayColorNoOpenCorr;
	private double overlayTransparencyNoOpenCorr;
	private String name;
	/**
	 * The area values are kept as strings, with relativeAreaPercent as a separate int. Nothing
	 * keeps the string and the percent in agreement.
	 */
	private String absoluteArea;
	private String relativeArea;
	private int relativeAreaPercent;
	/**
	 * Check-mark colour, an int like the overlay colours and likewise unchecked. Its accessors use
	 * this same lower-case spelling.
	 */
	private int checkmarkcolor;
	/**
	 * Both flags default to false, so an overlay built without setters counts as unchecked with no
	 * open corrections.
	 */
	private boolean elementChecked;
	private boolean hasOpenCorrections;

	public int getProKey() {
		return proKey;
	}

	public void setProKey(int proKey) {
		this.proKey = proKey;
	}

	public int getKavKey() {
		return kavKey;
	}

	public void setKavKey(int kavKey) {
		this.kavKey = kavKey;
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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbsoluteArea() {
		return absoluteArea;
	}

	public void setAbsoluteArea(String absoluteArea) {
		this.absoluteArea = absoluteArea;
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

	// --=============== Public Methods ===================================---

	public ProKeyObj createProKey() {
		// Builds a new ProKeyObj on each call from the current int values. A later setProKey or
		// setKavKey call therefore does not change a key made earlier.
		return new ProKeyObj(this.getProKey(), this.getKavKey());
	}

	public boolean isElementChecked() {
		return elementChecked;
	}

	public void setElementChecked(boolean elementChecked) {
		this.elementChecked = elementChecked;
	}

	public int getCheckmarkcolor() {
		return checkmarkcolor;
	}

	public void setCheckmarkcolor(int checkmarkcolor) {
		this.checkmarkcolor = checkmarkcolor;
	}

	/**
	 * @return the overlayColorChecked
	 */
	public int getOverlayColorChecked() {
		return overlayColorChecked;
	}

	/**
	 * @param overlayColorChecked
	 *            the overlayColorChecked to set
	 */
	public void setOverlayColorChecked(int overlayColorChecked) {
		this.overlayColorChecked = overlayColorChecked;
	}

	/**
	 * @return the overlayTransparencyChecked
	 */
	public double getOverlayTransparencyChecked() {
		return overlayTransparencyChecked;
	}

	/**
	 * @param overlayTransparencyChecked
	 *            the overlayTransparencyChecked to set
	 */
	public void setOverlayTransparencyChecked(double overlayTransparencyChecked) {
		this.overlayTransparencyChecked = overlayTransparencyChecked;
	}

	/**
	 * @return the overlayColorOpenCorr
	 */
	public int getOverlayColorOpenCorr() {
		return overlayColorOpenCorr;
	}

	/**
	 * @param overlayColorOpenCorr
	 *            the overlayColorOpenCorr to set
	 */
	public void setOverlayColorOpenCorr(int overlayColorOpenCorr) {
		this.overlayColorOpenCorr = overlayColorOpenCorr;
	}

	/**
	 * @return the overlayTransparencyOpenCorr
	 */
	public double getOverlayTransparencyOpenCorr() {
		return overlayTransparencyOpenCorr;
	}

	/**
	 * @param overlayTransparencyOpenCorr
	 *            the overlayTransparencyOpenCorr to set
	 */
	public void setOverlayTransparencyOpenCorr(double overlayTransparencyOpenCorr) {
		this.overlayTransparencyOpenCorr = overlayTransparencyOpenCorr;
	}

	/**
	 * @return the overlayColorNoOpenCorr
	 */
	public int getOverlayColorNoOpenCorr() {
		return overlayColorNoOpenCorr;
	}

	/**
	 * @param overlayColorNoOpenCorr
	 *            the overlayColorNoOpenCorr to set
	 */
	public void setOverlayColorNoOpenCorr(int overlayColorNoOpenCorr) {
		this.overlayColorNoOpenCorr = overlayColorNoOpenCorr;
	}

	/**
	 * @return the overlayTransparencyNoOpenCorr
	 */
	public double getOverlayTransparencyNoOpenCorr() {
		return overlayTransparencyNoOpenCorr;
	}

	/**
	 * @param overlayTransparencyNoOpenCorr
	 *            the overlayTransparencyNoOpenCorr to set
	 */
	public void setOverlayTransparencyNoOpenCorr(double overlayTransparencyNoOpenCorr) {
		this.overlayTransparencyNoOpenCorr = overlayTransparencyNoOpenCorr;
	}

	/**
	 * @return the hasOpenCorrections
	 */
	public boolean isHasOpenCorrections() {
		return hasOpenCorrections;
	}

	/**
	 * @param hasOpenCorrections
	 *            the hasOpenCorrections to set
	 */
	public void setHasOpenCorrections(boolean hasOpenCorrections) {
		this.hasOpenCorrections = hasOpenCorrections;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Shows only the keys, rectangle, name and the two flags. The colours, transparencies,
		// area values and check-mark colour are left out of the text.
		return "ElementCheckedOverlayTO [proKey=" + proKey + ", kavKey=" + kavKey + ", posX=" + posX + ", posY="
				+ posY + ", width=" + width + ", height=" + height + ", name=" + name + ", elementChecked="
				+ elementChecked + ", hasOpenCorrections=" + hasOpenCorrections + "]";
	}

}
