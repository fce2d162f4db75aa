/*
 * Maps catchword sort keys to column names, taking the names from CwoData rather than writing them
 * out here.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.SortItemData;

public class CatchwordSortItemDataExt extends SortItemDataExt {

	public final static short CwoSortKeyNone 	= 0;
	
	public final static short CwoSortKeyCwoKey 			= 1;
	public final static short CwoSortKeyVariantTypeKey 	= 2;
	public final static short CwoSortKeyCatalogTypeKey 	= 3;
	public final static short CwoSortKeyParentKey 		= 4;
	public final static short CwoSortKeyCwoBezcKey 		= 5;
	public final static short CwoSortKeyDladKey 		= 6;
	public final static short CwoSortKeyFlgiKey 		= 7;
	
	/**
	 * Protected, so only subclasses or classes in this package can create one; the static lookup
	 * needs no instance.
	 */
	protected CatchwordSortItemDataExt(final SortItemData dataSet) {
		super(dataSet);
	}	
	
	/**
	 * Each key k from 1 to 7 asks CwoData for field k minus one. For example,
	 * CwoSortKeyCwoBezcKey, value 5, reads index 4.
	 */
	public static String getSortFieldName(final short field) {
		String fieldName = "";
		// sort keys map to the zero-based field indices of CwoData
		switch(field) {
			case CwoSortKeyCwoKey:
				fieldName = CwoData.getCwoFieldName(0);
				break;
			case CwoSortKeyVariantTypeKey:
				fieldName = CwoData.getCwoFieldName(1);
				break;
			case CwoSortKeyCatalogTypeKey:
				fieldName = CwoData.getCwoFieldName(2);
				break;
			case CwoSortKeyParentKey:
				fieldName = CwoData.getCwoFieldName(3);
				break;
			case CwoSortKeyCwoBezcKey:
				fieldName = CwoData.getCwoFieldName(4);
				break;
			case CwoSortKeyDladKey:
				fieldName = CwoData.getCwoFieldName(5);
				break;
			case CwoSortKeyFlgiKey:
				fieldName = CwoData.getCwoFieldName(6);
				break;
				
			// Zero or any value outside 1 to 7 skips CwoData entirely and returns the empty
			// string.
			default:
				break;				
		}
		
		return fieldName;
	}
	
}
