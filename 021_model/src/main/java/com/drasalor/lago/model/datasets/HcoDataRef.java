/*
 * Declares a single table reference that pairs field index 0 of KtyData's table with the
 * hcoktykeyi column of hco.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class HcoDataRef {
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
        new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}),HcoData.TABLEINFO.getTableInfo(new int[]{HcoData.HCO_HCOKTYKEYI_IDX})),};
}
