/*
 * Declares a single table reference, pairing field 0 of OszData's table with field 0 of ScoData's
 * table.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class ScoDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(OszData.TABLEINFO.getTableInfo(new int[] {0}), ScoData.TABLEINFO.getTableInfo(new int [] {0} )),
	};
}
