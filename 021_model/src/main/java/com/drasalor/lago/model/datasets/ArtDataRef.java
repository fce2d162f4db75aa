/*
 * Collects the column pairings between other tables and ArtData's table as TableRefInfo entries.
 * Each entry is built from two TableInfo.getTableInfo calls that name column indexes on both
 * sides. Most entries match two columns of the other table against ArtData columns 0 and 1. The
 * single-column entries point at ArtData column 0, 1, 2 or 4.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class ArtDataRef {

	/**
	 * In every entry both sides give the same count of column indexes, e.g. GozData {1, 3} against
	 * ArtData {0, 1}. AezData lists column 2 before column 1. LnkData appears twice against the
	 * same ArtData columns: once with its indexes passed as two separate arrays and once as the
	 * single array {4, 2}.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(GozData.TABLEINFO.getTableInfo(new int[]{ 1, 3 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(AezData.TABLEINFO.getTableInfo(new int[]{ 2, 1 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(AflData.TABLEINFO.getTableInfo(new int[]{ 0, 1 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(PrsData.TABLEINFO.getTableInfo(new int[]{ 0, 1 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{ 0 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 1 })),
		new TableRefInfo(PflData.TABLEINFO.getTableInfo(new int[]{ 0, 2 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(KazData.TABLEINFO.getTableInfo(new int[]{ 1 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0 })),
		new TableRefInfo(AtyData.TABLEINFO.getTableInfo(new int[]{ 0 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 4 })),
		new TableRefInfo(LnkData.TABLEINFO.getTableInfo(new int[]{ 4 }, new int[]{ 2 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(BozData.TABLEINFO.getTableInfo(new int[]{ 1 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0 })),
		new TableRefInfo(LnkData.TABLEINFO.getTableInfo(new int[]{ 4, 2 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(CozData.TABLEINFO.getTableInfo(new int[]{ 1, 3 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(OszData.TABLEINFO.getTableInfo(new int[]{ 2, 3 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(LozData.TABLEINFO.getTableInfo(new int[]{ 2, 3 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{ 0 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 2 })),
		new TableRefInfo(FazData.TABLEINFO.getTableInfo(new int[]{ 1 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 4 })),
		new TableRefInfo(AkzData.TABLEINFO.getTableInfo(new int[]{ 0, 1 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(CquData.TABLEINFO.getTableInfo(new int[]{ 1, 3 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(ArthData.TABLEINFO.getTableInfo(new int[]{ 4, 6 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0, 1 })),
		new TableRefInfo(LszData.TABLEINFO.getTableInfo(new int[]{ 0 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0 })),
		new TableRefInfo(PrvData.TABLEINFO.getTableInfo(new int[]{ 1 }), ArtData.TABLEINFO.getTableInfo(new int[]{ 0 }))
	};
}
