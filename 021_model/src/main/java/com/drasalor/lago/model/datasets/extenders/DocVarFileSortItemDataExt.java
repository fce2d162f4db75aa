/*
 * Defines the sort keys for document variant file data and maps them to column names with a static
 * switch.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public class DocVarFileSortItemDataExt extends SortItemDataExt {

	public final static short DocVarFileSortKeyNone 	= 0;
	
	public final static short DocVarFileSortKeyDva 	= 1;
	public final static short DocVarFileSortKeyUser 	= 2;
	public final static short DocVarFileSortKeyLastUser 	= 3;
	public final static short DocVarFileSortKeyDate 	= 4;	
    public final static short DocVarFileSortKeyVgb		= 5;	
    public final static short DocVarFilesSortKeyDefaultFlag	= 6;	
    public final static short DocVarFileSortKeyKav			= 7;	
    
	public DocVarFileSortItemDataExt(final SortItemData dataSet) {
		super(dataSet);
	}	

	/**
	 * Only the User, LastUser, Date and Kav keys have cases. For example, 4 gives "dvfdlad".
	 */
	public static String GetSortFieldName(final short field) {
		String fieldName = "";
		switch(field) {
		
			case DocVarFileSortKeyUser:
				fieldName = "dvfbenc";
				break;
			case DocVarFileSortKeyLastUser:
				fieldName = "dvfnlbc";
				break;
			case DocVarFileSortKeyDate:
				fieldName = "dvfdlad";
				break;
			case DocVarFileSortKeyKav:
				fieldName = "dvfkavkeyi";
				break;
			// Zero, Dva, Vgb, DocVarFilesSortKeyDefaultFlag and any out-of-range value return the
			// empty string.
			default:
				break;				
		}
		
		return fieldName;
	}
	
}
