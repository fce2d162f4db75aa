/*
 * Lists which column positions of related tables line up with which lva columns;
 * LvaData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LvaDataRef {

    private LvaDataRef() {
    }

    /**
     * Each entry pairs positions in another table with lva columns. Two entries link one column to
     * lvalgokeyi or lvakvtkeyi, and three match two positions against the lva key pair.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(LgoData.TABLEINFO.getTableInfo(new int[]{0}), LvaData.TABLEINFO.getTableInfo(new int[]{LvaData.LVA_LVALGOKEYI_IDX})),
        new TableRefInfo(BloData.TABLEINFO.getTableInfo(new int[]{0, 2}), LvaData.TABLEINFO.getTableInfo(new int[]{LvaData.LVA_LVAKEYI_IDX, LvaData.LVA_LVAKVTKEYI_IDX})),
        new TableRefInfo(ThnData.TABLEINFO.getTableInfo(new int[]{0, 2}), LvaData.TABLEINFO.getTableInfo(new int[]{LvaData.LVA_LVAKEYI_IDX, LvaData.LVA_LVAKVTKEYI_IDX})),
        new TableRefInfo(BvwData.TABLEINFO.getTableInfo(new int[]{0, 2}), LvaData.TABLEINFO.getTableInfo(new int[]{LvaData.LVA_LVAKEYI_IDX, LvaData.LVA_LVAKVTKEYI_IDX})),
        new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[]{0}), LvaData.TABLEINFO.getTableInfo(new int[]{LvaData.LVA_LVAKVTKEYI_IDX})),};
}
