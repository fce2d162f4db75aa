/*
 * Lists the table relations of RakData as five fixed pairs of table metadata and field positions.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class RakDataRef {
	private RakDataRef() {
	}

	/**
	 * The first pair links KtyData field 0 with RakData field 1, rakktykeyi; each of the other
	 * four links a field of another table with RakData field 0, rakkeyi.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}), RakData.TABLEINFO.getTableInfo(new int[]{1})),new TableRefInfo(RbzData.TABLEINFO.getTableInfo(new int[]{0}), RakData.TABLEINFO.getTableInfo(new int[]{0})),new TableRefInfo(RizData.TABLEINFO.getTableInfo(new int[]{0}), RakData.TABLEINFO.getTableInfo(new int[]{0})),new TableRefInfo(KypData.TABLEINFO.getTableInfo(new int[]{3}), RakData.TABLEINFO.getTableInfo(new int[]{0})),new TableRefInfo(RkpData.TABLEINFO.getTableInfo(new int[]{2}), RakData.TABLEINFO.getTableInfo(new int[]{0}))};
}
