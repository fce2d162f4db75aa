/*
 * Declares the three references of lvz rows: each pairs column 0 of the LisData, StoData or
 * KvtData table with the matching lvz key column, and LvzData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LvzDataRef {

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
        new TableRefInfo( LisData.TABLEINFO.getTableInfo(new int[] {0}), LvzData.TABLEINFO.getTableInfo(new int[] {LvzData.LVZ_LVZLISKEYI_IDX})),
        new TableRefInfo( StoData.TABLEINFO.getTableInfo(new int[] {0}), LvzData.TABLEINFO.getTableInfo(new int[] {LvzData.LVZ_LVZSTOKEYI_IDX})),
        new TableRefInfo( KvtData.TABLEINFO.getTableInfo(new int[] {0}), LvzData.TABLEINFO.getTableInfo(new int[] {LvzData.LVZ_LVZKVTKEYI_IDX})),
    };

}
