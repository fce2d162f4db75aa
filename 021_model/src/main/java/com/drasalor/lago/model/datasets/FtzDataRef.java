/*
 * Holds the table links that FtzData.getTableRefInfo returns, each pairing a field index of
 * another table with a field index of the ftz table.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class FtzDataRef {

	/**
	 * Ftz index 1 is ftzatykeyi, 2 is ftzftykeyi and 0 is ftzkeyi, so the last entry maps LsoData
	 * field 1 onto the ftz key.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
			new TableRefInfo(AtyData.TABLEINFO.getTableInfo(new int[] { 0 }), FtzData.TABLEINFO.getTableInfo(new int[] { 1 })),
			new TableRefInfo(FtyData.TABLEINFO.getTableInfo(new int[] { 0 }), FtzData.TABLEINFO.getTableInfo(new int[] { 2 })),
			new TableRefInfo(LsoData.TABLEINFO.getTableInfo(new int[] { 1 }), FtzData.TABLEINFO.getTableInfo(new int[] { 0 })) };

}
// end of class ---------------------------------------------------------------
