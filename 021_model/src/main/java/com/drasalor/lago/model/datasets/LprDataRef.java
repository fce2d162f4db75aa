/*
 * Declares the two references of LprData's table: LisData field 0 to LprData field 0, and LptData
 * field 0 to LprData field 1.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LprDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(
				LisData.TABLEINFO.getTableInfo(new int[] { 0 }),
				LprData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(
				LptData.TABLEINFO.getTableInfo(new int[] { 0 }),
				LprData.TABLEINFO.getTableInfo(new int[] { 1 })) };

}
