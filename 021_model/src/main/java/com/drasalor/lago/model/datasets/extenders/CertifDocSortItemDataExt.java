/*
 * Defines the sort keys for certificate document data and resolves each one to its column name
 * through a static switch.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public class CertifDocSortItemDataExt extends SortItemDataExt {

	public final static short CertifDocSortKeyNone 	= 0;
	
	public final static short CertifDocSortKeyDva 	= 1;
	public final static short CertifDocSortKeyKav 	= 2;
	public final static short CertifDocSortKeyNumber 	= 3;
	public final static short CertifDocSortKeyDocSta 	= 4;
	public final static short CertifDocSortKeyDate 	= 5;
	public final static short CertifDocSortKeyUser 	= 6;
	public final static short CertifDocSortKeyInfo 	= 7;
	
	/**
	 * Only forwards the wrapped SortItemData to SortItemDataExt; the lookup below does not use it.
	 */
	public CertifDocSortItemDataExt(final SortItemData dataSet) {
		super(dataSet);
	}	

	/**
	 * Every key from 1 to 7 has a case, so only zero and out-of-range values return the empty
	 * string. For example, 5 gives "sdsdatd".
	 */
	public static String GetSortFieldName(final short field) {
		String fieldName = "";
		switch(field) {
			case CertifDocSortKeyDva:
				fieldName = "sdsdvakeyi";
				break;
			case CertifDocSortKeyKav:
				fieldName = "sdskavkeyi";
				break;
			case CertifDocSortKeyNumber:
				fieldName = "sdsnums";
				break;
			case CertifDocSortKeyDocSta:
				fieldName = "sdsstakeys";
				break;
			case CertifDocSortKeyDate:
				fieldName = "sdsdatd";
				break;
			case CertifDocSortKeyUser:
				fieldName = "sdsbnunamc";
				break;
			case CertifDocSortKeyInfo:
				fieldName = "sdsinfc";
				break;
				
			default:
				break;				
		}
		
		return fieldName;
	}
	
}
