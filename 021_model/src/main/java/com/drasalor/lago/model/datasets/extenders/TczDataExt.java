/*
 * Static accessors read and write a box name and a running number on a TczData, stored in that
 * object's generic string and long field slots whose indexes are the two constants.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.TczData;

public class TczDataExt {
	
	/**
	 * Bezeichnung der Box  
	 */
	public static final int STR_FLD_BOX_NAME = 4;

	/**
	 * laufende Nummer  
	 */
	public static final int INT_FLD_ORDINAL = 6;
	
	public static void setBoxName(TczData tczData, String boxName){
		tczData.setStringField(STR_FLD_BOX_NAME, boxName);
	}
	
	public static String getBoxName(TczData tczData){
		return tczData.getStringField(STR_FLD_BOX_NAME);
	}
	
	public static void setOrdinal(TczData tczData, int ordinal){
		tczData.setLongField(INT_FLD_ORDINAL, ordinal);
	}
	
	public static int getOrdinal(TczData tczData){
		return tczData.getLongField(INT_FLD_ORDINAL);
	}
}
