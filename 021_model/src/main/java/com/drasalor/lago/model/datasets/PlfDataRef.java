package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table references of the plf table.
 */
public final class PlfDataRef {

	/**
	 * vgb and kyp key field 0 referenced by plf field 1, fty key field 0 by plf field 3.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo (
			VgbData.TABLEINFO.getTableInfo (new int[] { 0 }),
			PlfData.TABLEINFO.getTableInfo (new int[] { 1 })),
		new TableRefInfo (
			KypData.TABLEINFO.getTableInfo (new int[] { 0 }),
			PlfData.TABLEINFO.getTableInfo (new int[] { 1 })),
		new TableRefInfo (
			FtyData.TABLEINFO.getTableInfo (new int[] { 0 }),
			PlfData.TABLEINFO.getTableInfo (new int[] { 3 }))
 	};


}
