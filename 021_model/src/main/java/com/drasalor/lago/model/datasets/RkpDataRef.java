/*
 * Lists nine references of the rkp table, each pairing a column of another table with a column of
 * RkpData's table. Rkp column 0 pairs with BloData, RkrData, RozData, ThnData and KomData; column
 * 1 with RafData and RfpData; column 2 with RakData; column 3 with KypData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class RkpDataRef {

	/**
	 * The private constructor keeps this class a holder for the static array.
	 */
	private RkpDataRef() {
		// don't build me
	}

	/**
	 * The other side uses column 0 in every entry except KomData, which uses column 7, and
	 * RfpData, which uses column 3.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(RafData.TABLEINFO.getTableInfo(new int[] { 0 }),
				RkpData.TABLEINFO.getTableInfo(new int[] { 1 })),
		new TableRefInfo(BloData.TABLEINFO.getTableInfo(new int[] { 0 }),
			RkpData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(RkrData.TABLEINFO.getTableInfo(new int[] { 0 }),
			RkpData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(RozData.TABLEINFO.getTableInfo(new int[] { 0 }),
			RkpData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(ThnData.TABLEINFO.getTableInfo(new int[] { 0 }),
			RkpData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(KomData.TABLEINFO.getTableInfo(new int[] { 7 }),
			RkpData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(KypData.TABLEINFO.getTableInfo(new int[] { 0 }),
			RkpData.TABLEINFO.getTableInfo(new int[] { 3 })),
		new TableRefInfo(RakData.TABLEINFO.getTableInfo(new int[] { 0 }),
			RkpData.TABLEINFO.getTableInfo(new int[] { 2 })),
		new TableRefInfo(RfpData.TABLEINFO.getTableInfo(new int[] { 3 }),
			RkpData.TABLEINFO.getTableInfo(new int[] { 1 })),
	};
}
