/*
 * Lists the cross-table references for the vgb table as one static array of TableRefInfo entries.
 * Each entry pairs a field selection taken from another table's TABLEINFO with one taken from
 * VgbData.TABLEINFO, both chosen by the index array passed to getTableInfo. The array is built
 * once, when the class is initialized, so each listed data class's TABLEINFO is read at that
 * point.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table mapping: vgb
 */
public final class VgbDataRef {

	/**
	 * There are nineteen entries, and all but the last use the two-argument constructor. The
	 * LfiData entry passes TableRefInfo.Type.CONSISTENCY first. Most entries target vgb index 0,
	 * but KtyData targets index 1 and CltData index 2, so a new entry must pick the vgb index that
	 * fits it.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(KypData.TABLEINFO.getTableInfo(new int[] {2}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[] {0}), VgbData.TABLEINFO.getTableInfo(new int[] {1})),
		new TableRefInfo(ThiData.TABLEINFO.getTableInfo(new int[] {1}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(HirData.TABLEINFO.getTableInfo(new int[] {4}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(StlData.TABLEINFO.getTableInfo(new int[] {2}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(RafData.TABLEINFO.getTableInfo(new int[] {1}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(RasData.TABLEINFO.getTableInfo(new int[] {1}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(BloData.TABLEINFO.getTableInfo(new int[] {0}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(PvgData.TABLEINFO.getTableInfo(new int[] {0}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(TbfData.TABLEINFO.getTableInfo(new int[] {2}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(TvdData.TABLEINFO.getTableInfo(new int[] {0}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(PlfData.TABLEINFO.getTableInfo(new int[] {1}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(OhzData.TABLEINFO.getTableInfo(new int[] {2}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(ObzData.TABLEINFO.getTableInfo(new int[] {0}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(DokData.TABLEINFO.getTableInfo(new int[] {3}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(MpgData.TABLEINFO.getTableInfo(new int[] {2}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(CltData.TABLEINFO.getTableInfo(new int[] {0}), VgbData.TABLEINFO.getTableInfo(new int[] {2})),
		new TableRefInfo(KvzData.TABLEINFO.getTableInfo(new int[] {1}), VgbData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(TableRefInfo.Type.CONSISTENCY, LfiData.TABLEINFO.getTableInfo(new int[] {0}), VgbData.TABLEINFO.getTableInfo(new int[] {0}))
	};
}
