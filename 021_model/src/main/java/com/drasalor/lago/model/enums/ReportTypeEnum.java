/*
 * Report scopes coded 0 for catalog and 1 for catalog type, resolved from an int through an
 * eagerly built values() array. Other codes return null.
 */
package com.drasalor.lago.model.enums;

public enum ReportTypeEnum {
	CATALOG_REPORT(0)
	,CATALOG_TYPE_REPORT(1)
	;
	
	public final int value;
	
	ReportTypeEnum(int value)
	{
		this.value = value;
	}
	
	private final static ReportTypeEnum[] enums = values();
	public static ReportTypeEnum getEnum(int value)
	{
		for (ReportTypeEnum typeEnum : enums)
		{
			if (typeEnum.value==value)
				return typeEnum;
		}
		return null;
	}
}
