/*
 * Codes NONE, INFO, WARNING and ERROR as shorts 0 to 3; getEnum searches the cached VALUES array
 * and throws NoSuchElementException for codes outside that range.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

public enum AilMtyEnum {
	NONE((short) 0),
	INFO((short) 1),
			WARNING((short) 2),
			ERROR((short) 3);

	public final short value;
	private static final AilMtyEnum[] VALUES = AilMtyEnum.values();

	private AilMtyEnum(final short value) {
		this.value = value;
	}

	public static AilMtyEnum getEnum(final short value) {
		return (Arrays.stream(VALUES)
				.filter(v -> v.value == value)
				.findFirst().get());
	}
}
