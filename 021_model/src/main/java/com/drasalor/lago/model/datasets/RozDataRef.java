/*
 * Holds the fixed reference list that RozData.getTableRefInfo returns, pairing field 0 of PruData,
 * RkpData and RfpData each with one RozData field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class RozDataRef {
    /**
     * Private so the class is never instantiated; only the static array is used.
     */
    private RozDataRef() {}
    /**
     * The PruData entry maps to rozprukeyi, while the RkpData and RfpData entries both map to
     * rozmaskeyi.
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
        new TableRefInfo(PruData.TABLEINFO.getTableInfo(new int[]{0}), RozData.TABLEINFO.getTableInfo(new int[]{RozData.ROZ_ROZPRUKEYI_IDX})),
        new TableRefInfo(RkpData.TABLEINFO.getTableInfo(new int[]{0}), RozData.TABLEINFO.getTableInfo(new int[]{RozData.ROZ_ROZMASKEYI_IDX})),
        new TableRefInfo(RfpData.TABLEINFO.getTableInfo(new int[]{0}), RozData.TABLEINFO.getTableInfo(new int[]{RozData.ROZ_ROZMASKEYI_IDX})),
    };
}
