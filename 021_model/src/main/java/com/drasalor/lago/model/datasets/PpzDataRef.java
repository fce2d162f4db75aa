package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Referenzen zwischen den Tabellen für PpzData.
 */
public final class PpzDataRef {

	// @formatter:off
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[]{0, 1}),
			PpzData.TABLEINFO.getTableInfo(new int[]{PpzData.PPZ_PPZPROKEYI_IDX, PpzData.PPZ_PPZKAVKEYI_IDX})),
		new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}),
			PpzData.TABLEINFO.getTableInfo(new int[]{PpzData.PPZ_PPZKAVKEYI_IDX})),
	};
	// @formatter:on
}
