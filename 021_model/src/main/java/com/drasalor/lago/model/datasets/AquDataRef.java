/*
 * Declares the single column pairing between JseData's table and AquData's table: JseData column 0
 * against AquData column 1.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AquDataRef {

	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(JseData.TABLEINFO.getTableInfo(new int[]{ 0 }), AquData.TABLEINFO.getTableInfo(new int[]{ 1 }))
	};
}
