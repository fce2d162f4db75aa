/*
 * Names the content kind of a table cell and maps a stored short back to its constant.
 */
package com.drasalor.lago.lfc.blob.table;

public enum CellContentType
{
	NONE(0),
	TEXT(1),
	GRAPHIC(2);

	public final int value;
	private static CellContentType[] valuesArr = null;
	
	private CellContentType (int value)
	{
		this.value = value;
	}
	
	public int getValue ()
	{
		return this.value;
	}
	
	/**
	 * Matches on ordinal, not on the value field; the two agree here (NONE 0, TEXT 1, GRAPHIC 2),
	 * so reordering the constants would change the mapping. An unknown number such as 3 throws
	 * IllegalArgumentException.
	 */
	public static CellContentType valueOf (short value)
	{
		if(valuesArr == null)
			valuesArr = CellContentType.values();
		
		int length = valuesArr.length;
		
		CellContentType enumValue = null;
		
		for(int i = 0; i < length; ++i)
		{
			if( valuesArr[i].ordinal() == value)
			{
				enumValue = valuesArr[i];
				break;
			}
		}
		
		if(enumValue == null)
			throw new IllegalArgumentException("Undefined CellContentType value: " + value);
		
		return enumValue;
	}
}
