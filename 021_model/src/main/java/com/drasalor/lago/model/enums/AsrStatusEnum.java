/*
 * Has only NONE with code 0, so getEnum, which caches values() on first use, returns null for
 * every nonzero code.
 */
package com.drasalor.lago.model.enums;

public enum AsrStatusEnum {
	NONE((short) 0);
	public final short value;
	private static AsrStatusEnum[] enums = null;

	AsrStatusEnum(short value) {
		this.value = value;
	}

	public static AsrStatusEnum getEnum(short value) {
		if (null == enums) {
			enums = AsrStatusEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}
		return null;
	}
}
