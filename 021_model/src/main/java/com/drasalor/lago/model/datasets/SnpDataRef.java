/*
 * Declares the two references that SnpData.getTableRefInfo returns: KdcData's table info for index
 * 5 paired with SnpData's for index 0, and a CONSISTENCY pairing of LfiData index 0 with SnpData
 * index 0.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SnpDataRef {

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
        new TableRefInfo(KdcData.TABLEINFO.getTableInfo(new int[] {5}), SnpData.TABLEINFO.getTableInfo(new int[] {0})),
        new TableRefInfo(TableRefInfo.Type.CONSISTENCY, LfiData.TABLEINFO.getTableInfo(new int[] {0}), SnpData.TABLEINFO.getTableInfo(new int[] {0}))
    };

}
