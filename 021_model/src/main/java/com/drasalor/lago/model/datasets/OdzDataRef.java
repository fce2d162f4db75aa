/*
 * Declares the references between odz fields and fields of three other tables, pairing their field
 * index lists position by position.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class OdzDataRef {
    private OdzDataRef() {
    }

    /**
     * First argument lists indices of the other table, second those of odz: dep 0 to odz 0, rfa
     * 0,1 to odz 1,3, kav 0 to odz 3.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(DepData.TABLEINFO.getTableInfo(new int[]{0}), OdzData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(RfaData.TABLEINFO.getTableInfo(new int[]{0,1}), OdzData.TABLEINFO.getTableInfo(new int[]{1,3})),
        new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}), OdzData.TABLEINFO.getTableInfo(new int[]{3}))
    };
}
