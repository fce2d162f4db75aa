/*
 * Lists the two references of the riz table: column 0 of RakData's table paired with rizrakkeyi,
 * and column 0 of IifData's table paired with riziifkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class  RizDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(RakData.TABLEINFO.getTableInfo(new int[] { 0 }),
			RizData.TABLEINFO.getTableInfo(new int[] { RizData.RIZ_RIZRAKKEYI_IDX })),
		new TableRefInfo(IifData.TABLEINFO.getTableInfo(new int[] { 0 }),
			RizData.TABLEINFO.getTableInfo(new int[] { RizData.RIZ_RIZIIFKEYI_IDX })),
	};
}
