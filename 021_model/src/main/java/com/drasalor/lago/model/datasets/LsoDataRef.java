/*
 * Lists two references from lso: lsolankeyi paired with field 0 of LanData's table, and lsoobjkeyi
 * with field 0 of FtzData's table; LsoData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LsoDataRef {

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
        new TableRefInfo(LanData.TABLEINFO.getTableInfo (new int[]{0}),
                         LsoData.TABLEINFO.getTableInfo (new int[]{LsoData.LSO_LSOLANKEYI_IDX})),
        new TableRefInfo(FtzData.TABLEINFO.getTableInfo (new int[]{0}),
                         LsoData.TABLEINFO.getTableInfo (new int[]{LsoData.LSO_LSOOBJKEYI_IDX}))
    };

}
