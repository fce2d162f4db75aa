/*
 * Holds one flag bit, 0x1, as an int mask value.
 */
package com.drasalor.lago.model.enums;

public enum RakFlagEnum {
	RAK_APPLY_IMAGE_ASSIGNMENTS		(0x1)
	;
	
	public final int value;
	
	private RakFlagEnum(final int value)
	{
		this.value = value;
	}
}
