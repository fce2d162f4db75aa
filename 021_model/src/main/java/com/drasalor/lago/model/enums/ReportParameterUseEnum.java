/*
 * Whether a report parameter is required (0) or optional (1), with lookup from the stored int.
 */
package com.drasalor.lago.model.enums;

public enum ReportParameterUseEnum {

	REQUIRED(0),
	OPTIONAL(1);
	
	public final int value;
	
	ReportParameterUseEnum(int value)
	{
		this.value = value;
	}
	
	private final static ReportParameterUseEnum[] enums = values(); 
	public static ReportParameterUseEnum getEnum(int value)
	{
		// Null is returned for codes other than 0 and 1, and callers decide the fallback.
		ReportParameterUseEnum retval = null;
	
		for (ReportParameterUseEnum useEnum : enums)
		{
			if (useEnum.value==value)
			{
				retval = useEnum;
				break;
			}
		}
		return retval;
	}
}
