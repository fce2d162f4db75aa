/*
 * Pairs KatData field 0 with KvzData's kvzkatkeyi and VgbData field 0 with kvzvgbkeyi;
 * KvzData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class KvzDataRef {
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[] { 0 }),
			KvzData.TABLEINFO.getTableInfo(new int[] { KvzData.KVZ_KVZKATKEYI_IDX })),
			new TableRefInfo(VgbData.TABLEINFO.getTableInfo(new int[] { 0 }),
					KvzData.TABLEINFO.getTableInfo(new int[] { KvzData.KVZ_KVZVGBKEYI_IDX })) };
}
