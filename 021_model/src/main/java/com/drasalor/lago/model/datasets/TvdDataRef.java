/*
 * Declares two references into table tvd: VgbData column 0 to tvd column 0, and KvtData column 0
 * to tvd column 1; TvdData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/** 
 * Class representing the tvd references.
 **/
public final class TvdDataRef {
	public static final TableRefInfo[] TABLEREFINFO = {
			new TableRefInfo(VgbData.TABLEINFO.getTableInfo(new int[] { 0 }),
					TvdData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[] { 0 }),
					TvdData.TABLEINFO.getTableInfo(new int[] { 1 })) };
}
