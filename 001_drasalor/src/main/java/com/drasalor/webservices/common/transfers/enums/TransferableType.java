/*
 * Maps the numeric type codes read from transfer XML to value kinds, and Java field classes to
 * those same kinds.
 */
package com.drasalor.webservices.common.transfers.enums;

public enum TransferableType {

	INTEGER (0),
	STRING (1),
	BOOLEAN (2),
	/** @deprecated use INTEGER, which also covers long fields */
	@Deprecated
	LONG (3),
	INTEGER_ARRAY (20),
	STRING_ARRAY (21),
	DOUBLE (22),
	DOUBLE_ARRAY (23)
	;
	private final int value;
	/**
	 * Filled with values() on first lookup so later calls avoid copying the array again.
	 */
	private static TransferableType[] enums = null;
	
	private TransferableType(final int _value)
	{
		value = _value;
	}
	public static TransferableType getEnum (final int _value)
	{
		if (null == enums) {
			enums = TransferableType.values();
		}
		for (int i=0; i < enums.length; i++)
		{
			// Codes are not ordinals, since 20 to 23 follow 3, so the search compares stored
			// values; an unknown code returns null.
			if (enums[i].value == _value){
				return(enums[i]);
			}
		}
		return(null);
	}
	
	public int getValue()
	{
		return(value);
	}
	
	/**
	 * Returns a TransferableType for a passed class
	 */
	public static TransferableType getTransferableType(Class<?> clazz)
	{
		// short, int and long all map to INTEGER; boxed types such as Integer fall through to
		// null.
		if (clazz.equals(short.class) || clazz.equals(int.class) || clazz.equals(long.class)) return(INTEGER);
		else if (clazz.equals(String.class)) return(STRING);
		else if (clazz.equals(boolean.class)) return(BOOLEAN);
		else if (clazz.equals(String[].class)) return(STRING_ARRAY);
		else if (clazz.equals(int[].class)) return(INTEGER_ARRAY);
		else if (clazz.equals(double.class)) return(DOUBLE);
		else if (clazz.equals(double[].class)) return(DOUBLE_ARRAY);
		else return(null);
	}
}
