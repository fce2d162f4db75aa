/*
 * Defines the sort keys used with EleGroup data and maps them to column names. Most keys resolve
 * to the same "pro" names that EleRefSortItemDataExt gives under the same numbers. Only key 23
 * differs: here it resolves to "ppzeidi". An unmapped key yields the empty string.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public final class EleGroupSortItemDataExt extends SortItemDataExt {
	
	public final static short EleGroupSortKeyNone 	= 0;
	
	/**
	 * Values 1 to 22 match those of EleRefSortItemDataExt one for one.
	 */
	public final static short EleGroupSortKeyProId 				= 1;
	public final static short EleGroupSortKeyProName			= 2;
	public final static short EleGroupSortKeyProInfo			= 3;
	public final static short EleGroupSortKeyEty 				= 4;
	public final static short EleGroupSortKeyKav				= 5;
	public final static short EleGroupSortKeyWPFrom 			= 6;
	public final static short EleGroupSortKeyWPTo				= 7;
	public final static short EleGroupSortKeyProVF1 			= 8;
	public final static short EleGroupSortKeyProVF2				= 9;
	public final static short EleGroupSortKeyProVF3 			= 10;
	public final static short EleGroupSortKeyProVF4 			= 11;
	public final static short EleGroupSortKeyProVF5 			= 12;
	public final static short EleGroupSortKeyProVF6 			= 13;
	public final static short EleGroupSortKeyProVF7 			= 14;
	public final static short EleGroupSortKeyProVF8 			= 15;
	public final static short EleGroupSortKeyProVF9 			= 16;
	public final static short EleGroupSortKeyProVF10			= 17;
	public final static short EleGroupSortKeyProDeleteFlag		= 18;
	public final static short EleGroupSortKeyProLastChange 		= 19;
	public final static short EleGroupSortKeyProValidFrom 		= 20;
	public final static short EleGroupSortKeyProValidTo 		= 21;
	public final static short EleGroupSortKeyCatalog			= 22;
	public final static short EleGroupSortKeyGroupPosition		= 23;
	
	/**
	 * Only forwards the wrapped SortItemData to SortItemDataExt.
	 */
	public EleGroupSortItemDataExt(final SortItemData dataSet) {
		super(dataSet);
	}	
	
	
	public static String GetSortFieldName(final short field) {
		
		// Each case returns directly, so there are no breaks. For example, 6,
		// EleGroupSortKeyWPFrom, gives "prosnei".
		switch(field) {
			case EleGroupSortKeyProId: 
				return "prokeyi";
			case EleGroupSortKeyProName: 
				return "probezc";
			case EleGroupSortKeyProInfo: 
				return "proinfc";
			case EleGroupSortKeyWPFrom:
				return "prosnei";
			case EleGroupSortKeyWPTo:
				return "prosnli";
			case EleGroupSortKeyProVF1:
				return "provf1c";
			case EleGroupSortKeyProVF2:
				return "provf2c";
			case EleGroupSortKeyProVF3:
				return "provf3c";
			case EleGroupSortKeyProVF4:
				return "provf4c";
			case EleGroupSortKeyProVF5:
				return "provf5c";
			case EleGroupSortKeyProVF6:
				return "provf6c";
			case EleGroupSortKeyProVF7:
				return "provf7c";
			case EleGroupSortKeyProVF8:
				return "provf8c";
			case EleGroupSortKeyProVF9:
				return "provf9c";
			case EleGroupSortKeyProVF10:
				return "provf10c";
			case EleGroupSortKeyProDeleteFlag:
				return "prodels";
			case EleGroupSortKeyProLastChange:
				return "prodlad";
			case EleGroupSortKeyProValidFrom:
				return "provfrd";
			case EleGroupSortKeyProValidTo:
				return "provtod";
			// Shares the value 23 with EleRefSortKeyLnkNumber but resolves to a different name, so
			// a key must be read with the class that matches its data.
			case EleGroupSortKeyGroupPosition:
				return "ppzeidi";
		}
		
		// Reached by zero, Ety (4), Kav (5), Catalog (22) and any value outside 1 to 23.
		return "";
	}
	
}
