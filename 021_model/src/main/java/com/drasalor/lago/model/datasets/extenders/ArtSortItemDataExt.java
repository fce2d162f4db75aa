/*
 * Maps the numeric sort keys of the Art dataset to column names through the static
 * getSortFieldName, whose name starts lower-case here, unlike in the Aez and ArtRef classes. Any
 * key without a case, None included, falls back to "artbezc", the column that ArtSortKeyName maps
 * to, instead of an empty string. As a result every call returns a non-empty column name.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Knows all possible keys of the {@link com.drasalor.lago.model.datasets.ArtData} dataset, and gives you a method for
 * getting the fieldname for a dedicated key.
 * 
 */
public final class ArtSortItemDataExt extends SortItemDataExt {

    public static final short ArtSortKeyNone                 = 0;
    public static final short ArtSortKeyId                   = 1;
    public static final short ArtSortKeyArtNoAsString        = 2;
    /**
     * Each AsNumber key is 100 plus its AsString counterpart (102 and 103). getSortFieldName has
     * no case for them, so they return the default "artbezc" rather than "artanrc" or "artbnrc".
     */
    public static final short ArtSortKeyArtNoAsNumber        = 102;
    public static final short ArtSortKeyOrderNoAsString      = 3;
    public static final short ArtSortKeyOrderNoAsNumber      = 103;
    public static final short ArtSortKeyName                 = 4;
    public static final short ArtSortKeyInfo                 = 5;
    /**
     * ArtSortKeyAty, Kav, Catalog and Department have no case either, so they also sort on
     * "artbezc".
     */
    public static final short ArtSortKeyAty                  = 6;
    public static final short ArtSortKeyKav                  = 7;
    public static final short ArtSortKeyVF1                  = 8;
    public static final short ArtSortKeyVF2                  = 9;
    public static final short ArtSortKeyVF3                  = 10;
    public static final short ArtSortKeyVF4                  = 11;
    public static final short ArtSortKeyVF5                  = 12;
    public static final short ArtSortKeyVF6                  = 13;
    public static final short ArtSortKeyVF7                  = 14;
    public static final short ArtSortKeyVF8                  = 15;
    public static final short ArtSortKeyVF9                  = 16;
    public static final short ArtSortKeyVF10                 = 17;
    public static final short ArtSortKeyDeleteFlag           = 18;
    public static final short ArtSortKeyLastChange           = 19;
    public static final short ArtSortKeyValidFrom            = 20;
    public static final short ArtSortKeyValidTo              = 21;
    public static final short ArtSortKeyCatalog              = 22;
    public static final short ArtSortKeyDepartment           = 23;

    /**
     * Constructor.
     * 
     * @param aSortItemData SortItemData to use
     */
    public ArtSortItemDataExt(final SortItemData aSortItemData) {
        super(aSortItemData);
    }

    /**
     * For example, 19 (ArtSortKeyLastChange) returns "artdlad". Both 0 (ArtSortKeyNone) and 102
     * (ArtSortKeyArtNoAsNumber) reach the default and return "artbezc", the same result as 4
     * (ArtSortKeyName).
     */
    public static String getSortFieldName(final short aField) {
        switch (aField) {
        // Artikel
        case ArtSortKeyId:
            return "artkeyi";
        case ArtSortKeyArtNoAsString:
            return "artanrc";
        case ArtSortKeyOrderNoAsString:
            return "artbnrc";
        case ArtSortKeyName:
            return "artbezc";
        case ArtSortKeyInfo:
            return "artinfc";
        case ArtSortKeyVF1:
            return "artvf1c";
        case ArtSortKeyVF2:
            return "artvf2c";
        case ArtSortKeyVF3:
            return "artvf3c";
        case ArtSortKeyVF4:
            return "artvf4c";
        case ArtSortKeyVF5:
            return "artvf5c";
        case ArtSortKeyVF6:
            return "artvf6c";
        case ArtSortKeyVF7:
            return "artvf7c";
        case ArtSortKeyVF8:
            return "artvf8c";
        case ArtSortKeyVF9:
            return "artvf9c";
        case ArtSortKeyVF10:
            return "artvf10c";
        case ArtSortKeyDeleteFlag:
            return "artdels";
        case ArtSortKeyLastChange:
            return "artdlad";
        case ArtSortKeyValidFrom:
            return "artvfrd";
        case ArtSortKeyValidTo:
            return "artvtod";
        // Unmatched keys return a real column here rather than "", so the result alone does not
        // show whether the key was known.
        default:
            return "artbezc";
        }
    }
}
