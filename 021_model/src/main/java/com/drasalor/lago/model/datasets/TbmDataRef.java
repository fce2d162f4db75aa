/*
 * Holds the three table references that TbmData reports through getTableRefInfo, each pairing a
 * column subset of another table's TABLEINFO with one TbmData column.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class TbmDataRef {

	/**
	 * The Kty and Kat entries both link to tbmktykeyi; the Tbf entry links to tbmkeyi.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
			/* referenced one: KTY */
			new TableRefInfo(KtyData.TABLEINFO
					.getTableInfo(new int[] { 0 }),
					TbmData.TABLEINFO
							.getTableInfo(new int[] { TbmData.TBM_TBMKTYKEYI_IDX })),
			/* referenced one: KAT */
			new TableRefInfo(KatData.TABLEINFO
					.getTableInfo(new int[] { 1 }),
					TbmData.TABLEINFO
							.getTableInfo(new int[] { TbmData.TBM_TBMKTYKEYI_IDX })),
			/* referenced one: TBF */
			new TableRefInfo(TbfData.TABLEINFO
					.getTableInfo(new int[] { 3 }),
					TbmData.TABLEINFO
							.getTableInfo(new int[] { TbmData.TBM_TBMKEYI_IDX })) };

}
