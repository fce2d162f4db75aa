/*
 * Lists three column links for DpgData: DokData columns 0 and 1 to its columns 0 and 1, KavData
 * column 0 to its column 1, and RasData column 0 to its column 4.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DpgDataRef {
	public static final TableRefInfo[] TABLEREFINFO = {
			new TableRefInfo(DokData.TABLEINFO.getTableInfo(new int[] { 0, 1 }),
					DpgData.TABLEINFO.getTableInfo(new int[] { 0, 1 })),
			new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 0 }),
					DpgData.TABLEINFO.getTableInfo(new int[] { 1 })),
			new TableRefInfo(RasData.TABLEINFO.getTableInfo(new int[] { 0 }),
					DpgData.TABLEINFO.getTableInfo(new int[] { 4 })) };
}
