/*
 * Lists JczData's table references: field 0 is paired with field 0 of JseData, and field 1 with
 * field 0 of CrcData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class JczDataRef {

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
        new TableRefInfo(JseData.TABLEINFO.getTableInfo(new int[] { 0 }), JczData.TABLEINFO.getTableInfo(new int[] { 0 })),
        new TableRefInfo(CrcData.TABLEINFO.getTableInfo(new int[] { 0 }), JczData.TABLEINFO.getTableInfo(new int[] { 1 }))
    };

}
