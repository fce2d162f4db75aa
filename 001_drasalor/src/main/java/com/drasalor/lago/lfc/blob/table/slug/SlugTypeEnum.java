/*
 * Lists the slug kinds with the int each is stored as, and maps such an int back to its constant.
 */
package com.drasalor.lago.lfc.blob.table.slug;

public enum SlugTypeEnum
{
	DOKSLUG(20),
	KOMSLUG(21),
	VGBSLUG(22),
	MULTYKOMSLUG(23),
	KYPSLUG(24),
	LVASLUG(25),
	KORSLUG(26),
	LAOINSTSLUG(27),
	RKPSLUG(28),
	RAFSLUG(29),
	IMAGEKEYSLUG(30),
	RAFINSTSLUG(31),

	PLHFORMATSLUG(32),
	MULTYKYPSLUG(33),

	TABLESLUG(34),
	TEMPDOCSLUG(35);


	private final int value;
	private static SlugTypeEnum[] valuesArr = null;
	
	private SlugTypeEnum (int value)
	{
		this.value = value;
	}
	
	public int getValue ()
	{
		return this.value;
	}
	
	/**
	 * Searches by the value field rather than the ordinal: valueOf(34) gives TABLESLUG, while 0 or
	 * any number outside 20 to 35 throws IllegalArgumentException. The values array is cached on
	 * the first call.
	 */
	public static SlugTypeEnum valueOf (int value)
	{
		if(valuesArr == null)
			valuesArr = SlugTypeEnum.values();
		
		int length = valuesArr.length;
		
		SlugTypeEnum enumValue = null;
		
		for(int i = 0; i < length; ++i)
		{
			if( valuesArr[i].value == value)
			{
				enumValue = valuesArr[i];
				break;
			}
		}
		
		if(enumValue == null)
			throw new IllegalArgumentException("Undefined SlugTypeEnum value: " + value);
		
		return enumValue;
	}
}
