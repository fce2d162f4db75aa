/*
 * Holds UozData's single table reference, pairing index {0} of UnjData.TABLEINFO with index {0} of
 * UozData.TABLEINFO.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class UozDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo( UnjData.TABLEINFO.getTableInfo( new int[]{0}), UozData.TABLEINFO.getTableInfo( new int[]{0}))
			};
}
