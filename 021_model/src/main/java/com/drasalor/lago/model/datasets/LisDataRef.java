/*
 * Lists the references that LisData.getTableRefInfo returns, each pairing a field of LszData
 * (index 2), LvzData or LprData (index 0) with the lis key field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LisDataRef
{

	public final static TableRefInfo[] TABLEREFINFO={
		 new TableRefInfo(LszData.TABLEINFO.getTableInfo(new int[]{2}),LisData.TABLEINFO.getTableInfo(new int[]{LisData.LIS_LISKEYI_IDX}))
		,new TableRefInfo(LvzData.TABLEINFO.getTableInfo(new int[]{0}),LisData.TABLEINFO.getTableInfo(new int[]{LisData.LIS_LISKEYI_IDX}))
		,new TableRefInfo(LprData.TABLEINFO.getTableInfo(new int[]{0}),LisData.TABLEINFO.getTableInfo(new int[]{LisData.LIS_LISKEYI_IDX}))

	};

}
