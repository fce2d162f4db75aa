/*
 * Defines the sort keys for catalog variant type data and maps each one to its column name with a
 * static switch.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public class CatVarTypeSortItemDataExt extends SortItemDataExt {

	public final static short CatVarTypeSortKeyNone 	= 0;
	
	/**
	 * Values 4 to 7 are not assigned here. The VF keys start at 8, the same numbers the VF keys
	 * use in CatVarSortItemDataExt, although the names they map to differ.
	 */
	public final static short CatVarTypeSortKeyCatVarTypeKey 	= 1;
	public final static short CatVarTypeSortKeyName 			= 2;
	public final static short CatVarTypeSortKeyCatType 			= 3;
	              
	public final static short CatVarTypeSortKeyVF1 	= 8;
	public final static short CatVarTypeSortKeyVF2 	= 9;
	public final static short CatVarTypeSortKeyVF3 	= 10;
	public final static short CatVarTypeSortKeyVF4 	= 11;
	public final static short CatVarTypeSortKeyVF5 	= 12;
	public final static short CatVarTypeSortKeyVF6 	= 13;
	public final static short CatVarTypeSortKeyVF7 	= 14;
	public final static short CatVarTypeSortKeyVF8 	= 15;
	public final static short CatVarTypeSortKeyVF9 	= 16;
	public final static short CatVarTypeSortKeyVF10	= 17;
	
	public CatVarTypeSortItemDataExt(final SortItemData dataSet) {
		super(dataSet);
	}	

	/**
	 * Returns the column name for a key. For example, 8 gives "kvtvf1c" and 17 gives "kvtvf10c".
	 */
	public static String getSortFieldName(final short field) {
		String fieldName = "";
		switch(field) {

			////////////KATVARTYPE/////////////
		
			case CatVarTypeSortKeyCatVarTypeKey:
				fieldName = "kvtkeyi";
				break;
			case CatVarTypeSortKeyName:
				fieldName = "kvtbezc";
				break;
			case CatVarTypeSortKeyVF1:
				fieldName = "kvtvf1c";
				break;
			case CatVarTypeSortKeyVF2:
				fieldName = "kvtvf2c";
				break;
			case CatVarTypeSortKeyVF3:
				fieldName = "kvtvf3c";
				break;
			case CatVarTypeSortKeyVF4:
				fieldName = "kvtvf4c";
				break;
			case CatVarTypeSortKeyVF5:
				fieldName = "kvtvf5c";
				break;
			case CatVarTypeSortKeyVF6:
				fieldName = "kvtvf6c";
				break;
			case CatVarTypeSortKeyVF7:
				fieldName = "kvtvf7c";
				break;
			case CatVarTypeSortKeyVF8:
				fieldName = "kvtvf8c";
				break;
			case CatVarTypeSortKeyVF9:
				fieldName = "kvtvf9c";
				break;
			case CatVarTypeSortKeyVF10:
				fieldName = "kvtvf10c";
				break;
			// Reached by zero, by CatVarTypeSortKeyCatType (which has no case), and by any value
			// outside 1, 2 and 8 to 17; the result is then the empty string.
			default:
				break;				
		}
		
		return fieldName;
	}
	
}
