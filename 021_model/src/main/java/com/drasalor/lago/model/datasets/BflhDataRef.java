/*
 * Defines the table reference list that BflhData.getTableRefInfo returns, pairing field index 0 of
 * BflData with bflhkeyi and field index 0 of HchData with bflhlogkeyi, each given as a one-index
 * array to getTableInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BflhDataRef {
    /**
     *  Table references
     */
    public static final TableRefInfo[] TABLEREFINFO = {
            new TableRefInfo(
                    BflData.TABLEINFO.getTableInfo(new int[]{0}),
                    BflhData.TABLEINFO.getTableInfo(new int[]{BflhData.BFLH_BFLHKEYI_IDX})
            ),
            new TableRefInfo(
                    HchData.TABLEINFO.getTableInfo(new int[]{0}),
                    BflhData.TABLEINFO.getTableInfo(new int[]{BflhData.BFLH_BFLHLOGKEYI_IDX})
            ),
    };
}
