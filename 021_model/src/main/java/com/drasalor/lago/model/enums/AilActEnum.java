/*
 * Codes four actions as shorts 0 to 3; getEnum streams over the VALUES array cached at class load
 * and throws NoSuchElementException for any other code.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

public enum AilActEnum {
	NONE((short) 0),
	IMPORT((short) 1),
			UPDATE((short) 2),
			DELETE((short) 3);

	public final short value;
	private static final AilActEnum[] VALUES = AilActEnum.values();

	private AilActEnum(final short value) {
		this.value = value;
	}

	public static AilActEnum getEnum(final short value) {
		return (Arrays.stream(VALUES)
				.filter(v -> v.value == value)
				.findFirst().get());
	}
}
