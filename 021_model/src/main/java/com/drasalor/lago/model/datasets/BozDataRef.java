/*
 * Describes how boz columns link to the TableInfo of other tables. BozData.getTableRefInfo returns
 * this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BozDataRef {

    /**
     * Each entry pairs field index 0 of another table with one boz column: bozbldkeyi with
     * BldData, and bozobjkeyi with both ProData and ArtData.
     */
    public static final TableRefInfo
    TABLEREFINFO[] = {
        new TableRefInfo(
            BldData.TABLEINFO.getTableInfo(new int[] {
                0,
            }),BozData.TABLEINFO.getTableInfo(new int[] {
                BozData.BOZ_BOZBLDKEYI_IDX,
            })),
        new TableRefInfo(
            ProData.TABLEINFO.getTableInfo(new int[] {
                0,
            }),BozData.TABLEINFO.getTableInfo(new int[] {
                BozData.BOZ_BOZOBJKEYI_IDX,
            })),
        new TableRefInfo(
            ArtData.TABLEINFO.getTableInfo(new int[] {
                0,
            }),BozData.TABLEINFO.getTableInfo(new int[] {
                BozData.BOZ_BOZOBJKEYI_IDX,
            }))
    };
}
