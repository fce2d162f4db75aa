/*
 * Translates the numeric sort keys of the Aez dataset into the column names a sort is built on.
 * The short constants fall into two blocks: 0 to 26 for article and aez columns, and 40 to 84 for
 * Ele columns, with 84 carried under the Aez prefix. GetSortFieldName is static and needs no
 * instance. The constructor only hands a SortItemData to the SortItemDataExt superclass. A key
 * that has no case in the switch, including both None keys, yields an empty string.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Knows all possible keys of the {@link com.drasalor.lago.model.datasets.AezData} dataset, and gives
 * you a method for getting the fieldname for a dedicated key.
 * 
 */
public final class AezSortItemDataExt extends SortItemDataExt {

    /**
     * GetSortFieldName matches these values as case labels, so each key that appears there must
     * keep a value distinct from every other case label, or the class no longer compiles.
     * AezSortKeyAty, AezSortKeyKav and AezSortKeyCatalog are declared but have no case, so they
     * map to an empty string.
     */
    public static final short AezSortKeyNone = 0;
    public static final short AezSortKeyArtId = 1;
    public static final short AezSortKeyArtArtNumber = 2;
    public static final short AezSortKeyArtOrderNumber = 3;
    public static final short AezSortKeyArtName = 4;
    public static final short AezSortKeyArtInfo = 5;
    public static final short AezSortKeyAty = 6;
    public static final short AezSortKeyKav = 7;
    public static final short AezSortKeyArtVF1 = 8;
    public static final short AezSortKeyArtVF2 = 9;
    public static final short AezSortKeyArtVF3 = 10;
    public static final short AezSortKeyArtVF4 = 11;
    public static final short AezSortKeyArtVF5 = 12;
    public static final short AezSortKeyArtVF6 = 13;
    public static final short AezSortKeyArtVF7 = 14;
    public static final short AezSortKeyArtVF8 = 15;
    public static final short AezSortKeyArtVF9 = 16;
    public static final short AezSortKeyArtVF10 = 17;
    public static final short AezSortKeyArtDeleteFlag = 18;
    public static final short AezSortKeyArtLastChange = 19;
    public static final short AezSortKeyArtValidFrom = 20;
    public static final short AezSortKeyArtValidTo = 21;
    public static final short AezSortKeyCatalog = 22;
    public static final short AezSortKeySequenceNo = 23;
    public static final short AezSortKeyEleId = 24;
    public static final short AezSortKeyAezBprc = 25;
    public static final short AezSortKeyAezBpoc = 26;

    /**
     * The Ele block starts at 40 and leaves 27 to 39 unused, so its values cannot collide with the
     * first block. AezEleSortKeyEty, Kav, Art, Raf, RasterSize, Section, Catalog, FolioFirstPage,
     * FolioLastPage, Abp, Sta and Zpl have no case in the switch and yield an empty string.
     */
    public static final short AezEleSortKeyNone = 40;
    public static final short AezEleSortKeyEty = 41;
    public static final short AezEleSortKeyId = 42;
    public static final short AezEleSortKeyKav = 43;
    public static final short AezEleSortKeyName = 44;
    public static final short AezEleSortKeyInfo = 45;
    public static final short AezEleSortKeyArt = 46;
    public static final short AezEleSortKeyPrc = 47;
    public static final short AezEleSortKeyFirstPage = 48;
    public static final short AezEleSortKeyLastPage = 49;
    public static final short AezEleSortKeyRaf = 50;
    public static final short AezEleSortKeyOrderNo = 51;
    public static final short AezEleSortKeyPositionNo = 52;
    public static final short AezEleSortKeyPositionType = 53;
    public static final short AezEleSortKeyVF1 = 54;
    public static final short AezEleSortKeyVF2 = 55;
    public static final short AezEleSortKeyVF3 = 56;
    public static final short AezEleSortKeyVF4 = 57;
    public static final short AezEleSortKeyVF5 = 58;
    public static final short AezEleSortKeyVF6 = 59;
    public static final short AezEleSortKeyVF7 = 60;
    public static final short AezEleSortKeyVF8 = 61;
    public static final short AezEleSortKeyVF9 = 62;
    public static final short AezEleSortKeyVF10 = 63;
    public static final short AezEleSortKeyCNo = 64;
    public static final short AezEleSortKeyRasterSize = 65;
    public static final short AezEleSortKeyDeleteFlag = 66;
    public static final short AezEleSortKeyKind = 67;
    public static final short AezEleSortKeySection = 68;
    public static final short AezEleSortKeyRasterNo = 69;
    public static final short AezEleSortKeyLastChange = 70;
    public static final short AezEleSortKeyValidFrom = 71;
    public static final short AezEleSortKeyValidTo = 72;
    public static final short AezEleSortKeyMaintenanceStatus = 73;
    public static final short AezEleSortKeyCatalog = 74;
    public static final short AezEleSortKeyPlacement = 75;
    public static final short AezEleSortKeyVersioningFlag = 76;
    public static final short AezEleSortKeyFolioFirstPage = 77;
    public static final short AezEleSortKeyFolioLastPage = 78;
    public static final short AezEleSortKeyAbp = 79;
    public static final short AezEleSortKeySta = 80;
    public static final short AezEleSortKeyZpl = 81;
    public static final short AezEleSortKeyOwnc = 82;
    public static final short AezEleSortKeyGroupOrder = 83;
    /**
     * This key is declared with the Aez prefix but numbered right after the Ele block, and it maps
     * to the aez-prefixed column aeztmtc.
     */
    public static final short AezSortKeyAezTmtc = 84;

