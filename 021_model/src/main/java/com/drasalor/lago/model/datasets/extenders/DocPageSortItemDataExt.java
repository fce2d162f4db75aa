/*
 * Defines the sort keys for document page data and maps each one to its column name with a static
 * switch. The constructor only wraps a SortItemData for the superclass.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public class DocPageSortItemDataExt extends SortItemDataExt {

	public final static short DocPageSortKeyNone 	= 0;
	
	public final static short DocPageSortKeyKav 	= 1;
	public final static short DocPageSortKeySnrs 	= 2;
	public final static short DocPageSortKeyGrd 	= 3;
	public final static short DocPageSortKeyRas 	= 4;
	public final static short DocPageSortKeyVF1 	= 5;
	public final static short DocPageSortKeyVF2 	= 6;
	public final static short DocPageSortKeyVF3 	= 7;
	public final static short DocPageSortKeyVF4 	= 8;
	public final static short DocPageSortKeyVF5 	= 9;
	
	/**
	 * Only forwards the wrapped SortItemData to SortItemDataExt; the static lookup needs no
	 * instance.
	 */
	public DocPageSortItemDataExt(final SortItemData dataSet) {
		super(dataSet);
	}	

	/**
	 * Keys 1 to 9 each have a case. For example, 6, DocPageSortKeyVF2, gives "dpgvf2c".
	 */
	public static String GetSortFieldName(final short field) {
		String fieldName = "";
		switch(field) {
			case DocPageSortKeyKav:
				fieldName = "dpgkavkeyi";
				break;
			case DocPageSortKeySnrs:
				fieldName = "dpgsnrs";
				break;
			case DocPageSortKeyGrd:
				fieldName = "dpggrdkeyi";
				break;
			case DocPageSortKeyRas:
				fieldName = "dpgraskeyi";
				break;
			case DocPageSortKeyVF1:
				fieldName = "dpgvf1c";
				break;
			case DocPageSortKeyVF2:
				fieldName = "dpgvf2c";
				break;
			case DocPageSortKeyVF3:
				fieldName = "dpgvf3c";
				break;
			case DocPageSortKeyVF4:
				fieldName = "dpgvf4c";
				break;
			case DocPageSortKeyVF5:
				fieldName = "dpgvf5c";
				break;
			// Zero and any value outside 1 to 9 keep the initial empty string.
			default:
				break;				
		}
		
		return fieldName;
	}
	
	
	
}
