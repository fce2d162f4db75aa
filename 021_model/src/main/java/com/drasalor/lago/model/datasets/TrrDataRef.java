/*
 * Publishes one table reference, from the lan table to the trr table, as a static array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * TABLEREF:
 * FROM table: lan
 * KEYFIELDS: 0
 * TOTABLE: trr
 * KEYFIELDS: 1
 */
@SuppressWarnings("unused")
public final class TrrDataRef {

    /**
     * Pairs LanData's table info at index 0 with TrrData's at index 1.
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]
    {
        new TableRefInfo(
            LanData.TABLEINFO.getTableInfo(0), 
            TrrData.TABLEINFO.getTableInfo(1))
    };

};
