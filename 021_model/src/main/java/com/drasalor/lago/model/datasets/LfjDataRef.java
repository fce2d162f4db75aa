/*
 * Declares the two table references that LfjData.getTableRefInfo returns, pairing field 0 of
 * LfsData and LftData with LfjData's lfjlfskeyi and lfjlftkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LfjDataRef {

	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo( LfsData.TABLEINFO.getTableInfo(new int[] { 0 }), LfjData.TABLEINFO.getTableInfo(new int[] { LfjData.LFJ_LFJLFSKEYI_IDX })),
		new TableRefInfo( LftData.TABLEINFO.getTableInfo(new int[] { 0 }), LfjData.TABLEINFO.getTableInfo(new int[] { LfjData.LFJ_LFJLFTKEYI_IDX }))
	};

}
