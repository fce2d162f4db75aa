/*
 * Declares the foreign-key links of the "cha" table as TableRefInfo pairs, each joining a column
 * of another table, chosen by index, to a ChaData column; ChaData.getTableRefInfo returns this
 * array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class ChaDataRef { 

	/**
	 * The first link targets chaktykeyi; the other three target chakeyi.
	 */
	public static final TableRefInfo[] TABLEREFINFO =
		{
			 new TableRefInfo(
						KtyData.TABLEINFO.getTableInfo(new int[]{0}), 
						ChaData.TABLEINFO.getTableInfo(new int[]{ChaData.CHA_CHAKTYKEYI_IDX}) ), 
			new TableRefInfo(
						ChzData.TABLEINFO.getTableInfo(new int[]{3}), 
						ChaData.TABLEINFO.getTableInfo(new int[]{ChaData.CHA_CHAKEYI_IDX}) ), 
			new TableRefInfo(
						PavData.TABLEINFO.getTableInfo(new int[]{7}), 
						ChaData.TABLEINFO.getTableInfo(new int[]{ChaData.CHA_CHAKEYI_IDX}) ), 
			new TableRefInfo(
						JseData.TABLEINFO.getTableInfo(new int[]{20}), 
						ChaData.TABLEINFO.getTableInfo(new int[]{ChaData.CHA_CHAKEYI_IDX}) )
		};
}
