/*
 * Maps the numeric sort keys of the ArtRef dataset to column names through the static
 * GetSortFieldName, while the constructor just forwards a SortItemData to the SortItemDataExt
 * superclass. Keys 0 to 22 carry the same names and values as the article keys of
 * AezSortItemDataExt, and 23 and 24 add lnk- and lca-prefixed columns. Unmatched keys yield an
 * empty string.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Knows all possible keys of the {@link com.drasalor.lago.model.datasets.ArtRefData} dataset, and gives you a method for
 * getting the fieldname for a dedicated key.
 * 
 */
public final class ArtRefSortItemDataExt extends SortItemDataExt {

    /**
     * ArtRefSortKeyNone, ArtRefSortKeyAty, ArtRefSortKeyKav and ArtRefSortKeyCatalog have no case
     * in GetSortFieldName, so they map to an empty string.
     */
    public static final short  ArtRefSortKeyNone           = 0;
    public static final short  ArtRefSortKeyArtId          = 1;
    public static final short  ArtRefSortKeyArtArtNumber   = 2;
    public static final short  ArtRefSortKeyArtOrderNumber = 3;
    public static final short  ArtRefSortKeyArtName        = 4;
    public static final short  ArtRefSortKeyArtInfo        = 5;
    public static final short  ArtRefSortKeyAty            = 6;
    public static final short  ArtRefSortKeyKav            = 7;
    public static final short  ArtRefSortKeyArtVF1         = 8;
    public static final short  ArtRefSortKeyArtVF2         = 9;
    public static final short  ArtRefSortKeyArtVF3         = 10;
    public static final short  ArtRefSortKeyArtVF4         = 11;
    public static final short  ArtRefSortKeyArtVF5         = 12;
    public static final short  ArtRefSortKeyArtVF6         = 13;
    public static final short  ArtRefSortKeyArtVF7         = 14;
    public static final short  ArtRefSortKeyArtVF8         = 15;
    public static final short  ArtRefSortKeyArtVF9         = 16;
    public static final short  ArtRefSortKeyArtVF10        = 17;
    public static final short  ArtRefSortKeyArtDeleteFlag  = 18;
    public static final short  ArtRefSortKeyArtLastChange  = 19;
    public static final short  ArtRefSortKeyArtValidFrom   = 20;
    public static final short  ArtRefSortKeyArtValidTo     = 21;
    public static final short  ArtRefSortKeyCatalog        = 22;

    /**
     * The link and range keys follow ArtRefSortKeyCatalog directly at 23 and 24. A new key needs a
     * value that no case label in GetSortFieldName already uses, or the switch will not compile.
     */
    public static final short  ArtRefSortKeyLnkNumber      = 23;
    public static final short  ArtRefSortKeyLcaRange       = 24;

    /**
     * Constructor.
     * 
     * @param dataSet SortItemData to use
     */
    public ArtRefSortItemDataExt(final SortItemData dataSet) {
        // The dataset is forwarded to the SortItemDataExt superclass without being stored here.
        super(dataSet);
    }

    /**
     * Each case returns directly. For instance, 23 (ArtRefSortKeyLnkNumber) returns "lnknums", and
     * 22 (ArtRefSortKeyCatalog) falls to the default and returns "". The id key returns "artkeyi",
     * where the matching key of AezSortItemDataExt returns "aezartkeyi".
     */
    public static String GetSortFieldName(final short aField) {
        switch (aField) {
        // Artikel
        case ArtRefSortKeyArtId:
            return "artkeyi";
        case ArtRefSortKeyArtArtNumber:
            return "artanrc";
        case ArtRefSortKeyArtOrderNumber:
            return "artbnrc";
        case ArtRefSortKeyArtName:
            return "artbezc";
        case ArtRefSortKeyArtInfo:
            return "artinfc";
        case ArtRefSortKeyArtVF1:
            return "artvf1c";
        case ArtRefSortKeyArtVF2:
            return "artvf2c";
        case ArtRefSortKeyArtVF3:
            return "artvf3c";
        case ArtRefSortKeyArtVF4:
            return "artvf4c";
        case ArtRefSortKeyArtVF5:
            return "artvf5c";
        case ArtRefSortKeyArtVF6:
            return "artvf6c";
        case ArtRefSortKeyArtVF7:
            return "artvf7c";
        case ArtRefSortKeyArtVF8:
            return "artvf8c";
        case ArtRefSortKeyArtVF9:
            return "artvf9c";
        case ArtRefSortKeyArtVF10:
            return "artvf10c";
        case ArtRefSortKeyArtDeleteFlag:
            return "artdels";
        case ArtRefSortKeyArtLastChange:
            return "artdlad";
        case ArtRefSortKeyArtValidFrom:
            return "artvfrd";
        case ArtRefSortKeyArtValidTo:
            return "artvtod";

        case ArtRefSortKeyLnkNumber:
            return "lnknums";
        case ArtRefSortKeyLcaRange:
            return "lcarngs";

        // Here an empty string is returned rather than a fallback column, while ArtSortItemDataExt
        // falls back to "artbezc" for unmatched keys.
        default:
            return "";
        }
    }
}
