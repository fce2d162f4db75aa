/*
 * Lists the column links between table ety and other tables in one shared static array, which
 * EtyData.getTableRefInfo returns; each entry pairs a column subset of another dataset's
 * TableInfo, picked by index, with the matching EtyData column.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class EtyDataRef {
    /**
     * Entry order: KtyData column 0 pairs with etyktykeyi; column 0 of FdfData, PozData and
     * ObzData, and column 3 of ProData, pair with etykeyi.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(
            KtyData.TABLEINFO.getTableInfo(new int[] { 0 }),
            EtyData.TABLEINFO.getTableInfo(new int[] { EtyData.ETY_ETYKTYKEYI_IDX }) ),
        new TableRefInfo(
            FdfData.TABLEINFO.getTableInfo(new int[] { 0 }),
            EtyData.TABLEINFO.getTableInfo(new int[] { EtyData.ETY_ETYKEYI_IDX }) ),
        new TableRefInfo(
            PozData.TABLEINFO.getTableInfo(new int[] { 0 }),
            EtyData.TABLEINFO.getTableInfo(new int[] { EtyData.ETY_ETYKEYI_IDX }) ),
        new TableRefInfo(
            ProData.TABLEINFO.getTableInfo(new int[] { 3 }),
            EtyData.TABLEINFO.getTableInfo(new int[] { EtyData.ETY_ETYKEYI_IDX }) ),
        new TableRefInfo(
            ObzData.TABLEINFO.getTableInfo(new int[] { 0 }),
            EtyData.TABLEINFO.getTableInfo(new int[] { EtyData.ETY_ETYKEYI_IDX }) )
    };
}
