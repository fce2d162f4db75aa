package com.drasalor.lago.model.enums;

/**
 * enum used for the object type column in shop map table
 */
public enum ShomtysEnum {
	/**
	 * Values are LagoDbObjType short codes for catalog and catalog type.
	 */
	MASTER_CATALOG(LagoDbObjType.DBOBJTYPE_KAT.value),
	MASTER_CATTYPE(LagoDbObjType.DBOBJTYPE_KTY.value);
	
	public final short value;
	private ShomtysEnum(short value)
	{
		this.value = value;
	}
	
	private static ShomtysEnum [] enums = null;
	/**
	 * Returns null for any other object type code.
	 */
	public static ShomtysEnum getEnum(short value)
	{
		if (enums==null) 
			enums=values();
		for (int i = 0;i<enums.length;i++)
			if (enums[i].value==value)
				return enums[i];
		return null;
	}
	
}
