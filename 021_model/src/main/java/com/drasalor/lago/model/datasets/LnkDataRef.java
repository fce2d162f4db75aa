/*
 * Lists the lnk table's references as five TableRefInfo entries, each pairing columns of another
 * table with lnk columns. LnkData.getTableRefInfo hands out this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LnkDataRef {

	/**
	 * ArtData and ProData match lnksobkeyi and lnkkavkeyi, KavData matches lnkkavkeyi, and the two
	 * CONSISTENCY entries use lnkdobkeyi with lnkkavkeyi.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		  new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[] { 0, 1 })
			, LnkData.TABLEINFO.getTableInfo(new int[] { LnkData.LNK_LNKSOBKEYI_IDX }, new int[] { LnkData.LNK_LNKKAVKEYI_IDX }))
		, new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[] { 0, 1 })
			, LnkData.TABLEINFO.getTableInfo(new int[] { LnkData.LNK_LNKSOBKEYI_IDX }, new int[] { LnkData.LNK_LNKKAVKEYI_IDX }))
		, new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 0 })
			, LnkData.TABLEINFO.getTableInfo(new int[] { LnkData.LNK_LNKKAVKEYI_IDX }))
		, new TableRefInfo(TableRefInfo.Type.CONSISTENCY, ArtData.TABLEINFO.getTableInfo(new int[] { 0, 1 })
			, LnkData.TABLEINFO.getTableInfo(new int[] { LnkData.LNK_LNKDOBKEYI_IDX, LnkData.LNK_LNKKAVKEYI_IDX }))
		, new TableRefInfo(TableRefInfo.Type.CONSISTENCY, ProData.TABLEINFO.getTableInfo(new int[] { 0, 1 })
			, LnkData.TABLEINFO.getTableInfo(new int[] { LnkData.LNK_LNKDOBKEYI_IDX, LnkData.LNK_LNKKAVKEYI_IDX }))
	};	
}
