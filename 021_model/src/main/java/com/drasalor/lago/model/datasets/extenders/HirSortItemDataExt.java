package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Sort keys 0x0 to 0x4, with a lookup from each key to its sort field.
 */
public final class HirSortItemDataExt extends SortItemDataExt{
    public static final short HirSortKeyNone    = 0x0;
    public static final short HirSortKeyName    = 0x1;
    public static final short HirSortKeyUserName= 0x2;
    public static final short HirSortKeyNumber  = 0x3;
    public static final short HirSortKeyVarKey 	= 0x4;

    public HirSortItemDataExt(SortItemData dataSet){
        super(dataSet);
    }
    
    /**
     * Get fieldname to corresponding value of the trv function
     * return empty string if given function does not need keyfield
     * @param orderBy trvOrderByVV Orderby value
     * @return String
     */
    public static String GetSortFieldName(short orderBy){
        // Starts empty, so HirSortKeyNone and any unknown value return "" rather than null, unlike
        // EleSortItemDataExt.
        String sFkyFieldKey = "";
        switch(orderBy){
            case HirSortKeyName:        sFkyFieldKey = "hirbezc";           break;
            case HirSortKeyUserName:    sFkyFieldKey = "hirbnunamc";    	break;
            case HirSortKeyNumber:    	sFkyFieldKey = "hirnumi";     		break;
            case HirSortKeyVarKey:  	sFkyFieldKey = "hirvarkeyi"; 	    break;
            case HirSortKeyNone: 
            default:
                break;
        }
        return sFkyFieldKey;
    }
}
