/*
 * Five fill orders coded 0 to 4 as shorts, with a reverse lookup.
 */
package com.drasalor.lago.model.enums;

public enum RkpFillTypeEnum {
	None				((short) 0),
	Horizontal			((short) 1),
	Vertical			((short) 2),
	HorizontalVertical	((short) 3),
	VerticalHorizontal	((short) 4);
	
	public final short value;
	private RkpFillTypeEnum(short value)
	{
		this.value = value;
	}
	
	private static RkpFillTypeEnum[] enums = null;
	/**
	 * values() is cached on first use. Codes outside 0 to 4 return null, not None.
	 */
	public static RkpFillTypeEnum getEnum(short value)
	{
		if (null==enums)
			enums = values();
		for (int i = 0;i<enums.length;i++)
			if (enums[i].value == value)
				return enums[i];
		return null;
	}
}
