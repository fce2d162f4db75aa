/*
 * Declares the one LTA table reference, pairing field 1 of LozData's table info with LtaData's
 * ltakeyi column.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LtaDataRef
{
    public static final TableRefInfo[] TABLEREFINFO =
    {
        new TableRefInfo(LozData.TABLEINFO.getTableInfo(new int[] {1}), LtaData.TABLEINFO.getTableInfo(new int[] {LtaData.LTA_LTAKEYI_IDX}))
    };
}
