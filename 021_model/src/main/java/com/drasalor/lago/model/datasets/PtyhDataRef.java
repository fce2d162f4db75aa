/*
 * Supplies an empty reference list, so the ptyh table declares no TableRefInfo entries.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PtyhDataRef {
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[0];

}
