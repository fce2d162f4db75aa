/*
 * Defines the static reference list for the kyp dataset as eleven TableRefInfo entries. Each entry
 * pairs a column selection from another dataset's TABLEINFO with a column selection from
 * KypData.TABLEINFO.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class KypDataRef {
	/**
	 * Columns are chosen by index arrays, so a change to field order in any of these datasets
	 * shifts what they select. The TczData entry passes KypData two separate index arrays.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {

		new TableRefInfo(VgbData.TABLEINFO.getTableInfo(new int[] {0}), KypData.TABLEINFO.getTableInfo(new int[] {2}) ),

		new TableRefInfo(BloData.TABLEINFO.getTableInfo(new int[] {0,2}), KypData.TABLEINFO.getTableInfo(new int[] {0,1}) ),

		new TableRefInfo(ThnData.TABLEINFO.getTableInfo(new int[] {0,2}), KypData.TABLEINFO.getTableInfo(new int[] {0,1}) ),

		new TableRefInfo(ThiData.TABLEINFO.getTableInfo(new int[] {0}), KypData.TABLEINFO.getTableInfo(new int[] {4}) ),

		new TableRefInfo(TczData.TABLEINFO.getTableInfo(new int[] {0,2}), KypData.TABLEINFO.getTableInfo(new int[] {0},new int[] {1}) ),

		new TableRefInfo(BvwData.TABLEINFO.getTableInfo(new int[] {0,2}), KypData.TABLEINFO.getTableInfo(new int[] {0,1}) ),

		new TableRefInfo(PlfData.TABLEINFO.getTableInfo(new int[] {1}), KypData.TABLEINFO.getTableInfo(new int[] {0}) ),

		new TableRefInfo(KomData.TABLEINFO.getTableInfo(new int[] {3}), KypData.TABLEINFO.getTableInfo(new int[] {0}) ),

		new TableRefInfo(RkpData.TABLEINFO.getTableInfo(new int[] {3}), KypData.TABLEINFO.getTableInfo(new int[] {0}) ),

		new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[] {0}), KypData.TABLEINFO.getTableInfo(new int[] {1}) ),

		new TableRefInfo(RakData.TABLEINFO.getTableInfo(new int[] {0}), KypData.TABLEINFO.getTableInfo(new int[] {3}) )


	};

}
