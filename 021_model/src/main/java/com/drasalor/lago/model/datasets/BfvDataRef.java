/*
 * Pairs each bfv key column with field 0 of another table: bfvbflkeyi with BflData's table,
 * bfvkvtkeyi with KvtData's. BfvData.getTableRefInfo returns this one shared array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BfvDataRef {

    /**
     * Each entry takes the other table's field 0 first and the matching bfv key field second.
     */
    public final static TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
        new TableRefInfo(
            BflData.TABLEINFO.getTableInfo(new int[] {0}),
            BfvData.TABLEINFO.getTableInfo(new int[] {BfvData.BFV_BFVBFLKEYI_IDX})
        ),
        new TableRefInfo(
            KvtData.TABLEINFO.getTableInfo(new int[] {0}),
            BfvData.TABLEINFO.getTableInfo(new int[] {BfvData.BFV_BFVKVTKEYI_IDX})
        )
    };
}
