/*
 * Four side relations between raster components, coded 0 to 3 as shorts.
 */
package com.drasalor.lago.model.enums;

public enum RasterComponentRelationType {
	
	LEFT((short)0)
	,RIGHT((short)1)
	,TOP((short)2)
	,BOTTOM((short)3)
	;
	
	public final short value;
	
	private RasterComponentRelationType(short value)
	{
		this.value = value;
	}
	
	/**
	 * Unknown codes throw IllegalArgumentException naming the value, so a bad stored code fails at
	 * lookup instead of yielding null.
	 */
	public static final RasterComponentRelationType getEnum(short value)
	{
		for (RasterComponentRelationType eum : values())
		{
			if (eum.value==value)
				return eum;
		}
		throw new IllegalArgumentException("Invalid raster component relation type value: "+value);
	}
}
