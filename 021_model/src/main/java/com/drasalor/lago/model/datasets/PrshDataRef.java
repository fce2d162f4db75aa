/*
 * Links tables through column index lists: prs columns 0 and 1 to prsh columns 4 and 5, and hch
 * column 0 to prsh column 0.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PrshDataRef {
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
        new TableRefInfo(
                PrsData.TABLEINFO.getTableInfo(new int[] { 0, 1 }),
                PrshData.TABLEINFO.getTableInfo(new int[] { 4, 5 })
        ),
        new TableRefInfo(
                HchData.TABLEINFO.getTableInfo(new int[] { 0 }),
                PrshData.TABLEINFO.getTableInfo(new int[] { 0 })
        )
    };
}
