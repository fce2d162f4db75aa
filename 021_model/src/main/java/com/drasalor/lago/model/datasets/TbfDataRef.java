/*
 * Lists three table references: each pairs field 0 of the VgbData, TbmData or KvtData TableInfo
 * with the tbf column tbfvgbkeyi, tbftbmkeyi or tbfkvtkeyi, and TbfData.getTableRefInfo returns
 * this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class TbfDataRef {
	public final static TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(
				VgbData.TABLEINFO.getTableInfo(new int[] { 0 }),
				TbfData.TABLEINFO.getTableInfo(new int[] { TbfData.TBF_TBFVGBKEYI_IDX })),
		new TableRefInfo(
				TbmData.TABLEINFO.getTableInfo(new int[] { 0 }),
				TbfData.TABLEINFO.getTableInfo(new int[] { TbfData.TBF_TBFTBMKEYI_IDX })),
		new TableRefInfo(
				KvtData.TABLEINFO.getTableInfo(new int[] { 0 }),
				TbfData.TABLEINFO.getTableInfo(new int[] { TbfData.TBF_TBFKVTKEYI_IDX }))
	};
}
