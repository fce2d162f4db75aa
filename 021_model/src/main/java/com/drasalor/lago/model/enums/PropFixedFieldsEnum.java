/*
 * Three-state int code for catalog fixed-field properties: unused, yes or no.
 */
package com.drasalor.lago.model.enums;

/*
 * Enum to handle property flags for the catalog fixed fields.
 */
public enum PropFixedFieldsEnum {
	VALUE_UNUSED 	(0x0),
	VALUE_YES 		(0x1),
	VALUE_NO 		(0x2),
	;
	
	public final int value;
	
	private PropFixedFieldsEnum(int value)
	{
		this.value = value;
	}
	
	private static PropFixedFieldsEnum[] enums = null;
	/**
	 * Finds the constant by code through a lazily cached values() array. Codes outside 0 to 2
	 * return null rather than VALUE_UNUSED.
	 */
	public static PropFixedFieldsEnum getEnum(int value)
	{
		if (null==enums)
		{
			enums = values();
		}
		for (int i = 0;i<enums.length;i++)
		{
			if (enums[i].value==value)
				return enums[i];
		}
		return null;
	}
}
