/*
 * Lists the control types, each paired with the string value it is known by. getEnum turns that
 * string back into a constant.
 */
package com.drasalor.netix.component.common.core;

public enum NxControlTypeEnum {

	// control types -->
	TREE("TREE"), // Tree
	TABLE("TABLE"), // Table
	TOOLBAR("TOOLBAR"), // Toolbar
	BRIDGE("BRIDGE"), // Bridge
	CANVAS("CANVAS"); // Canvas

	private static NxControlTypeEnum[] enums = null;
	public final String value;

	NxControlTypeEnum(final String value) {
		this.value = value;
	}

	public static NxControlTypeEnum getEnum(String value) {
		// The values() array is cached lazily on the first call. A linear scan then returns null
		// for an unknown or null value.
		if (enums == null) {
			enums = NxControlTypeEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value.equals(value)) {
				return enums[i];
			}
		}
		return null;
	}
}
