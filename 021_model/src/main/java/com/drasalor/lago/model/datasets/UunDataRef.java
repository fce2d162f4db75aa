/*
 * Holds UunData's table-reference list, which is declared empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class UunDataRef {
	public static final TableRefInfo[] TABLEREFINFO = {
	};
}
