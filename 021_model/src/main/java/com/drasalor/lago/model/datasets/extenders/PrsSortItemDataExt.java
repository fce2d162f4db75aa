/*
 * Defines the Prs sort keys as short codes from 0x0 to 0x1C and maps a key to the field name to
 * sort by. Keys without a field and unknown codes return an empty string, never null. The lookup
 * method is static and named GetSortFieldName with a capital G, unlike several sibling classes.
 * Callers must use this exact name, and being static it is chosen by the class named in the call,
 * not by an instance. The constructor only forwards the SortItemData to SortItemDataExt.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public final class PrsSortItemDataExt extends SortItemDataExt {
    public static final short PrsSortKeyNone            = 0x0;
    public static final short PrsSortKeyArtKey          = 0x1;
    public static final short PrsSortKeyKav             = 0x2;
    public static final short PrsSortKeyPrsNumber       = 0x3;
    public static final short PrsSortKeyPrice           = 0x4;
    public static final short PrsSortKeyVF1             = 0x5;
    public static final short PrsSortKeyVF2             = 0x6;
    public static final short PrsSortKeyVF3             = 0x7;
    public static final short PrsSortKeyVF4             = 0x8;
    public static final short PrsSortKeyVF5             = 0x9;
    public static final short PrsSortKeyVF6             = 0xA;
    public static final short PrsSortKeyVF7             = 0xB;
    public static final short PrsSortKeyVF8             = 0xC;
    public static final short PrsSortKeyVF9             = 0xD;
    public static final short PrsSortKeyVF10            = 0xE;
    /**
     * LastChange sits between VF10 and the article keys.
     */
    public static final short PrsSortKeyLastChange      = 0xF;
    /**
     * The three article keys (0x10 to 0x12) have no case that sets a field, so they return an
     * empty string.
     */
    public static final short PrsSortKeyArtName         = 0x10;
    public static final short PrsSortKeyArtNumber       = 0x11;
    public static final short PrsSortKeyArtOrderNumber  = 0x12;
    /**
     * VF11 to VF20 take codes 0x13 to 0x1C, after the article keys, so the VF codes are not one
     * contiguous range. VF10 is 0xE and VF11 is 0x13.
     */
    public static final short PrsSortKeyVF11            = 0x13;
    public static final short PrsSortKeyVF12            = 0x14;
    public static final short PrsSortKeyVF13            = 0x15;
    public static final short PrsSortKeyVF14            = 0x16;
    public static final short PrsSortKeyVF15            = 0x17;
    public static final short PrsSortKeyVF16            = 0x18;
    public static final short PrsSortKeyVF17            = 0x19;
    public static final short PrsSortKeyVF18            = 0x1A;
    public static final short PrsSortKeyVF19            = 0x1B;
    public static final short PrsSortKeyVF20            = 0x1C;


    public PrsSortItemDataExt(SortItemData dataSet){
        super(dataSet);
    }
    
    public static String GetSortFieldName(short orderBy) {
        // Starts empty, which is what None, the article keys and unknown codes return.
        String field = "";

        switch(orderBy){
            // Every key with a case maps to a field whose name begins with prs. The VF keys map by
            // number, for example VF7 to prsvf7c.
            case PrsSortKeyArtKey:
                field = "prsartkeyi";
                break;
            case PrsSortKeyKav:
                field = "prskavkeyi";
                break;
            case PrsSortKeyPrsNumber:
                field = "prsnums";
                break;
            case PrsSortKeyPrice:
                field = "prsprsc";
                break;
            case PrsSortKeyVF1:
                field = "prsvf1c";
                break;
            case PrsSortKeyVF2:
                field = "prsvf2c";
                break;
            case PrsSortKeyVF3:
                field = "prsvf3c";
                break;
            case PrsSortKeyVF4:
                field = "prsvf4c";
                break;
            case PrsSortKeyVF5:
                field = "prsvf5c";
                break;
            case PrsSortKeyVF6:
                field = "prsvf6c";
                break;
            case PrsSortKeyVF7:
                field = "prsvf7c";
                break;
            case PrsSortKeyVF8:
                field = "prsvf8c";
                break;
            case PrsSortKeyVF9:
                field = "prsvf9c";
                break;
            case PrsSortKeyVF10:
                field = "prsvf10c";
                break;
            case PrsSortKeyVF11:
                field = "prsvf11c";
                break;
            case PrsSortKeyVF12:
                field = "prsvf12c";
                break;
            case PrsSortKeyVF13:
                field = "prsvf13c";
                break;
            case PrsSortKeyVF14:
                field = "prsvf14c";
                break;
            case PrsSortKeyVF15:
                field = "prsvf15c";
                break;
            case PrsSortKeyVF16:
                field = "prsvf16c";
                break;
            case PrsSortKeyVF17:
                field = "prsvf17c";
                break;
            case PrsSortKeyVF18:
                field = "prsvf18c";
                break;
            case PrsSortKeyVF19:
                field = "prsvf19c";
                break;
            case PrsSortKeyVF20:
                field = "prsvf20c";
                break;
            case PrsSortKeyLastChange:
                field = "prsdlad";
                break;
            // default sits ahead of the listed keys and falls through to their shared break, so
            // unknown codes end exactly like them.
            default:
                // These keys have no sort field
            case PrsSortKeyNone:
            case PrsSortKeyArtName:
            case PrsSortKeyArtNumber:
            case PrsSortKeyArtOrderNumber:
                break;
        }

        // Example: PrsSortKeyVF12 (0x14) returns prsvf12c, PrsSortKeyLastChange (0xF) returns
        // prsdlad, and PrsSortKeyArtName (0x10) returns an empty string.
        return field;
    }
}
