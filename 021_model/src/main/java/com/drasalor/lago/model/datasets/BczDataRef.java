/*
 * Lists the foreign-key links of bcz rows: bczcltkeyi refers to field 0 of CltData's table, and
 * bczbnunamc to field 0 of BnuData's table.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BczDataRef {

	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(CltData.TABLEINFO.getTableInfo(new int[]{0}),		//REFERENCING KEYFIELDS
			BczData.TABLEINFO.getTableInfo(new int[]{BczData.BCZ_BCZCLTKEYI_IDX})),
		new TableRefInfo(BnuData.TABLEINFO.getTableInfo(new int[]{0}),
			BczData.TABLEINFO.getTableInfo(new int[]{BczData.BCZ_BCZBNUNAMC_IDX}))
	};

}
