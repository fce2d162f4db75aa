/*
 * Lists five links between columns of other tables and columns of agr, each pairing one field
 * index on either side, which AgrData returns from getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AgrDataRef {
	/**
	 * The last entry alone carries an explicit CONSISTENCY type; agr index 0 appears in three of
	 * the five entries.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
			new TableRefInfo(AdrData.TABLEINFO.getTableInfo(new int[] { 0 }),AgrData.TABLEINFO.getTableInfo(new int[] { 1 })),	
			new TableRefInfo(BazData.TABLEINFO.getTableInfo(new int[] { 0 }),AgrData.TABLEINFO.getTableInfo(new int[] { 0 })),	
			new TableRefInfo(ObzData.TABLEINFO.getTableInfo(new int[] { 3 }),AgrData.TABLEINFO.getTableInfo(new int[] { 0 })),	
			new TableRefInfo(CltData.TABLEINFO.getTableInfo(new int[] { 0 }),AgrData.TABLEINFO.getTableInfo(new int[] { 2 })),	
			new TableRefInfo(TableRefInfo.Type.CONSISTENCY,LfiData.TABLEINFO.getTableInfo(new int[] { 0 }),AgrData.TABLEINFO.getTableInfo(new int[] { 0 }))	
	};
}
