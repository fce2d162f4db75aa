/*
 * Pairs lca fields with fields of other tables for LcaData.getTableRefInfo: KtyData field 0 with
 * lca field 1, LpzData field 2 with lca field 0, and FtyData field 0 with lca field 6.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LcaDataRef {

    /**
     * DataSets, die referenziert werden bei Tabelle lca.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
      new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}), LcaData.TABLEINFO.getTableInfo(new int[]{1})),
      new TableRefInfo(LpzData.TABLEINFO.getTableInfo(new int[]{2}), LcaData.TABLEINFO.getTableInfo(new int[]{0})),
      new TableRefInfo(FtyData.TABLEINFO.getTableInfo(new int[]{0}), LcaData.TABLEINFO.getTableInfo(new int[]{6}))
    };

}
