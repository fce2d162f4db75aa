/*
 * Defines property sort keys as short codes from 0 to 21 and maps a key to the field name to sort
 * by. Keys with no field and unknown codes return an empty string, so the result is never null.
 * The field names come from several prefixes (afl, fty, kvt, art, faz), so one key set sorts on
 * fields from more than one group. The constructor only forwards the SortItemData to
 * SortItemDataExt.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public final class PropSortItemDataExt extends SortItemDataExt {
    public static final short PropSortKeyNone           = 0x0;
    public static final short PropSortKeyName           = 0x1;
    public static final short PropSortKeyInfo           = 0x2;
    public static final short PropSortKeyValue          = 0x3;
    public static final short PropSortKeyVariant        = 0x4;
    public static final short PropSortKeyArtName        = 0x5;
    public static final short PropSortKeyArtNumber      = 0x6;
    public static final short PropSortKeyArtOrderNumber = 0x7;
    public static final short PropSortKeyVF1            = 0x8;
    public static final short PropSortKeyVF2            = 0x9;
    public static final short PropSortKeyVF3            = 0xA;
    public static final short PropSortKeyVF4            = 0xB;
    public static final short PropSortKeyVF5            = 0xC;
    public static final short PropSortKeyNumber         = 0xD;
    public static final short PropSortKeyLastChange     = 0xE;
    public static final short PropSortKeyNumberVirtual  = 0xF;
    public static final short PropSortKeyDepartment     = 0x10;
    public static final short PropSortKeyScope          = 0x11;
    public static final short PropSortKeyImportName     = 0x12;
    public static final short PropSortKeyAltName        = 0x13;
    public static final short PropSortKeyCategory        = 0x14;
    /**
     * Written in decimal, 21 equals 0x15 and continues the sequence right after Category (0x14).
     */
    public static final short PropSortKeyNotEmpty		= 21;

    public PropSortItemDataExt(SortItemData dataSet){
        super(dataSet);
    }
    
    /**
     * Gets fieldname to corresponding field of the trv function
     * Returns empty string if given function does not need key field
     * @param orderBy Edf_OrderBy wanted
     * @return Fieldnames
     */
    public static String getSortFieldName(short orderBy){
        // This empty start value is what None, Category, NumberVirtual, AltName and any unknown
        // code return.
        String field = "";
        switch(orderBy){
            case PropSortKeyInfo:
                field = "aflinfc";
                break;
            case PropSortKeyValue:
                field = "aflfldc";
                break;
            case PropSortKeyVariant:
                field = "kvtbezc";
                break;
            case PropSortKeyArtName:
                field = "artbezc";
                break;
            case PropSortKeyArtNumber:
                field = "artanrc";
                break;
            case PropSortKeyArtOrderNumber:
                field = "artbnrc";
                break;
            case PropSortKeyVF1:
                field = "aflvf1c";
                break;
            case PropSortKeyVF2:
                field = "aflvf2c";
                break;
            case PropSortKeyVF3:
                field = "aflvf3c";
                break;
            case PropSortKeyVF4:
                field = "aflvf4c";
                break;
            case PropSortKeyVF5:
                field = "aflvf5c";
                break;
            // Name is handled out of code order. Like Scope and ImportName, it maps to an fty
            // field rather than an afl field.
            case PropSortKeyName:
                field = "ftybezc";
                break;
            case PropSortKeyNumber:
                field = "aflnums";
                break;
            case PropSortKeyLastChange:
                field = "afldlad";
                break;
            // Department maps to an art field, like the article name and number keys above.
            case PropSortKeyDepartment:
                field = "artdepkeyi";
                break;
            case PropSortKeyScope:
                field = "ftyscos";
                break;
            case PropSortKeyImportName:
                field = "ftyinac";
                break;
            case PropSortKeyNotEmpty:
            	field = "fazflgi";
            	break;
            // default comes first and falls through to the listed keys' break, so unknown codes
            // behave exactly like those keys.
            default:
            case PropSortKeyNone:
            case PropSortKeyCategory:
            case PropSortKeyNumberVirtual:
            case PropSortKeyAltName:
                // These keys have no sort field
            	break;
        }
        // Example: PropSortKeyVF2 (0x9) returns aflvf2c, PropSortKeyNotEmpty (21) returns fazflgi,
        // and PropSortKeyAltName (0x13) returns an empty string.
        return field;
    }
}
