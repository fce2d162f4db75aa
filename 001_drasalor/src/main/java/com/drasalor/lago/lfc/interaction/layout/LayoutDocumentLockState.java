package com.drasalor.lago.lfc.interaction.layout;

/**
 * Lock state of a layout document as sent to the client (LayoutSpreadTO.lockState).
 */
public enum LayoutDocumentLockState {

	UNLOCKED(0),
	LOCKED_BY_CURRENT_USER(1),
	LOCKED_BY_ANOTHER_USER(2);

	public final int value;

	LayoutDocumentLockState(int value) {
		this.value = value;
	}

	/** The state of the value; UNLOCKED for an unknown value. */
	public static LayoutDocumentLockState getEnum(int value) {
		for (LayoutDocumentLockState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		return UNLOCKED;
	}
}
