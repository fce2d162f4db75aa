/*
 * Maps the short type codes stored for these records onto enum constants. Each constant carries
 * its code in value, and getEnum scans the constants in declaration order for the one whose code
 * matches.
 */
package com.drasalor.lago.model.enums;

public enum UntTypeEnum
{
    
    
    STDEXPORT((short) 0x0000),
    COMPIMPORT((short) 0x0001),
    XMLEXPORT((short) 0x0002),
    STDIMPORT((short) 0x0003),
    XMLEXPORT2((short) 0x0004),
    TRANSLATION((short) 0x0005),
    KAUFLAND_NILS((short) 0x0006),
    KAUFLAND_IMPORTPRINTINGPLANTS((short) 0x0007),
    CORR_DOC_IMPORT((short) 0x0008),
    IMPORT_OFFLINE_XT_DOCUMENT((short) 0x0009),    
    /**
     * The codes are not contiguous here: 0x000A has no constant, so getEnum((short) 0x000A) falls
     * through to null.
     */
    IMPORT_APRIMO_CORRECTIONS((short) 0x000B),
    EXPORT_WEB_SHOP((short) 0x000C),
    IMPORT_MASTER_DATA((short) 0x000D),
    MSC_ELEMENT_EXCEL_EXPORT((short) 0x000E),
    IMAGE_ORDER_IMPORT((short) 0x000F),
    PROP_TYPE_MAP((short) 0x0010);

    // ----- Class methoden ----- //
    private static UntTypeEnum[] enums = null;

    public static UntTypeEnum getEnum( final short value )
    {
        // values() returns a new array on every call, so the first lookup stores it and later
        // lookups reuse it.
        if (null == enums) 
        {
            enums = values();
        }
        for (int enumCounter = 0; enumCounter < enums.length; enumCounter++) 
        {
            if (enums[enumCounter].value == value) 
            {
                return enums[enumCounter];
            }
        }
        // An unknown code, including any negative short, yields null rather than an exception, so
        // callers must check the result.
        return null;
    }

    public final short value;

    private UntTypeEnum( final short value )
    {
        this.value = value;
    }

}
