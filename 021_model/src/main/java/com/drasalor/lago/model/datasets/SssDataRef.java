/*
 * Holds the shared, empty reference list that SssData returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SssDataRef {
	
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[0];
}
