/*
 * Declares the table references of goz. Each entry pairs a column selection of another table with
 * a column selection of goz, with the same number of columns on both sides.
 * GozData.getTableRefInfo returns TABLEREFINFO.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class GozDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(
            ArtData.TABLEINFO.getTableInfo( new int[] { 0, 1 }),
            GozData.TABLEINFO.getTableInfo( new int[] { GozData.GOZ_GOZOBJKEYI_IDX, GozData.GOZ_GOZVARKEYI_IDX })),
        new TableRefInfo(
            BldData.TABLEINFO.getTableInfo( new int[] { 0 }),
            GozData.TABLEINFO.getTableInfo( new int[] { GozData.GOZ_GOZOBJKEYI_IDX })),
        new TableRefInfo(
            GtaData.TABLEINFO.getTableInfo( new int[] { 0 }),
            GozData.TABLEINFO.getTableInfo( new int[] { GozData.GOZ_GOZGTAKEYI_IDX })),
        new TableRefInfo(
            KavData.TABLEINFO.getTableInfo( new int[] { 0 }),
            GozData.TABLEINFO.getTableInfo( new int[] { GozData.GOZ_GOZVARKEYI_IDX })),
        new TableRefInfo(
            KvtData.TABLEINFO.getTableInfo( new int[] { 0 }),
            GozData.TABLEINFO.getTableInfo( new int[] { GozData.GOZ_GOZVARKEYI_IDX }))
    };
    
    /**
     * A self-reference of goz on its gozgtakeyi column, kept apart from TABLEREFINFO, so
     * getTableRefInfo does not return it.
     */
    public static final TableRefInfo[] GOZ_GTA_TABLEREFINFO = {
        new TableRefInfo(
            GozData.TABLEINFO.getTableInfo( new int[] { GozData.GOZ_GOZGTAKEYI_IDX }),
            GozData.TABLEINFO.getTableInfo( new int[] { GozData.GOZ_GOZGTAKEYI_IDX })),
    };

}

// EOF
