/*
 * Lists the column links between other tables' metadata and the "clt" table;
 * CltData.getTableRefInfo hands this array out.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CltDataRef {
	
	/**
	 * Each entry pairs a column subset of another dataset's TABLEINFO, chosen by the index array
	 * passed to getTableInfo, with a column subset of CltData.TABLEINFO. The KtyData entry pairs
	 * its column 0 with CltData index 1 (cltktykeyi), while every other entry pairs with index 0
	 * (cltkeyi). These index arrays must stay in step with the field positions in each dataset's
	 * FIELDINFO.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[] { 0 }), CltData.TABLEINFO.getTableInfo(new int[] { 1 })),
		new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[] { 7 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(CcnData.TABLEINFO.getTableInfo(new int[] { 0 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(BczData.TABLEINFO.getTableInfo(new int[] { 1 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(OczData.TABLEINFO.getTableInfo(new int[] { 0 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(FrdData.TABLEINFO.getTableInfo(new int[] { 2 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(HirData.TABLEINFO.getTableInfo(new int[] { 4 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[] { 2 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(AgrData.TABLEINFO.getTableInfo(new int[] { 2 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(AdcData.TABLEINFO.getTableInfo(new int[] { 2 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(LgoData.TABLEINFO.getTableInfo(new int[] { 2 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(FouData.TABLEINFO.getTableInfo(new int[] { 1 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(VgbData.TABLEINFO.getTableInfo(new int[] { 2 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 })),
		new TableRefInfo(StoData.TABLEINFO.getTableInfo(new int[] { 8 }), CltData.TABLEINFO.getTableInfo(new int[] { 0 }))
	};
	
}
