/*
 * Deprecated shipment codes (none, test, main) stored as ints and resolved back to constants
 * through a lazily cached values() array.
 */
package com.drasalor.lago.model.enums;

/**
 * @deprecated
 */
@Deprecated
public enum QuelleShipmentEnum {
	/**
	 * none
	 */
	PAVFLAG_QMS_NONE		(0x00),
	/**
	 * test shipment 
	 */
	PAVFLAG_QMS_TESTSHIPMENT(0x01),
	/**
	 * main shipment
	 */
	PAVFLAG_QMS_MAINSHIPMENT(0x02), 
	;
	
	public final int value;
	
	private QuelleShipmentEnum(int value)
	{
		this.value = value;
	}
	
	private static QuelleShipmentEnum[] enums = null;

	public static QuelleShipmentEnum getEnum(int value)
	{
		if (null==enums)
			enums = values();
		for (int i = 0;i<enums.length;i++)
		{
			if (enums[i].value==value)
				return enums[i];
		}
		// Codes other than 0, 1 and 2 return null, so callers must handle a missing match.
		return null;
	}
	
}
