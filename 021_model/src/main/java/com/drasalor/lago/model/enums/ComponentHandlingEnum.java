/*
 * Names three handling modes as distinct single-bit short values 1, 2 and 4, with no lookup
 * method.
 */
package com.drasalor.lago.model.enums;

public enum ComponentHandlingEnum {

	HANDLING_HIDDEN((short) 0x01),

	HANDLING_SILENT((short) 0x02),

	HANDLING_SILENT_MASTER((short) 0x04);

	public final short value;

	private ComponentHandlingEnum(final short value) {
		this.value = value;
	}
}
