/*
 * Declares the single table reference for AezhData, pairing KavData's column 0 with AezhData's
 * aezhkavkeyi column.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AezhDataRef
{
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
        new TableRefInfo( KavData.TABLEINFO.getTableInfo(new int[]{0}),
                          AezhData.TABLEINFO.getTableInfo(new int[]{AezhData.AEZH_AEZHKAVKEYI_IDX}))
    };

}
