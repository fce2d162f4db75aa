package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Sort keys for SHO lists. GetSortFieldName turns them into database column names.
 */
public final class ShoSortItemDataExt extends SortItemDataExt {
	/**
	 * No Sort Field
	 */
	public static final short ShoSortKeyNone = 0;
	/**
	 * Name
	 */
	public static final short ShoSortKeyName = 1;
	/**
	 * UserName
	 */
	public static final short ShoSortKeyUserName = 2;
	/**
	 * Number
	 */
	public static final short ShoSortKeyNumber = 3;
	/**
	 * VarKey
	 */
	public static final short ShoSortKeyVarKey = 4;
	
	public ShoSortItemDataExt(SortItemData dataSet) {
		super(dataSet);
	}
	

	/**
	 * Liefert den Datenbank-Feldnamen zum Sortierschlüssel
	 * @param sortkey
	 * @return Feldname, oder "" wenn unbekannt
	 */
	public static String GetSortFieldName(short sortkey){
		switch (sortkey) {
		case ShoSortKeyName:
			return "shobezc";
		case ShoSortKeyUserName:
			return "shobnunamc";
		case ShoSortKeyNumber:
			return "shonumi";
		case ShoSortKeyVarKey:
			return "shovarkeyi";			
		default:
			// ShoSortKeyNone and any unknown key give "". Callers must treat an empty name as no
			// sort column.
			return "";
		}
	}
}
