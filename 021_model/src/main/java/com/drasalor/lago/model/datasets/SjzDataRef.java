/*
 * Pairs column 0 of the JseData table with sjzjsekeyi, and column 0 of the StaData table with
 * sjzstakeys, as SjzData's references.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SjzDataRef {

    static public final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
        new TableRefInfo(JseData.TABLEINFO.getTableInfo(new int[] { 0 }), SjzData.TABLEINFO.getTableInfo(new int[] { SjzData.SJZ_SJZJSEKEYI_IDX })),
        new TableRefInfo(StaData.TABLEINFO.getTableInfo(new int[] { 0 }), SjzData.TABLEINFO.getTableInfo(new int[] { SjzData.SJZ_SJZSTAKEYS_IDX }))
    };
}
