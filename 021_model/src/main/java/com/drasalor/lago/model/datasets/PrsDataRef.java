/*
 * Lists the column links between PrsData and seven other tables as TableRefInfo pairs. In each
 * pair, the first argument selects columns of the other table by index and the second selects the
 * same number of PrsData columns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PrsDataRef {
	/**
	 * For example, PflData columns 0, 2 and 3 pair with PrsData columns 0, 1 and 2, while KavData
	 * column 0 pairs with PrsData column 1 alone.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[]{0, 1}),
				PrsData.TABLEINFO.getTableInfo(new int[]{0, 1})),
			new TableRefInfo(AezData.TABLEINFO.getTableInfo(new int[]{2, 1}),
				PrsData.TABLEINFO.getTableInfo(new int[]{0, 1})),
			new TableRefInfo(
				KavData.TABLEINFO.getTableInfo(new int[]{0}),
				PrsData.TABLEINFO.getTableInfo(new int[]{1})),
			new TableRefInfo(
				PflData.TABLEINFO.getTableInfo(new int[]{0, 2, 3}),
				PrsData.TABLEINFO.getTableInfo(new int[]{0, 1, 2})),
			new TableRefInfo(
				OszData.TABLEINFO.getTableInfo(new int[]{2, 3, 5}),
				PrsData.TABLEINFO.getTableInfo(new int[]{0, 1, 2})),
			new TableRefInfo(
				CquData.TABLEINFO.getTableInfo(new int[]{1, 3, 4}),
				PrsData.TABLEINFO.getTableInfo(new int[]{0, 1, 2})),
			new TableRefInfo(
				PrshData.TABLEINFO.getTableInfo(new int[]{4, 5}),
				PrsData.TABLEINFO.getTableInfo(new int[]{0, 1}))
	};

}
