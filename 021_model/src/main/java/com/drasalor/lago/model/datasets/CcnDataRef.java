/*
 * Declares CcnData's single table reference, pairing index 0 of CltData's table with ccncltkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CcnDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(
			CltData.TABLEINFO.getTableInfo(new int[]{0}), 
			CcnData.TABLEINFO.getTableInfo(new int[]{0}) 
		),
	};
}
