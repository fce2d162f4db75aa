/*
 * Lists how the three pvz key fields refer to other tables: pvzprvkeyi, pvzkvtkeyi and pvzstokeyi
 * are paired with field index 0 of PrvData, KvtData and StoData respectively, and
 * PvzData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PvzDataRef
{

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
        new TableRefInfo(((PrvData.TABLEINFO).getTableInfo(new int[] { 0 })), ((PvzData.TABLEINFO).getTableInfo(new int[] { PvzData.PVZ_PVZPRVKEYI_IDX }))), 
	new TableRefInfo(((KvtData.TABLEINFO).getTableInfo(new int[] { 0 })), ((PvzData.TABLEINFO).getTableInfo(new int[] { PvzData.PVZ_PVZKVTKEYI_IDX }))), 
	new TableRefInfo(((StoData.TABLEINFO).getTableInfo(new int[] { 0 })), ((PvzData.TABLEINFO).getTableInfo(new int[] { PvzData.PVZ_PVZSTOKEYI_IDX }))), 
	};

}
