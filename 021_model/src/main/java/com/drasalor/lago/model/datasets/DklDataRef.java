/*
 * Declares one table reference that pairs field 0 of DokData's table with DklData's dkldokkeyi
 * field, returned by DklData.getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DklDataRef {
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(
            DokData.TABLEINFO.getTableInfo(new int[] {0}),
            DklData.TABLEINFO.getTableInfo(new int[] {DklData.DKL_DKLDOKKEYI_IDX})
        )
    };
}
