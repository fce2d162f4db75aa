/*
 * Maps the short codes 1 and 2 of two auxiliary template types to constants; getEnum scans a
 * lazily cached values() array and returns null for any other code, including 0.
 */
package com.drasalor.lago.model.enums;

public enum AuxTypeEnum {

	AUX_TYPE_DEFAULT_EMAIL_TEMPLATE((short) 0x01),

	AUX_TYPE_ASSET_IMP_ERR_EMAIL_TEMPLATE((short) 0x02);

	public final short value;

	private static AuxTypeEnum enums[] = null;

	private AuxTypeEnum(final short value) {
		this.value = value;
	}

	public static AuxTypeEnum getEnum(short value) {

		if (null == enums) {
			enums = AuxTypeEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}

		return null;
	}
}
