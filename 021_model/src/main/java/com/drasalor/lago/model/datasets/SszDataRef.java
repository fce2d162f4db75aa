/*
 * Declares the static TableRefInfo pairs for the ssz table, each linking a TableInfo taken from
 * one field index of ScrData or SccData to one taken from SszData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SszDataRef {
    // Static references
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
        new TableRefInfo( ScrData.TABLEINFO.getTableInfo(new int[]{0}), SszData.TABLEINFO.getTableInfo(new int[]{1}) ),
        new TableRefInfo( SccData.TABLEINFO.getTableInfo(new int[]{0}), SszData.TABLEINFO.getTableInfo(new int[]{0}) )
    };
}
