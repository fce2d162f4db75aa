/*
 * Manual (0) or automatic (1) shop assignment marker, stored as a short.
 */
package com.drasalor.lago.model.enums;

public enum ShopAssignmentAutomaticFlagEnum {
	ASSIGNMENT_MANUAL((short)0x0),
	ASSIGNMENT_AUTOMATIC((short)0x1),
	;
	
	public final short value;
	private ShopAssignmentAutomaticFlagEnum(short value)
	{
		this.value = value;
	}
	
	static ShopAssignmentAutomaticFlagEnum[] enums = null;
	/**
	 * Scans a lazily cached values() array. Any other code, such as 2, returns null instead of a
	 * default.
	 */
	public static ShopAssignmentAutomaticFlagEnum getEnum(short value)
	{
		if (null==enums) enums = values();
		for (int i = 0;i<enums.length;i++)
		{
			if (enums[i].value==value)
				return enums[i];
		}
		return null;
	}
	
}
