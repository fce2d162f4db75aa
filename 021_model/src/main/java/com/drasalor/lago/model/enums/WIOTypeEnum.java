package com.drasalor.lago.model.enums;

/**
 * This enum describes a list of WIO type values
 * 
 * This class ist responsabel for converting inter-application integers into programming language enums
 * 
 */
public enum WIOTypeEnum
{
    /**
     * Codes 0 to 2 are the stored type values and must stay unique.
     */
    WIOType_WebImage_Order((short) 0x0000L)                
    ,WIOType_PDF_Merge((short) 0x0001L)
    ,WIOType_WebImage_Order_Group((short) 0x0002L);

    public final short value;

    static WIOTypeEnum[] enums = null;

    /**
     * Initializing enum value stuff
     * 
     * @param value
     */
    private WIOTypeEnum(final short value)
    {
        this.value = value;
    }
    
    
    /**
     * Caches values() on first use. Codes outside 0 to 2 return null.
     */
    public static WIOTypeEnum getEnum(final short value) {
        if (null == enums)
        {
            enums = WIOTypeEnum.values();
        }
        for (int enumCounter = 0; enumCounter < enums.length; enumCounter++) {
            if (enums[enumCounter].value == value) {
                return enums[enumCounter];
            }
        }
        return null;
    }
    
}
