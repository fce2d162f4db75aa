/*
 * Lists the four references between slw and other tables, each pairing a column of another table
 * with one slw column. Column 1 of SbzData's table pairs with slwkeyi, and column 0 of KtyData,
 * BtyData and LanData pairs with slwktykeyi, slwbtykeyi and slwlankeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table references of table SLW.
 */
public final class SlwDataRef {

    /**
     * Building these entries reads each table's TABLEINFO during this class's static
     * initialization; SlwData.getTableRefInfo returns this same array on every call.
     */
    public static final TableRefInfo TABLEREFINFO[] = {
        new TableRefInfo(
                SbzData.TABLEINFO.getTableInfo(new int[] { 1 }),
                SlwData.TABLEINFO.getTableInfo(new int[] { SlwData.SLW_SLWKEYI_IDX })),
        new TableRefInfo(
                KtyData.TABLEINFO.getTableInfo(new int[] { 0 }),
                SlwData.TABLEINFO.getTableInfo(new int[] { SlwData.SLW_SLWKTYKEYI_IDX })),
        new TableRefInfo(
                BtyData.TABLEINFO.getTableInfo(new int[] { 0 }),
                SlwData.TABLEINFO.getTableInfo(new int[] { SlwData.SLW_SLWBTYKEYI_IDX })),
        new TableRefInfo(
                LanData.TABLEINFO.getTableInfo(new int[] { 0 }),
                SlwData.TABLEINFO.getTableInfo(new int[] { SlwData.SLW_SLWLANKEYI_IDX }))
    };
}
