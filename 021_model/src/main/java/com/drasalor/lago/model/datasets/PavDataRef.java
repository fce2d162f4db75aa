/*
 * Lists the five table references of PavData, each pairing field indices of another dataset's
 * TableInfo with a PavData field: pavkatkeyi with KatData field 0, pavchakeyi with ChaData field
 * 0, and pavkeyi with PagData field 2, CxoData field 0 and KpzData field 1.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PavDataRef {
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
            new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[]{0}), PavData.TABLEINFO.getTableInfo(new int[]{PavData.PAV_PAVKATKEYI_IDX})),
            new TableRefInfo(PagData.TABLEINFO.getTableInfo(new int[]{2}), PavData.TABLEINFO.getTableInfo(new int[]{PavData.PAV_PAVKEYI_IDX})),
            new TableRefInfo(CxoData.TABLEINFO.getTableInfo(new int[]{0}), PavData.TABLEINFO.getTableInfo(new int[]{PavData.PAV_PAVKEYI_IDX})),
            new TableRefInfo(ChaData.TABLEINFO.getTableInfo(new int[]{0}), PavData.TABLEINFO.getTableInfo(new int[]{PavData.PAV_PAVCHAKEYI_IDX})),
            new TableRefInfo(KpzData.TABLEINFO.getTableInfo(new int[]{1}), PavData.TABLEINFO.getTableInfo(new int[]{PavData.PAV_PAVKEYI_IDX})),
    };

}
