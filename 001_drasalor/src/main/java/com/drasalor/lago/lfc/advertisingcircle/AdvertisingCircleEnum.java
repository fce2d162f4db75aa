package com.drasalor.lago.lfc.advertisingcircle;

/**
 * Central config keys for advertising circles. Each value is the entry name
 * AdvertisingCircleConfig reads, spelled the same as the constant.
 */
public enum AdvertisingCircleEnum
{
	VariantGroupInfoMaxMissing("VariantGroupInfoMaxMissing"),
	VariantTypeFieldName("VariantTypeFieldName"),
	VariantGroupInfoSorting("VariantGroupInfoSorting"),
	VariantGroupInfoVarSeparator("VariantGroupInfoVarSeparator"),
	VariantGroupInfoVarSeparatorFile("VariantGroupInfoVarSeparatorFile"),
	VariantGroupInfoGroupSeparator("VariantGroupInfoGroupSeparator"),
	VariantGroupInfoGroupSeparatorFile("VariantGroupInfoGroupSeparatorFile"),
	VariantGroupInfoMissingSeparator("VariantGroupInfoMissingSeparator"),
	VariantGroupInfoMissingSeparatorFile("VariantGroupInfoMissingSeparatorFile"),
	VariantGroupInfoVarMissingSeparator("VariantGroupInfoVarMissingSeparator"),
	VariantGroupInfoVarMissingSeparatorFile("VariantGroupInfoVarMissingSeparatorFile"),
	VariantGroupInfoMissingMode("VariantGroupInfoMissingMode"),
	VariantGroupInfoShortestNameSkipTopNode("VariantGroupInfoShortestNameSkipTopNode")
	;
	
	public String value;
	
	private AdvertisingCircleEnum(String value)
	{
		this.value = value;
	}
	
	/**
	 * Exact, case-sensitive match. An unknown or null value throws IllegalArgumentException and
	 * never yields null.
	 */
	public static AdvertisingCircleEnum getEnum(String value)
	{
		for (AdvertisingCircleEnum c : AdvertisingCircleEnum.values())
		{
			if (c.value.equals(value))
			{
				return c;
			}
		}
		throw new IllegalArgumentException("Required type is not defined");
	}
	
}
