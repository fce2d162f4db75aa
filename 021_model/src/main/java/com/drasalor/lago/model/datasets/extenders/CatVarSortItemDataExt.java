/*
 * Defines numeric sort keys for catalog variant data and turns each key into the column name to
 * sort by. Keys 1 to 21 resolve to names of the variant record, and keys 22 to 31 resolve to names
 * of its type record, so one short value can select a column from either. The lookup is static, so
 * callers need no instance. The constructor only hands the wrapped SortItemData to
 * SortItemDataExt.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public class CatVarSortItemDataExt extends SortItemDataExt {

	/**
	 * Zero selects no sort column: it has no case in getSortFieldName and resolves to the empty
	 * string.
	 */
	public final static short CatVarSortKeyNone 	= 0;
	
	public final static short CatVarSortKeyCatVarKey 		= 1;
	public final static short CatVarSortKeyCatalog 			= 2;
	public final static short CatVarSortKeyType 			= 3;
	public final static short CatVarSortKeyCopy 			= 4;
	public final static short CatVarSortKeyTimeplan 		= 5;
	public final static short CatVarSortKeyStatus 			= 6;
	public final static short CatVarSortKeyImportKey 		= 7;
	public final static short CatVarSortKeyVF1 				= 8;
	public final static short CatVarSortKeyVF2 				= 9;
	public final static short CatVarSortKeyVF3 				= 10;
	public final static short CatVarSortKeyVF4 				= 11;
	public final static short CatVarSortKeyVF5 				= 12;
	public final static short CatVarSortKeyVF6 				= 13;
	public final static short CatVarSortKeyVF7 				= 14;
	public final static short CatVarSortKeyVF8 				= 15;
	public final static short CatVarSortKeyVF9 				= 16;
	public final static short CatVarSortKeyVF10 			= 17;
	public final static short CatVarSortKeyOrderPrefix 		= 18;
	public final static short CatVarSortKeyOrderPostfix 	= 19;
	public final static short CatVarSortKeyStartDate 		= 20;
	public final static short CatVarSortKeyDefFolio 		= 21;
	
	/**
	 * The type keys continue the numbering after 21 so they never collide with the variant keys in
	 * the shared switch. They do not share values with the same-named constants in
	 * CatVarTypeSortItemDataExt, where VF1 is 8, not 22.
	 */
	public final static short CatVarTypeSortKeyVF1 	= 22;
	public final static short CatVarTypeSortKeyVF2 	= 23;
	public final static short CatVarTypeSortKeyVF3 	= 24;
	public final static short CatVarTypeSortKeyVF4 	= 25;
	public final static short CatVarTypeSortKeyVF5 	= 26;
	public final static short CatVarTypeSortKeyVF6 	= 27;
	public final static short CatVarTypeSortKeyVF7 	= 28;
	public final static short CatVarTypeSortKeyVF8 	= 29;
	public final static short CatVarTypeSortKeyVF9 	= 30;
	public final static short CatVarTypeSortKeyVF10	= 31;
	
	public CatVarSortItemDataExt(final SortItemData dataSet) {
		super(dataSet);
	}	

	/**
	 * Maps a sort key to its column name through one switch with a case per constant. For example,
	 * key 10, CatVarSortKeyVF3, gives "kavvf3c", and key 24, CatVarTypeSortKeyVF3, gives
	 * "kvtvf3c".
	 */
	public static String getSortFieldName(final short field) {
		String fieldName = "";
		switch(field) {

			////////////KATVAR/////////////
		
			case CatVarSortKeyCatVarKey:
				fieldName = "kavkeyi";
				break;
			case CatVarSortKeyCatalog:
				fieldName = "kavkatkeyi";
				break;
			case CatVarSortKeyType:
				fieldName = "kavkvtkeyi";
				break;
			case CatVarSortKeyCopy:
				fieldName = "kavkavkeyi";
				break;
			case CatVarSortKeyTimeplan:
				fieldName = "kavzplkeyi";
				break;
			case CatVarSortKeyStatus:
				fieldName = "kavspes";
				break;
			case CatVarSortKeyImportKey:
				fieldName = "kavimpc";
				break;
			case CatVarSortKeyVF1:
				fieldName = "kavvf1c";
				break;
			case CatVarSortKeyVF2:
				fieldName = "kavvf2c";
				break;
			case CatVarSortKeyVF3:
				fieldName = "kavvf3c";
				break;
			case CatVarSortKeyVF4:
				fieldName = "kavvf4c";
				break;
			case CatVarSortKeyVF5:
				fieldName = "kavvf5c";
				break;
			case CatVarSortKeyVF6:
				fieldName = "kavvf6c";
				break;
			case CatVarSortKeyVF7:
				fieldName = "kavvf7c";
				break;
			case CatVarSortKeyVF8:
				fieldName = "kavvf8c";
				break;
			case CatVarSortKeyVF9:
				fieldName = "kavvf9c";
				break;
			case CatVarSortKeyVF10:
				fieldName = "kavvf10c";
				break;
			case CatVarSortKeyOrderPrefix:
				fieldName = "kavbprc";
				break;
			case CatVarSortKeyOrderPostfix:
				fieldName = "kavbpoc";
				break;
			case CatVarSortKeyStartDate:
				fieldName = "kavdstd";
				break;
			// Unlike keys 1 to 20, this key resolves to a name that does not start with "kav".
			case CatVarSortKeyDefFolio:
				fieldName = "kpzpavkeyi";
				break;
		
			////////////TYPE/////////////
			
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
			
			// Zero, negative values and anything above 31 land here and leave fieldName empty, so
			// callers get "" rather than an exception.
			default:
				break;				
		}
		
		return fieldName;
	}
	
}
