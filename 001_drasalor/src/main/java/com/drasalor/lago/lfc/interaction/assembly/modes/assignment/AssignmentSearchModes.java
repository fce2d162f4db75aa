package com.drasalor.lago.lfc.interaction.assembly.modes.assignment;

import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * What the assignment search looks for and how. The value is what the mode popup and the user settings store.
 */
public enum AssignmentSearchModes {

	ArticleQuickSearch(0, AssemblyBridgeResId.AssignmentSearchMode_ArticleQuickSearch),
	ElementQuickSearch(1, AssemblyBridgeResId.AssignmentSearchMode_ElementQuickSearch),
	ArticleSearchFolders(2, AssemblyBridgeResId.AssignmentSearchMode_ArticleSearchFolders),
	ElementSearchFolders(3, AssemblyBridgeResId.AssignmentSearchMode_ElementSearchFolders),
	ImageSearch(4, AssemblyBridgeResId.AssignmentSearchMode_ImageSearch),
	ImageHierarchy(5, AssemblyBridgeResId.AssignmentSearchMode_ImageHierarchy);

	private final int value;
	private final BlockTextId resId;

	AssignmentSearchModes(int value, BlockTextId resId) {
		this.value = value;
		this.resId = resId;
	}

	public int getValue() {
		return this.value;
	}

	public BlockTextId getResId() {
		return this.resId;
	}

	/** The mode of the value, or null for an unknown value. */
	public static AssignmentSearchModes valueOf(int value) {
		for (AssignmentSearchModes mode : values()) {
			if (mode.value == value) {
				return mode;
			}
		}
		return null;
	}
}
