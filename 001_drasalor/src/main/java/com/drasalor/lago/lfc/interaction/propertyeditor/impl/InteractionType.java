/*
 * Names the property editor interaction types, each carrying a fixed numeric code, and maps a code
 * back to its constant.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

/**
 * Enum of property editor interaction types
 */
public enum InteractionType
{
    /** Create interaction */
    CREATE(0),
    /** Edit interaction */
    EDIT(1),
    /** Copy interaction */
    COPY(2),
    /** View interaction */
    VIEW(3);

    public final int value;
    private static InteractionType[] enums;

    InteractionType(int value)
    {
        this.value = value;
    }

    /**
     * Scans the constants for a matching code, caching the values() array on the first call: 2
     * yields COPY, while an unmatched code such as 7 falls through to null.
     */
    public static InteractionType getEnum(int value)
    {
        if (null == enums)
        {
            enums = values();
        }
        for (int i = 0; i < enums.length; i++)
        {
            if (enums[i].value == value)
            {
                return enums[i];
            }
        }
        return null;
    }
}
