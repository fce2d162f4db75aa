package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * DpcDataRef has no generic methods.
 */
public final class DpcDataRef {

    /** Meta data for table references. */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(DvaData.TABLEINFO.getTableInfo(new int[] { 0 }),
            DpcData.TABLEINFO.getTableInfo(new int[] {DpcData.DPC_DPCDVAKEYI_IDX })),
        new TableRefInfo(DokData.TABLEINFO.getTableInfo(new int[] { 1 }),
            DpcData.TABLEINFO.getTableInfo(new int[] {DpcData.DPC_DPCKAVKEYI_IDX })),
        new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 0 }),
            DpcData.TABLEINFO.getTableInfo(new int[] {DpcData.DPC_DPCKAVKEYI_IDX }))
    };

}
