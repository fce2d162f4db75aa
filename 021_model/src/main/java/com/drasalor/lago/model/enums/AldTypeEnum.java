/*
 * Has one constant with code 0; getEnum fills the enums array on its first call, then scans it and
 * returns null for any other code.
 */
package com.drasalor.lago.model.enums;

public enum AldTypeEnum {
	REQUEST_DATA((short) 0);

	public final short value;
	private static AldTypeEnum[] enums = null;

	private AldTypeEnum(short value) {
		this.value = value;
	}

	public static AldTypeEnum getEnum(short value) {
		if (null == enums) {
			enums = AldTypeEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}
		return null;
	}
}
