package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Knows all possible keys of the {@link com.drasalor.lago.model.datasets.AssemblyData} dataset, and gives you a method for
 * getting the fieldname for a dedicated key. <br>
 * 
 */
public final class AvzSortItemDataExt extends SortItemDataExt {

    /**
     * Keys 1 to 6 map to the six avz columns in GetSortFieldName; None has no case.
     */
    public static final short  AvzSortKeyNone = 0;
    public static final short  AvzSortKeyKey  = 1;
    public static final short  AvzSortKeyAdc  = 2;
    public static final short  AvzSortKeyKvt  = 3;
    public static final short  AvzSortKeyNums = 4;
    public static final short  AvzSortKeyVFrd = 5;
    public static final short  AvzSortKeyVTod = 6;

    /**
     * @param dataSet the SortItemData to use
     */
    public AvzSortItemDataExt(final SortItemData dataSet) {
        super(dataSet);
    }

    /**
     * Get the fieldname of the given key
     * 
     * @param aField The key to get the fieldname for
     * @return The fieldname or "" if key could not be found
     */
    public static String GetSortFieldName(final short aField) {
        switch (aField) {

        case AvzSortKeyKey:
            return "avzkeyi";
        case AvzSortKeyAdc:
            return "avzadckeyi";
        case AvzSortKeyKvt:
            return "avzkvtkeyi";
        case AvzSortKeyNums:
            return "avznums";
        case AvzSortKeyVFrd:
            return "avzvfrd";
        case AvzSortKeyVTod:
            return "avzvtod";

        default:
            // None and any value outside 1 to 6 give the empty name.
            return "";
        }
    }
}
