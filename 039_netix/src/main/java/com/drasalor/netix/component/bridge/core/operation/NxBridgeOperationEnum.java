package com.drasalor.netix.component.bridge.core.operation;

/**
 * <div>
 * <p>
 * The operations
 * </p>
 * </div>
 */
public enum NxBridgeOperationEnum {

	/**
	 * Each value string equals its constant's name.
	 */
	GROUP_ADDED("GROUP_ADDED"), GROUP_REMOVED("GROUP_REMOVED"), GROUP_ATTRIBUTES_CHANGED("GROUP_ATTRIBUTES_CHANGED"),

	UNIT_ADDED("UNIT_ADDED"), UNIT_REMOVED("UNIT_REMOVED"), UNIT_VALUE_CHANGED("UNIT_VALUE_CHANGED"),
	UNIT_ATTRIBUTES_CHANGED("UNIT_ATTRIBUTES_CHANGED");

	/**
	 * The array from values() is cached so that each lookup avoids a fresh copy.
	 */
	private static NxBridgeOperationEnum[] enums = null;

	/**
	 * The value as String
	 */
	public final String value;

	NxBridgeOperationEnum(final String value) {
		this.value = value;
	}

	/**
	 * Gets the enum matching to the provided value
	 * 
	 * @param value value
	 * @return enum
	 */
	public static NxBridgeOperationEnum getEnum(String value) {
		// The match is exact and case-sensitive. It returns null for an unknown or null value.
		if (enums == null) {
			enums = NxBridgeOperationEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value.equals(value)) {
				return enums[i];
			}
		}
		return null;
	}
}
