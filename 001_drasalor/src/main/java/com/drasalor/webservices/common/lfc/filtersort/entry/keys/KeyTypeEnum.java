/*
 * Maps the short codes 0, 1 and 2 to key types.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.keys;

public enum KeyTypeEnum {
	SINGLE((short) 0),
	DOUBLE((short) 1),
	TRIPLE((short) 2),
	;
	
	private final short value;
	private static KeyTypeEnum[] enums = null;

	KeyTypeEnum(short value) {
		this.value = value;
	}
	
	/**
	 * Scans the lazily cached values() array; getEnum((short) 1) gives DOUBLE, and an unknown code
	 * gives null.
	 */
	public static KeyTypeEnum getEnum(short value) {
		if(null == enums) {
			enums = KeyTypeEnum.values();
		}
		for(int i = 0; i < enums.length; i++) {
			if(enums[i].value == value) {
				return enums[i];
			}
		}
		return null;
	}

	public short getValue() {
		return value;
	}
}
