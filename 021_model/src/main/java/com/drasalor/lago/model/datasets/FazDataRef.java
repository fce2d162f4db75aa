/*
 * Holds the column links between the faz table and other tables; FazData.getTableRefInfo returns
 * this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class FazDataRef {

	/**
	 * Each entry pairs another table's column with a faz column; faz index 1 is fazatykeyi and
	 * appears twice, and index 2 is fazftykeyi.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
			new TableRefInfo(AtyData.TABLEINFO.getTableInfo(new int[] {0}), FazData.TABLEINFO.getTableInfo(new int[] {1})),
			new TableRefInfo(FtyData.TABLEINFO.getTableInfo(new int[] {0}), FazData.TABLEINFO.getTableInfo(new int[] {2})),
			new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[] {4}), FazData.TABLEINFO.getTableInfo(new int[] {1}))
	};
}
