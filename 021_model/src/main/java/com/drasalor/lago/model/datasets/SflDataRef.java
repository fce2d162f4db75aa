/*
 * Declares one table reference pairing field 0 of StoData's table with SflData's sflstokeyi field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SflDataRef {

    public final static TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(
                StoData.TABLEINFO.getTableInfo(new int[]{0}),
                SflData.TABLEINFO.getTableInfo(new int[]{SflData.SFL_SFLSTOKEYI_IDX}))
    };
}
