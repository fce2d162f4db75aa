/*
 * Pairs each updatable program with a short string identifier and resolves identifiers back to
 * constants.
 */
package com.drasalor.lago.model.enums;

public enum ProgrammUpdaterEnum {

	JavaPict("jPict"),
	JavaExplorer("jExplorer"),
	JavaAdmin("jAdmin"),
	;
	
	public final String value;
	
	private ProgrammUpdaterEnum (String value)
	{
		this.value = value;
	}
	
	static ProgrammUpdaterEnum[] enums = null;
	
	/**
	 * Exact, case-sensitive match on the identifier. A null or unknown string returns null; for
	 * example, "jpict" finds nothing.
	 */
	public static ProgrammUpdaterEnum getEnum(String value)
	{
		if (null==enums) enums = values();
		
		for (short index=0;index<enums.length;index++)
		{
			if (enums[index].value.equals(value))
			{
				return enums[index];
			}
		}
		return null;
	}	
}
