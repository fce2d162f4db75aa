/*
 * Collects in one static TableRefInfo array the pairings between other datasets' tables and the
 * fty table. Each side is the TableInfo that a dataset's TABLEINFO.getTableInfo returns for a
 * one-element index array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class FtyDataRef {

    /**
     * Fourteen entries, each pairing a TableInfo from another dataset with one from FtyData. The
     * FtyData index is 0 in eleven entries, 1 for the KtyData and KatData pairs, and 3 for
     * MnuData. The array is built once when the class initializes, so each referenced TABLEINFO
     * must already be usable at that point.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}),
                FtyData.TABLEINFO.getTableInfo(new int[]{1})),
        new TableRefInfo(FazData.TABLEINFO.getTableInfo(new int[]{2}),
                FtyData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(AflData.TABLEINFO.getTableInfo(new int[]{2}),
                FtyData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(AflhData.TABLEINFO.getTableInfo(new int[]{6}),
                FtyData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(LcaData.TABLEINFO.getTableInfo(new int[]{6}),
                FtyData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(LpzData.TABLEINFO.getTableInfo(new int[]{1}),
                FtyData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[]{1}),
                FtyData.TABLEINFO.getTableInfo(new int[]{1})),
        new TableRefInfo(MnuData.TABLEINFO.getTableInfo(new int[]{0}),
                FtyData.TABLEINFO.getTableInfo(new int[]{3})),
        new TableRefInfo(FczData.TABLEINFO.getTableInfo(new int[]{2}),
                FtyData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(FdfData.TABLEINFO.getTableInfo(new int[]{0}),
                FtyData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(FtzData.TABLEINFO.getTableInfo(new int[]{2}),
                FtyData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(FouData.TABLEINFO.getTableInfo(new int[]{0}),
                FtyData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(PlfData.TABLEINFO.getTableInfo(new int[]{3}),
                FtyData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(ChzData.TABLEINFO.getTableInfo(new int[]{0}),
                FtyData.TABLEINFO.getTableInfo(new int[]{0}))
    };
}
