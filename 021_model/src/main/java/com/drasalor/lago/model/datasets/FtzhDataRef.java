/*
 * Supplies FtzhData.getTableRefInfo with an empty table-reference array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings("all")
public final class FtzhDataRef {

	public final static TableRefInfo[] TABLEREFINFO = {
	};
}
