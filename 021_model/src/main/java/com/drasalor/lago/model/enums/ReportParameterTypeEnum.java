package com.drasalor.lago.model.enums;

/**
 * Kind of report parameters
 */
public enum ReportParameterTypeEnum {

	/**
	 * LagoDbKey referencing a catalog
	 */
	CATALOG_KEY(0),
	/**
	 * LagoDbKey referencing a catalog type
	 */
	CATALOG_TYPE_KEY(1),
	/**
	 * String parameter
	 */
	STRING(2),

	/**
	 * Integer parameter
	 */
	INT(3),

	/**
	 * Double parameter
	 */
	DOUBLE(4),

	/**
	 * date parameter
	 */
	DATE(5),
	
	/**
	 * datetime parameter
	 */
	DATE_TIME(6);
	
	/**
	 * Numeric code as stored; renumbering constants would change the meaning of values already
	 * saved.
	 */
	public final int value;
	
	
	ReportParameterTypeEnum(int value)
	{
		this.value = value;
	}
	
	/**
	 * Built once when the class loads, so getEnum does not copy values() on each call.
	 */
	private static ReportParameterTypeEnum[] enums = values(); 
	/**
	 * Returns null for an unknown code.
	 */
	public static ReportParameterTypeEnum getEnum(int value)
	{
		ReportParameterTypeEnum retval = null;
		
		for (ReportParameterTypeEnum typeEnum : enums)
		{
			if (typeEnum.value==value)
			{
				retval = typeEnum;
				break;
			}
		}
		return retval;
	}
}
