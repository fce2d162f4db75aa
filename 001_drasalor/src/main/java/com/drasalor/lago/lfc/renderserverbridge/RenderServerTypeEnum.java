/*
 * Package-private list of render server kinds, each with an int code; RenderServerConfig accepts
 * only XPRESS.
 */
package com.drasalor.lago.lfc.renderserverbridge;

/**
 * Rendering server type
 */
enum RenderServerTypeEnum
{
    /** XPress */
    XPRESS(0),  
    /** InDesign, not supported */
    INDESIGN(1);

    private static RenderServerTypeEnum enums[] = values();
    /** is the internal value */
    public final int value;

    private RenderServerTypeEnum(int value)
    {
        this.value = value;
    }

    /**
     * Scans every constant and keeps the last whose code matches, so an unknown code returns null.
     */
    public static RenderServerTypeEnum getEnum(int value)
    {
        RenderServerTypeEnum result = null;
        for(int i = 0; i < enums.length; i++)
            if(enums[i].value == value)
                result = enums[i];

        return result;
    }
}
