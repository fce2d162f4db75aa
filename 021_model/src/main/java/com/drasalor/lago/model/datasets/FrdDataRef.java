/*
 * Pairs frd's frdcltkeyi with field 0 of CltData's table and frdbnunamc with field 0 of BnuData's
 * table; FrdData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class FrdDataRef
{
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(CltData.TABLEINFO.getTableInfo(new int[]{0}), FrdData.TABLEINFO.getTableInfo(new int[]{FrdData.FRD_FRDCLTKEYI_IDX})),
		new TableRefInfo(BnuData.TABLEINFO.getTableInfo(new int[]{0}), FrdData.TABLEINFO.getTableInfo(new int[]{FrdData.FRD_FRDBNUNAMC_IDX}))
	};

}
