package com.drasalor.lago.model.enums;

public enum RuleTypeEnum
{
	/**
	 * standard placement rule type
	 */
	TYPE_PLACEMENT_DEFAULT((short)0x0),
	/**
	 * image placement rule type
	 */
	TYPE_PLACEMENT_IMAGE((short)0x1),
	/**
	 * type used for the processing of the automatic catchword article assignments
	 */
	TYPE_CATCHWORD_ARTICLE_ASSIGNMENT((short)0x2),
	/**
	 * type used for the handling of element layout order
	 */
	TYPE_ELEMENT_LAYOUT((short)0x3),
	;
	

	
	public final short value;
	private RuleTypeEnum (final short value)
	{
		this.value = value;
	}

	private static final RuleTypeEnum[] VALUES = values();
	/**
	 * Never returns null: any unknown code falls back to TYPE_PLACEMENT_DEFAULT, so callers cannot
	 * tell an unknown code from 0.
	 */
	public static RuleTypeEnum getEnum(short value)
	{
	    for (RuleTypeEnum kind : VALUES) {
	        if (kind.value==value) {
	        	return kind;
	        }
        }
	    return TYPE_PLACEMENT_DEFAULT;
	}
	
}
