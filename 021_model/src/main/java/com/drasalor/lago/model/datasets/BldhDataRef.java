/*
 * Declares two field links that involve table bldh: BldData field 0 pairs with BldhData field 4,
 * and HchData field 0 pairs with BldhData field 0.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BldhDataRef {

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
        new TableRefInfo(BldData.TABLEINFO.getTableInfo(new int[]{0}),
                         BldhData.TABLEINFO.getTableInfo(new int[]{4})),
        new TableRefInfo(HchData.TABLEINFO.getTableInfo(new int[]{0}),
                         BldhData.TABLEINFO.getTableInfo(new int[]{0}))};
}
