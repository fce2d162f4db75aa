/*
 * Bundles the flags and layout-variant data a caller reads before opening a proof document. Every
 * flag starts false, the selected variant starts at 0 and both variant arrays start null.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

/**
 * A simple class holding the parameters for opening a proof document.
 * 
 */
public class OpenProofDocParamsTO {

	private boolean mayOpenProofDoc = false;
	private boolean mustShowDialog = false;
	private boolean maySelectLayoutVariant = false;
	
	/**
	 * Stored as given; it is not checked against layoutVariantsKeys.
	 */
	private int selectedLayoutVariant = 0;
	/**
	 * Keys and names are separate arrays held by reference, and nothing checks that their lengths
	 * match.
	 */
	private int[] layoutVariantsKeys = null;
	private String[] layoutVariantsNames = null;
	
	
	public boolean isMayOpenProofDoc() {
		return mayOpenProofDoc;
	}

	public void setMayOpenProofDoc(boolean mayOpenProofDoc) {
		this.mayOpenProofDoc = mayOpenProofDoc;
	}

	public boolean isMustShowDialog() {
		return mustShowDialog;
	}

	public void setMustShowDialog(boolean mustShowDialog) {
		this.mustShowDialog = mustShowDialog;
	}

	public boolean isMaySelectLayoutVariant() {
		return maySelectLayoutVariant;
	}

	public void setMaySelectLayoutVariant(boolean maySelectLayoutVariant) {
		this.maySelectLayoutVariant = maySelectLayoutVariant;
	}

	public int getSelectedLayoutVariant() {
		return selectedLayoutVariant;
	}

	public void setSelectedLayoutVariant(int selectedVariant) {
		this.selectedLayoutVariant = selectedVariant;
	}

	public int[] getLayoutVariantsKeys() {
		return layoutVariantsKeys;
	}

	public void setLayoutVariantsKeys(int[] layoutVariantsKeys) {
		this.layoutVariantsKeys = layoutVariantsKeys;
	}

	public String[] getLayoutVariantsNames() {
		return layoutVariantsNames;
	}

	public void setLayoutVariantsNames(String[] layoutVariantsNames) {
		this.layoutVariantsNames = layoutVariantsNames;
	}

}
