/*
 * Article and price kinds using LagoDbObjType short codes, looked up through a lazily cached
 * values() array. Unmatched codes return null.
 */
package com.drasalor.lago.model.enums;

public enum ScotypEnum {
	ARTICLE(LagoDbObjType.DBOBJTYPE_ART),
	PRICE(LagoDbObjType.DBOBJTYPE_PRS),
	;
	
	public final short value;
	private ScotypEnum(LagoDbObjType value)
	{
		this.value = value.value;
	}
	
	private static ScotypEnum[] enums = null;
	public static ScotypEnum getEnum(short value)
	{
		if (null==enums)
		{
			enums = values();
		}
		for (int i = 0;i<enums.length;i++)
			if (enums[i].value == value)
				return enums[i];
		return null;
	}
	
}
