/*
 * Field change flags as the distinct int bits 0x01, 0x02 and 0x08, so they can be combined in one
 * mask.
 */
package com.drasalor.lago.model.enums;

public enum RfaFlags {
	 REMOVED_FIELD					(0x01)
	,ADDED_FIELD					(0x02)
	,LOCKED_FIELD					(0x08)
	;
	
	public final int value;
	
	private RfaFlags(final int value)
	{
		this.value = value;
	}
	
}
