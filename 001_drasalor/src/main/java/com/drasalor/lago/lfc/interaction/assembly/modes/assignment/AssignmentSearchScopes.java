package com.drasalor.lago.lfc.interaction.assembly.modes.assignment;

import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Where the assignment search looks. The value is what the scope popup and the user settings store.
 */
public enum AssignmentSearchScopes {

	CURRENT_DOCUMENT(0, AssemblyBridgeResId.SourceOption_Document, true),
	CURRENT_PROJECT(1, AssemblyBridgeResId.SourceOption_CurrentProject, true),
	PROJECT(2, AssemblyBridgeResId.SourceOption_Project, true),
	PIM(3, AssemblyBridgeResId.SourceOption_PIM, true),
	/** Offered only in the quick search modes, so it is not offered as preselection. */
	ALL(4, AssemblyBridgeResId.SourceOption_All, false);

	private final int value;
	private final BlockTextId resId;
	private final boolean preselectAble;

	AssignmentSearchScopes(int value, BlockTextId resId, boolean preselectAble) {
		this.value = value;
		this.resId = resId;
		this.preselectAble = preselectAble;
	}

	public int getValue() {
		return this.value;
	}

	public BlockTextId getResId() {
		return this.resId;
	}

	public boolean isPreselectAble() {
		return this.preselectAble;
	}

	/** The scope of the value, or null for an unknown value. */
	public static AssignmentSearchScopes valueOf(int value) {
		for (AssignmentSearchScopes scope : values()) {
			if (scope.value == value) {
				return scope;
			}
		}
		return null;
	}
}
