/*
 * Defines the sort keys for component data and maps them to column names. Unlike most sibling
 * classes, an unmapped key here does not produce an empty string, so every call yields a non-empty
 * column name.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public final class CompSortItemDataExt extends SortItemDataExt {
	
	/**
	 * Zero has no case, so CompSortKeyNone sorts by the same column as CompSortKeyId.
	 */
	public final static short CompSortKeyNone 	= 0;
	
	public final static short CompSortKeyId 		= 1;
	public final static short CompSortKeyType 	= 2;
	public final static short CompSortKeyLastChange 	= 3;
	public final static short CompSortKeyPosNumber 	= 4;
	public final static short CompSortKeyName 	= 5;
	public final static short CompSortKeyCategory 	= 6;
	public final static short CompSortKeyTemplate 	= 7;
	public final static short CompSortKeyCatalogVariant 	= 8;
	public final static short CompSortKeyPlacedStatus 	= 9;
	public final static short CompSortKeyIsPrint 	= 10;
	public final static short CompSortKeyIsInternet 	= 11;
	public final static short CompSortKeyChangedBy 	= 12;
	public final static short CompSortKeyMaintenanceStatus 	= 13;
	public final static short CompSortKeyRelativePage	= 14;
	public final static short CompSortKeyIsBriefing	= 15;
	public final static short CompSortKeyBriefingStatus	= 16;
	public final static short CompSortKeyMotherChanged	= 17;
	public final static short CompSortKeyThumbnail	= 18;
	public final static short CompSortKeyFirstStory	= 19;
	
	/**
	 * The class is final, and its constructor only forwards the wrapped SortItemData to
	 * SortItemDataExt.
	 */
	public CompSortItemDataExt(final SortItemData dataSet) {
		super(dataSet);
	}	
	
	
	
	/**
	 * Each case returns at once, so no break statements are needed. For example, key 9 gives
	 * "komplas".
	 */
	public static String GetSortFieldName(final short field) {
		
		// Category, Template, MotherChanged, Thumbnail and FirstStory have no case, so keys 6, 7,
		// 17, 18 and 19 reach the fallback below, along with zero and out-of-range values.
		switch(field) {
			case CompSortKeyId: 
				return "komkeyi";
			case CompSortKeyType:
				return "komtyps";
			case CompSortKeyLastChange: 
				return "komdlad";
			case CompSortKeyPosNumber:
				return "komnums";
			case CompSortKeyName:
				return "kombezc";
			case CompSortKeyCatalogVariant:
				return "komkavkeyi";
			case CompSortKeyPlacedStatus:
				return "komplas";
			case CompSortKeyIsPrint:
				return "kompfls";
			case CompSortKeyIsInternet:
				return "komifls";
			case CompSortKeyChangedBy:
				return "komnlbc";
			case CompSortKeyMaintenanceStatus:
				return "komrfgs";
			case CompSortKeyRelativePage:
				return "komsnrs";
			case CompSortKeyIsBriefing:
				return "kombfls";
			case CompSortKeyBriefingStatus:
				return "kombsts";
		}
		
		// unmapped keys fall back to sorting by id
		return "komkeyi";
	}
	
}
