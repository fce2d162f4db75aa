/*
 * Holds six on/off switches for a proof view, each starting false and read or written only through
 * its own getter and setter. The class ties no flag to another: showing squinch boxes, for
 * example, is stored as given even while squinch itself is off, so whoever reads the object must
 * apply any such dependency.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

public final class ProofViewConfigTO {

	/**
	 * The explicit false values equal the Java default, so a new instance has every feature off
	 * until a setter is called.
	 */
	private boolean stickeringEnabled = false;
	private boolean squinchEnabled = false;
	private boolean showSquinchBoxes = false;
	private boolean elementRatingEnabled = false;
	private boolean finStickeringEnabled = false;
	private boolean variantGroupInfoEnabled = false;
	
	public boolean isStickeringEnabled() {
		return stickeringEnabled;
	}
	public void setStickeringEnabled(boolean stickeringEnabled) {
		this.stickeringEnabled = stickeringEnabled;
	}
	public boolean isVariantGroupInfoEnabled() {
		return variantGroupInfoEnabled;
	}
	public void setVariantGroupInfoEnabled(boolean variantGroupInfoEnabled) {
		this.variantGroupInfoEnabled = variantGroupInfoEnabled;
	}
	public boolean isSquinchEnabled() {
		return squinchEnabled;
	}
	public void setSquinchEnabled(boolean squinchEnabled) {
		this.squinchEnabled = squinchEnabled;
	}
	public boolean isShowSquinchBoxes() {
		return showSquinchBoxes;
	}
	public void setShowSquinchBoxes(boolean showSquinchBoxes) {
		this.showSquinchBoxes = showSquinchBoxes;
	}
	public boolean isElementRatingEnabled() {
		return elementRatingEnabled;
	}
	public void setElementRatingEnabled(boolean elementRatingEnabled) {
		this.elementRatingEnabled = elementRatingEnabled;
	}
	public boolean isFinStickeringEnabled() {
		return finStickeringEnabled;
	}
	public void setFinStickeringEnabled(boolean finStickeringEnabled) {
		this.finStickeringEnabled = finStickeringEnabled;
	}
	
	
	
}
