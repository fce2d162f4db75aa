/*
 * Lists the table references of kdr. Both entries link kdrkatkeyi to one selected column: column 0
 * of KatData and column 1 of KavData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class KdrDataRef {

	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
	    new TableRefInfo(
	        KatData.TABLEINFO.getTableInfo(new int[] {0}), 
	        KdrData.TABLEINFO.getTableInfo(new int[] {KdrData.KDR_KDRKATKEYI_IDX})),
	    new TableRefInfo(
	        KavData.TABLEINFO.getTableInfo(new int[] {1}), 
	        KdrData.TABLEINFO.getTableInfo(new int[] {KdrData.KDR_KDRKATKEYI_IDX}))
    };

}