    /**
     * Constructor
     * 
     * @param dataSet the SortItemData to use
     */
    public AezSortItemDataExt(SortItemData dataSet) {
        // The dataset is passed unchanged to the SortItemDataExt superclass, and this class keeps
        // no state of its own.
        super(dataSet);
    }

    /**
     * Get the fieldname of the given key
     * 
     * @param field The key to get the fieldname for
     * @return The fieldname or "" if key could not be found
     */
    public static String GetSortFieldName(short field) {
        // Each case returns at once, so no case falls through. For example, a field value of 2
        // matches AezSortKeyArtArtNumber and returns "artanrc", while 6 (AezSortKeyAty) has no
        // case, reaches the default and returns "".
        switch (field) {
            // Artikel
            case AezSortKeyArtId:
                // The article id sorts on aezartkeyi, an aez-prefixed column, while the other
                // article keys below map to art-prefixed columns.
                return "aezartkeyi";
            case AezSortKeyArtArtNumber:
                return "artanrc";
            case AezSortKeyArtOrderNumber:
                return "artbnrc";
            case AezSortKeyArtName:
                return "artbezc";
            case AezSortKeyArtInfo:
                return "artinfc";
            case AezSortKeyArtVF1:
                return "artvf1c";
            case AezSortKeyArtVF2:
                return "artvf2c";
            case AezSortKeyArtVF3:
                return "artvf3c";
            case AezSortKeyArtVF4:
                return "artvf4c";
            case AezSortKeyArtVF5:
                return "artvf5c";
            case AezSortKeyArtVF6:
                return "artvf6c";
            case AezSortKeyArtVF7:
                return "artvf7c";
            case AezSortKeyArtVF8:
                return "artvf8c";
            case AezSortKeyArtVF9:
                return "artvf9c";
            case AezSortKeyArtVF10:
                return "artvf10c";
            case AezSortKeyArtDeleteFlag:
                return "artdels";
            case AezSortKeyArtLastChange:
                return "artdlad";
            case AezSortKeyArtValidFrom:
                return "artvfrd";
            case AezSortKeyArtValidTo:
                return "artvtod";

            // AEZ
            case AezSortKeySequenceNo:
                // AezSortKeySequenceNo is 23 and AezSortKeyEleId is 24. Here the Ele id sorts on
                // the aezprokeyi column, not on the pro-prefixed prokeyi that AezEleSortKeyId (42)
                // returns.
                return "aeznums";
            case AezSortKeyEleId:
                return "aezprokeyi";
            case AezSortKeyAezBprc:
                return "aezbprc";
            case AezSortKeyAezBpoc:
                return "aezbpoc";

            // ELE
            case AezEleSortKeyId:
                // From here on, the Ele keys map to pro-prefixed columns, apart from the group
                // order key near the end.
                return "prokeyi";
            case AezEleSortKeyName:
                return "probezc";
            case AezEleSortKeyInfo:
                return "proinfc";
            case AezEleSortKeyPrc:
                return "proprsnums";
            case AezEleSortKeyFirstPage:
                return "prosnei";
            case AezEleSortKeyLastPage:
                return "prosnli";

            case AezEleSortKeyOrderNo:
                return "pronums";
            case AezEleSortKeyPositionNo:
                return "propnrs";
            // AezEleSortKeyPositionType (53) and AezEleSortKeyKind (67) both return "proptys", so
            // sorting by either key orders rows the same way.
            case AezEleSortKeyPositionType:
                return "proptys";
            case AezEleSortKeyVF1:
                return "provf1c";
            case AezEleSortKeyVF2:
                return "provf2c";
            case AezEleSortKeyVF3:
                return "provf3c";
            case AezEleSortKeyVF4:
                return "provf4c";
            case AezEleSortKeyVF5:
                return "provf5c";
            case AezEleSortKeyVF6:
                return "provf6c";
            case AezEleSortKeyVF7:
                return "provf7c";
            case AezEleSortKeyVF8:
                return "provf8c";
            case AezEleSortKeyVF9:
                return "provf9c";
            case AezEleSortKeyVF10:
                return "provf10c";
            case AezEleSortKeyCNo:
                return "procnrs";
            case AezEleSortKeyDeleteFlag:
                return "prodels";
            case AezEleSortKeyKind:
                return "proptys";
            case AezEleSortKeyRasterNo:
                return "prorfns";
            case AezEleSortKeyLastChange:
                return "prodlad";
            case AezEleSortKeyValidFrom:
                return "provfrd";
            case AezEleSortKeyValidTo:
                return "provtod";
            case AezEleSortKeyMaintenanceStatus:
                return "prorfgs";
            case AezEleSortKeyPlacement:
                return "propfgs";
            case AezEleSortKeyVersioningFlag:
                return "provafs";
            case AezEleSortKeyOwnc:
                return "proownc";
            case AezEleSortKeyGroupOrder:
                // AezEleSortKeyGroupOrder (83) is the one Ele key that maps to a ppz-prefixed
                // column instead of a pro-prefixed one.
                return "ppzeidi";

            case AezSortKeyAezTmtc:
                return "aeztmtc";
            // This branch is reached by both None keys, by values outside the declared ones and by
            // declared keys without a case. Callers receive "" here, whereas
            // CatTypeSortItemDataExt returns null for unmatched keys.
            default:
                return "";
        }
    }
}
