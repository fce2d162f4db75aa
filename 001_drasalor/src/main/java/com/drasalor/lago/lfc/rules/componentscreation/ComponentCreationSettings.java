package com.drasalor.lago.lfc.rules.componentscreation;

import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Arrays;

/**
 * Option bag for component creation. Nothing is validated; unset fields stay false and the variant
 * array stays null.
 */
public class ComponentCreationSettings {
	private KavKeyObj[] targetVariants;						// List of kavkeyi for variants where components should be created
	private boolean createPictCmp;								// true if components for pictures should be created
	private boolean createLogocmp;								// true if components for logos should be created
	private boolean createTextCmp;							// true if components for texts should be created
	private boolean createCmpOnlyForSelectedElements;	// create only component for selected element (or all element of component in nav structure)
	private boolean dontTouchExsisting;

	public final KavKeyObj[] getTargetVariants() {
		return targetVariants;
	}
	public final boolean isCreatePictCmp() {
		return createPictCmp;
	}
	public final boolean isCreateLogoCmp() {
		return createLogocmp;
	}
	public final boolean isCreateTextCmp() {
		return createTextCmp;
	}
	public final boolean isCreateCmpOnlyForSelectedElements() {
		return createCmpOnlyForSelectedElements;
	}
	/**
	 * The array reference is stored as given, so later changes to it by the caller show up here
	 * and in getTargetVariants.
	 */
	public final void setTargetVariants(KavKeyObj[] targetVariants) {
		this.targetVariants = targetVariants;
	}
	public final void setCreatePictCmp(boolean createPictCmp) {
		this.createPictCmp = createPictCmp;
	}
	public final void setCreateLogoCmp(boolean createLogocmp) {
		this.createLogocmp = createLogocmp;
	}
	public final void setCreateTextCmp(boolean createTextCmp) {
		this.createTextCmp = createTextCmp;
	}
	public final void setCreateCmpOnlyForSelectedElements(boolean createCmpOnlyForSelectedElements) {
		this.createCmpOnlyForSelectedElements = createCmpOnlyForSelectedElements;
	}
	@Override
	public String toString() {
		// Arrays.toString prints "null" for an unset variant array, so this never fails before
		// setTargetVariants is called.
		String retval = "Settings for Component creation: textCmp " + createTextCmp + " pictCmp=" + createPictCmp + " logoCmp=" + createLogocmp + " createOnlyForSelectedElements="
				+ createCmpOnlyForSelectedElements + " dontTouchExsisting=" + dontTouchExsisting + " targetVariants=" + Arrays.toString(targetVariants);
		return retval;
	}
	public final boolean isDontTouchExsisting() {
		return dontTouchExsisting;
	}
	public final void setDontTouchExsisting(boolean dontTouchExsisting) {
		this.dontTouchExsisting = dontTouchExsisting;
	}
}
