/*
 * Holds the reference list that VuzData.getTableRefInfo returns; vuz declares no entries.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table mapping: vuz
 */
public final class VuzDataRef {

	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
	};
}
