package com.drasalor.lago.model.enums;

/**
 * This enum describes a list of Workgroup flags
 * 
 * This class ist responsabel for converting inter-application integers into programming language enums
 * 
 */
public enum WorkgroupFlagsEnum
{
    /**
     * This flag indicates the main group of the user
     */
    MAIN_GROUP(1);

    public final int value;

    private WorkgroupFlagsEnum(final int value)
    {
        this.value = value;
    }

    /**
     * Tests equality, not bits: a flag word of 3 returns null even though it includes MAIN_GROUP's
     * bit 1.
     */
    public static WorkgroupFlagsEnum getEnum(final int flag)
    {
        if (flag == WorkgroupFlagsEnum.MAIN_GROUP.value)
        {
            return MAIN_GROUP;
        }
        return null;
    }
    
}
