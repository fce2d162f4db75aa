/*
 * Names the upload kinds by strings equal to the constant names. getEnum matches an incoming
 * string exactly against those strings, and getType hands the same string back, so the two
 * round-trip.
 */
package com.drasalor.lago.model.enums;

/**
 * This enum describes the different UploadTypes
 * 
 * 
 */
public enum UploadTypesEnum
{
    SUPPLIER_MAIL_TEMPLATE("SUPPLIER_MAIL_TEMPLATE"),
    TRANSFER("TRANSFER"),
    REPORT_DEFINITION("REPORT_DEFINITION"),
    ASSET_IMPORT("ASSET_IMPORT"),
    TRANSFER_CONFIGURATION("TRANSFER_CONFIGURATION"),
    UI_THEME("UI_THEME");

    private final String type;

    // ---------------------------------------------- CLASS METHODEN

    private static UploadTypesEnum[] enums = null;

    public static UploadTypesEnum getEnum(final String type)
    {
        if (null == enums)
        {
            enums = values();
        }
        for (int enumCounter = 0; enumCounter < enums.length; enumCounter++)
        {
            // The match calls equals on the stored string and is case-sensitive, so "transfer"
            // does not find TRANSFER, and a null argument matches nothing and yields null.
            if (enums[enumCounter].type.equals(type))
            {
                return enums[enumCounter];
            }
        }
        return null;
    }

    private UploadTypesEnum(final String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

}
