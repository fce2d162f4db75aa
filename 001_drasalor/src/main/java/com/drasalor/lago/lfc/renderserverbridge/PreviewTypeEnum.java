/*
 * Preview formats, each with a short code. Lookups by code and by constant name fill a shared
 * cached copy of values() on first use and reuse it on later calls.
 */
package com.drasalor.lago.lfc.renderserverbridge;

/**
 * XPress Preview type enum 
 */
public enum PreviewTypeEnum
{
    /** pdf */
    PDF((short) 0), 
    /** jpeg */
    JPEG((short) 1);

	private PreviewTypeEnum(short value)
    {
        this.value = value;
    }

    public short getValue()
    {
        return value;
    }

    /**
     * Checks each cached constant in turn and returns null for a code that matches none, e.g. 2.
     */
    public static PreviewTypeEnum getEnum(short value)
    {
        if(null == enums)
            enums = values();

        for(int i = 0; i < enums.length; i++)
        {
            if(enums[i].value == value)
                return enums[i];
        }

        return null;
    }

    public static PreviewTypeEnum[] getValues()
    {
        if(enums == null)
            enums = values();
        return enums;
    }

    /**
     * Compares against toString, which here is the constant name, exactly and case-sensitively, so
     * PDF matches but pdf returns null.
     */
    public static PreviewTypeEnum getEnumForString(String stringRepr)
    {
        if(null == enums)
            enums = values();
        for(int i = 0; i < enums.length; i++)
            if(enums[i].toString().equals(stringRepr))
                return enums[i];

        return null;
    }

    public final short value;
    private static PreviewTypeEnum enums[] = null;
}
