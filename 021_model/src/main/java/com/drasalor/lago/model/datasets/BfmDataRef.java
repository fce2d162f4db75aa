/*
 * Holds the one table reference that BfmData.getTableRefInfo returns, pairing bty field 0 with
 * bfm's bfmbtykeyi field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BfmDataRef {
   	   
	/**
	 * Static array, so every BfmData.getTableRefInfo call returns this same instance.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(
			BtyData.TABLEINFO.getTableInfo(
				new int[]{
					0,
				}
			),
			BfmData.TABLEINFO.getTableInfo(
				new int[]{
					BfmData.BFM_BFMBTYKEYI_IDX,
				}
			)
		)
	};

}
