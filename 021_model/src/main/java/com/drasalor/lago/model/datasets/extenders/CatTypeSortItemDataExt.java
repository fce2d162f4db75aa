/*
 * Maps the two Cat type sort keys to kty-prefixed columns through the static getSortFieldName. It
 * returns null for CatTypeSortKeyNone or any other value, where several sibling classes return an
 * empty string.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public class CatTypeSortItemDataExt extends SortItemDataExt {
    
    public final static short CatTypeSortKeyNone                    = 0;
    public final static short CatTypeSortKeyCatTypeKey              = 1;
    public final static short CatTypeSortKeyName                    = 2;

    public CatTypeSortItemDataExt(SortItemData dataSet) {
        super(dataSet);
    }

    public static String getSortFieldName(short field){
        switch(field){
            case CatTypeSortKeyCatTypeKey:          return "ktykeyi";
            case CatTypeSortKeyName:                return "ktybezc";
            default:                                return null;
        }
    }
}
