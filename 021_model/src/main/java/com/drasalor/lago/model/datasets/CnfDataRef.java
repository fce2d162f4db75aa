/*
 * Empty reference list for the cnf table, returned by CnfData.getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CnfDataRef {
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
	};
}
