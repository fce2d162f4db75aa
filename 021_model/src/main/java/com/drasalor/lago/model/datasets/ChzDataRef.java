/*
 * Holds the column links between the chz table and seven other tables in one shared static array,
 * which ChzData.getTableRefInfo returns. Each entry pairs a column selection from another table's
 * TableInfo with a selection of ChzData columns, both given by index.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Has only the static array and no instance state.
 */
public final class ChzDataRef {

    /**
     * Each entry lists the other table first and chz second, with column indexes in matching
     * positions. The ChaData entry pairs column 0 with chzchakeyi, and the DokData entry pairs
     * columns 0 and 1 with chzobjkeyi and chzvarkeyi. Every other entry pairs column 0 with
     * chzobjkeyi.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
            new TableRefInfo(
                    ChaData.TABLEINFO.getTableInfo(new int[]{0}),
                    ChzData.TABLEINFO.getTableInfo(new int[]{ChzData.CHZ_CHZCHAKEYI_IDX})),

            new TableRefInfo(
                    KatData.TABLEINFO.getTableInfo(new int[]{0}),
                    ChzData.TABLEINFO.getTableInfo(new int[]{ChzData.CHZ_CHZOBJKEYI_IDX})),

            new TableRefInfo(
                    FczData.TABLEINFO.getTableInfo(new int[]{0}),
                    ChzData.TABLEINFO.getTableInfo(new int[]{ChzData.CHZ_CHZOBJKEYI_IDX})),

            new TableRefInfo(
                    CwoData.TABLEINFO.getTableInfo(new int[]{0}),
                    ChzData.TABLEINFO.getTableInfo(new int[]{ChzData.CHZ_CHZOBJKEYI_IDX})),

            new TableRefInfo(
                    FtyData.TABLEINFO.getTableInfo(new int[]{0}),
                    ChzData.TABLEINFO.getTableInfo(new int[]{ChzData.CHZ_CHZOBJKEYI_IDX})),

            new TableRefInfo(
                    UntData.TABLEINFO.getTableInfo(new int[]{0}),
                    ChzData.TABLEINFO.getTableInfo(new int[]{ChzData.CHZ_CHZOBJKEYI_IDX})),

            new TableRefInfo(
                    DokData.TABLEINFO.getTableInfo(new int[]{0, 1}),
                    ChzData.TABLEINFO.getTableInfo(new int[]{
                            ChzData.CHZ_CHZOBJKEYI_IDX,
                            ChzData.CHZ_CHZVARKEYI_IDX})),
    };

}
