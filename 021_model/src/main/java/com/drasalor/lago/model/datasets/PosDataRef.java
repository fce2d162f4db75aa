/*
 * Declares the pos table's foreign-key links, which PosData.getTableRefInfo returns. Each entry
 * pairs a column selection of another table's TABLEINFO with a pos column chosen by its FIELDINFO
 * index: 1 for posprokeyi, 3 for poskvtkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings({"unused","java:S101"})
public final class PosDataRef {

    public static final TableRefInfo[] TABLEREFINFO = { //
            // PosData.posprokeyi referencing ProData
            new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[]{0}),//
                    PosData.TABLEINFO.getTableInfo(new int[]{1})), //
            // PosData.poskvtkeyi referencing KvtData
            new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[]{0}),//
                    PosData.TABLEINFO.getTableInfo(new int[]{3})), //
            // PosData.poskvtkeyi referencing KavData
            new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{2}),//
                    PosData.TABLEINFO.getTableInfo(new int[]{3})), //
    };
}
