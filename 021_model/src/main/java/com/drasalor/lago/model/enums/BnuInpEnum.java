package com.drasalor.lago.model.enums;

import java.util.Arrays;

/**
 * Describes the state of the object in elements "pdfl_seiten", "pro_templates",
 * "bind_natures" and "dif_nuances"
 *
 */
public enum BnuInpEnum {

	/**
	 * Object being created within a PDF file
	 */
	DEFAULT((short) 0x00),

	/**
	 * Object is also being used in another PDF
	 */
	INITIALIZED((short) 0x01);

	public final short value;

	private static BnuInpEnum enums[] = null;

	private BnuInpEnum(final short value) {
		this.value = value;
	}

	/**
	 * Builds a new values() array on every call. A code other than 0 or 1 makes get() throw
	 * NoSuchElementException.
	 */
	public static BnuInpEnum getEnum(short value) {
		return Arrays.stream(BnuInpEnum.values()).filter(v -> v.value == value).findFirst().get();
	}
}
