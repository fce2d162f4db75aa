/*
 * Platform codes stored as shorts, with a reverse lookup from a code to its constant.
 */
package com.drasalor.lago.model.enums;

public enum ProgrammUpdatePlatformEnum {
	WINDOWS ((short) 0x0),
	MACINTOSH ((short) 0x1),
	NONE ((short) 0x2),
	;
	
	public final short value;
	
	private ProgrammUpdatePlatformEnum(short value)
	{
		this.value = value;
	}
	
	/**
	 * Linear search over values(). Any code without a constant, such as 3, throws
	 * IllegalArgumentException instead of returning null.
	 */
	public static ProgrammUpdatePlatformEnum valueOf(short value)
	{
		for (ProgrammUpdatePlatformEnum type : values())
		{
			if (type.value == value)
				return type;
		}
		throw new IllegalArgumentException("No such enum: "+value);
	}
}
