/*
 * Defines the sort keys used with EleRef data and maps them to column names through a static
 * switch whose cases return directly. Keys 1 to 22 carry the same values and, where mapped, the
 * same names as in EleGroupSortItemDataExt. Key 23 instead selects "lnknums". Unmapped keys give
 * the empty string.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public final class EleRefSortItemDataExt extends SortItemDataExt {

	public final static short EleRefSortKeyNone 	= 0;
	
	public final static short EleRefSortKeyProId 				= 1;
	public final static short EleRefSortKeyProName				= 2;
	public final static short EleRefSortKeyProInfo				= 3;
	public final static short EleRefSortKeyEty					= 4;
	public final static short EleRefSortKeyKav					= 5;
	public final static short EleRefSortKeyWPFrom 				= 6;
	public final static short EleRefSortKeyWPTo	 				= 7;
	public final static short EleRefSortKeyProVF1 				= 8;
	public final static short EleRefSortKeyProVF2				= 9;
	public final static short EleRefSortKeyProVF3				= 10;
	public final static short EleRefSortKeyProVF4 				= 11;
	public final static short EleRefSortKeyProVF5 				= 12;
	public final static short EleRefSortKeyProVF6 				= 13;
	public final static short EleRefSortKeyProVF7 				= 14;
	public final static short EleRefSortKeyProVF8 				= 15;
	public final static short EleRefSortKeyProVF9 				= 16;
	public final static short EleRefSortKeyProVF10				= 17;
	public final static short EleRefSortKeyProDeleteFlag		= 18;
	public final static short EleRefSortKeyProLastChange 		= 19;
	public final static short EleRefSortKeyProValidFrom			= 20;
	public final static short EleRefSortKeyProValidTo			= 21;
	public final static short EleRefSortKeyCatalog				= 22;
	public final static short EleRefSortKeyLnkNumber			= 23;
	
	/**
	 * Only forwards the wrapped SortItemData to SortItemDataExt; the lookup needs no instance.
	 */
	public EleRefSortItemDataExt(final SortItemData dataSet) {
		super(dataSet);
	}	
	
	
	
	/**
	 * For example, 19, EleRefSortKeyProLastChange, gives "prodlad", and 23 gives "lnknums".
	 */
	public static String GetSortFieldName(final short field) {
		
		switch(field) {
			case EleRefSortKeyProId: 
				return "prokeyi";
			case EleRefSortKeyProName: 
				return "probezc";
			case EleRefSortKeyProInfo: 
				return "proinfc";
			case EleRefSortKeyWPFrom:
				return "prosnei";
			case EleRefSortKeyWPTo:
				return "prosnli";
			case EleRefSortKeyProVF1:
				return "provf1c";
			case EleRefSortKeyProVF2:
				return "provf2c";
			case EleRefSortKeyProVF3:
				return "provf3c";
			case EleRefSortKeyProVF4:
				return "provf4c";
			case EleRefSortKeyProVF5:
				return "provf5c";
			case EleRefSortKeyProVF6:
				return "provf6c";
			case EleRefSortKeyProVF7:
				return "provf7c";
			case EleRefSortKeyProVF8:
				return "provf8c";
			case EleRefSortKeyProVF9:
				return "provf9c";
			case EleRefSortKeyProVF10:
				return "provf10c";
			case EleRefSortKeyProDeleteFlag:
				return "prodels";
			case EleRefSortKeyProLastChange:
				return "prodlad";
			case EleRefSortKeyProValidFrom:
				return "provfrd";
			case EleRefSortKeyProValidTo:
				return "provtod";
			// The only case whose name is not shared with EleGroupSortItemDataExt, where value 23
			// gives "ppzeidi" instead.
			case EleRefSortKeyLnkNumber:
				return "lnknums";
		}
		
		// Zero, Ety (4), Kav (5), Catalog (22) and values outside 1 to 23 have no case and end
		// here, so callers receive "" rather than an exception.
		return "";
	}
	
}
