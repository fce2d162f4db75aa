package com.drasalor.lago.model.enums;

import java.util.Arrays;

/**
 * Describes whether the object can be freely used (see "bs_dif", "bs_bnu",
 * "bs_pmpl" and "bs_pmkm")
 *
 */
public enum BnuSysEnum {

	/**
	 * Freely accessible
	 */
	USUAL((short) 0x00),

	/**
	 * Reserved for proportional bindings and elements on fixed grid only
	 */
	SYSTEM((short) 0x01);

	public final short value;

	private static BnuSysEnum enums[] = null;

	private BnuSysEnum(final short value) {
		this.value = value;
	}

	public static BnuSysEnum getEnum(short value) {
		// Builds a new values() array on every call. A code other than 0 or 1 makes get() throw
		// NoSuchElementException.
		return Arrays.stream(BnuSysEnum.values()).filter(v -> v.value == value).findFirst().get();
	}
}
