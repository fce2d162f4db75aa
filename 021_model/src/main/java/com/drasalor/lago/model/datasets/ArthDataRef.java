/*
 * Declares ArthData's column pairings with the ArtData, HchData and KavData tables. The ArtData
 * entry mirrors one in ArtDataRef: ArthData columns 4 and 6 against ArtData columns 0 and 1.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class ArthDataRef {

	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 }), ArthData.TABLEINFO.getTableInfo(new int[]{ 4, 6 })),
		new TableRefInfo(HchData.TABLEINFO.getTableInfo(new int[]{ 0 }), ArthData.TABLEINFO.getTableInfo(new int[]{ 0 })),
		new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{ 0 }), ArthData.TABLEINFO.getTableInfo(new int[]{ 6 }))
	};
}
