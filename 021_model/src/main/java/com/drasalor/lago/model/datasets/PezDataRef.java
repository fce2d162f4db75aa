/*
 * Declares the table references of the pez table; PezData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PezDataRef {
	/**
	 * Pairs ProData columns 0 and 1 with pezprokeyi and pezkavkeyi, and KavData column 0 with
	 * pezkavkeyi.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
        new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[] {0, 1}), PezData.TABLEINFO.getTableInfo(new int[] {PezData.PEZ_PEZPROKEYI_IDX, PezData.PEZ_PEZKAVKEYI_IDX}))
       ,new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] {0}), PezData.TABLEINFO.getTableInfo(new int[] {PezData.PEZ_PEZKAVKEYI_IDX}))
	};
}
