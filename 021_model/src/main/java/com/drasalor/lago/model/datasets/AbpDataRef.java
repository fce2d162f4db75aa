package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Auflistung der verfügbaren Referenzen.
 */

public final class AbpDataRef {

	// Referenzen
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(WobData.TABLEINFO.getTableInfo(new int[]{1}), AbpData.TABLEINFO.getTableInfo(new int[]{AbpData.ABP_ABPKEYI_IDX})),
		new TableRefInfo(StaData.TABLEINFO.getTableInfo(new int[]{1}), AbpData.TABLEINFO.getTableInfo(new int[]{AbpData.ABP_ABPKEYI_IDX})),
		new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}), AbpData.TABLEINFO.getTableInfo(new int[]{AbpData.ABP_ABPKTYKEYI_IDX})),
		new TableRefInfo(ZplData.TABLEINFO.getTableInfo(new int[]{1}), AbpData.TABLEINFO.getTableInfo(new int[]{AbpData.ABP_ABPKEYI_IDX})),
		new TableRefInfo(OczData.TABLEINFO.getTableInfo(new int[]{1}), AbpData.TABLEINFO.getTableInfo(new int[]{AbpData.ABP_ABPKEYI_IDX}))
	};
	
}
