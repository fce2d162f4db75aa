/*
 * Holds a fixed table of TableRefInfo pairs. Each pair is built from a field selection of another
 * table's TABLEINFO and a field selection of StaData's TABLEINFO, chosen by the index arrays
 * passed to getTableInfo. The array is built once, when the class initialises, so every referenced
 * TABLEINFO must already be usable at that point.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class StaDataRef 
{

	/**
	 * Ten of the eleven entries select index 0 of StaData, and the AbpData entry selects index 1.
	 * Every index array is written inline, so any change to field order in these tables has to be
	 * matched here by hand.
	 */
	public static final TableRefInfo[] TABLEREFINFO =
	{
		new TableRefInfo(WobData.TABLEINFO.getTableInfo(new int[] {2}),  StaData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(AbpData.TABLEINFO.getTableInfo(new int[] {0}), StaData.TABLEINFO.getTableInfo(new int[] {1})) ,
		new TableRefInfo(SrzData.TABLEINFO.getTableInfo(new int[] {0}), StaData.TABLEINFO.getTableInfo(new int[] {0})) ,
		new TableRefInfo(StdData.TABLEINFO.getTableInfo(new int[] {1}), StaData.TABLEINFO.getTableInfo(new int[] {0})) ,
		new TableRefInfo(SjzData.TABLEINFO.getTableInfo(new int[] {0}), StaData.TABLEINFO.getTableInfo(new int[] {0})) ,
		new TableRefInfo(AufData.TABLEINFO.getTableInfo(new int[] {3}), StaData.TABLEINFO.getTableInfo(new int[] {0})) ,
		new TableRefInfo(FpjData.TABLEINFO.getTableInfo(new int[] {1}), StaData.TABLEINFO.getTableInfo(new int[] {0})) , 
		new TableRefInfo(SdaData.TABLEINFO.getTableInfo(new int[] {2}), StaData.TABLEINFO.getTableInfo(new int[] {0})) ,
		new TableRefInfo(SdsData.TABLEINFO.getTableInfo(new int[] {1}), StaData.TABLEINFO.getTableInfo(new int[] {0})) ,
		new TableRefInfo(KplData.TABLEINFO.getTableInfo(new int[] {1}), StaData.TABLEINFO.getTableInfo(new int[] {0})) ,
		new TableRefInfo(StdData.TABLEINFO.getTableInfo(new int[] {1}), StaData.TABLEINFO.getTableInfo(new int[] {0}))
	};

}
