/*
 * Declares one table reference: field 2 of MpgData's table points at field 0 of VgbData's table.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class MpgDataRef {

	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
			new TableRefInfo(VgbData.TABLEINFO.getTableInfo(new int[] { 0 }), MpgData.TABLEINFO.getTableInfo(new int[] { 2 })) };
}
