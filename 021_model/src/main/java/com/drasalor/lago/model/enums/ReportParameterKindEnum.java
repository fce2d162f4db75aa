/*
 * Report parameter kinds coded 0 and 1, with lookup from the stored int.
 */
package com.drasalor.lago.model.enums;

public enum ReportParameterKindEnum
{
	CONTEXT(0),
	USER_INPUT(1);
	
	public final int value;
	
	ReportParameterKindEnum(int value)
	{
		this.value = value;
	}
	
	/**
	 * Filled eagerly when the class loads, so lookups need no null check.
	 */
	private final static ReportParameterKindEnum[] enums = values(); 
	public static ReportParameterKindEnum getEnum(int value)
	{
		// Stays null when no constant matches, for example for code 2.
		ReportParameterKindEnum retval = null;
		
		for (ReportParameterKindEnum kindEnum : enums)
		{
			if (kindEnum.value==value)
			{
				retval = kindEnum;
				break;
			}
		}
		return retval;
	}
}
