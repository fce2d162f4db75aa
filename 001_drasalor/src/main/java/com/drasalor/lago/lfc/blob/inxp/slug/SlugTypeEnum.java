/*
 * Maps each slug storage type to a fixed integer id, which the slug classes return from getType.
 * valueOf(int) turns such an id back into its constant.
 */
package com.drasalor.lago.lfc.blob.inxp.slug;

/**
 * Enum of all known Slug Storage Data Types
 *
 */
public enum SlugTypeEnum {

	IXSLUGID_BLD(1),
	IXSLUGID_NAME(2),
	IXSLUGID_OVERFLOW(3),
	IXSLUGID_BOXNAME(4),
	DOKSLUG_ID(20),
	KOMSLUG_ID(21),
	VGBSLUG_ID(22),
	MULTYKOMSLUG_ID(23),
	KYPSLUG_ID(24),
	LVASLUG_ID(25),
	KORSLUG_ID(26),
	LAOINSTSLUG_ID(27),
	RKPSLUG_ID(28),
	RAFSLUG_ID(29),
	IMAGEKEYSLUG_ID(30),
	RAFINSTSLUG_ID(31),
	PLHFORMATSLUG_ID(32),
	MULTYKYPSLUG_ID(33),
	TABLESLUG_ID(34),
	TEMPDOCSLUG_ID(35),
	BRIEFINGSLUG_ID(36),
	RFPSLUG_ID(37);
	
	private final int value;
	
	/**
	 * Filled on the first lookup so that later lookups reuse one array instead of calling values()
	 * again.
	 */
	private static SlugTypeEnum[] valuesArr = null;
	
	private SlugTypeEnum(final int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return this.value;
	}
	
	public static SlugTypeEnum valueOf(final int value)
	{
		if(SlugTypeEnum.valuesArr == null)
		{
			SlugTypeEnum.valuesArr = SlugTypeEnum.values();
		}
		
		final int len = SlugTypeEnum.valuesArr.length;
		SlugTypeEnum _value = null;
		// Linear search over the 22 constants: 36 yields BRIEFINGSLUG_ID, while an unlisted id
		// such as 5 throws IllegalArgumentException.
		for(int i = 0; i < len; i++)
		{
			if(SlugTypeEnum.valuesArr[i].value == value)
			{
				_value = SlugTypeEnum.valuesArr[i];
				break;
			}
		}
		
		if(_value == null)
		{
			throw new IllegalArgumentException("Undefined SlugTypeEnum value: " + value);
		}
		
		return _value;
	}
	
}
