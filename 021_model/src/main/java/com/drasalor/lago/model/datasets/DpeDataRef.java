/*
 * Lists three column links for dpe, each pairing a column subset of DokData or KavData with dpe
 * columns in matching order; the third, typed CONSISTENCY, ties KavData column 0 to dpekvekeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DpeDataRef {
	public static final TableRefInfo[] TABLEREFINFO = {
			new TableRefInfo(DokData.TABLEINFO.getTableInfo(new int[] { 0, 1 }),
					DpeData.TABLEINFO.getTableInfo(new int[] { DpeData.DPE_DPEDOKKEYI_IDX, DpeData.DPE_DPEKAVKEYI_IDX })),
			new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 0 }),
					DpeData.TABLEINFO.getTableInfo(new int[] { DpeData.DPE_DPEKAVKEYI_IDX })),
			new TableRefInfo(TableRefInfo.Type.CONSISTENCY,
					KavData.TABLEINFO.getTableInfo(new int[] { 0 }),
					DpeData.TABLEINFO.getTableInfo(new int[] { DpeData.DPE_DPEKVEKEYI_IDX })) };
}
