/*
 * Numbers the five assembly modes 0 to 4 and maps a number back to its mode.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.common;

public enum AssemblyMode {
	PAGE_LAYOUT(0),
	ASSIGNMENT(1),
	LAYOUT(2),
	PRICE_PLANNING(3),
	DATA_EDIT(4);
	
	private final int mode;

	private AssemblyMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
	
	/**
	 * Scans the constants in order, so 3 yields PRICE_PLANNING; a number with no mode yields null.
	 */
	public static AssemblyMode valueOf (Integer intParameter) {
		for (AssemblyMode mode : AssemblyMode.values()) {
			if (intParameter.equals(mode.getMode())) {
				return mode;
			}
		}
		return null;
	}
}
