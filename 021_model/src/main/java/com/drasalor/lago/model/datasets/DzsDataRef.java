/*
 * Holds the reference list for the dzs table, which is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DzsDataRef {

	public static final TableRefInfo[] TABLEREFINFO =
		new TableRefInfo[]
	{
	};
}
