/*
 * Declares two table references for lov: ProData columns 0 and 1 paired with lovprokeyi and
 * lovkavkeyi, and KavData column 0 paired with lovkavkeyi; LovData.getTableRefInfo returns this
 * array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LovDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[]{ 0, 1 }),
		         LovData.TABLEINFO.getTableInfo(new int[]{ LovData.LOV_LOVPROKEYI_IDX, LovData.LOV_LOVKAVKEYI_IDX })),
		new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{ 0 }),
		         LovData.TABLEINFO.getTableInfo(new int[]{ LovData.LOV_LOVKAVKEYI_IDX })) 
	};
	
}
