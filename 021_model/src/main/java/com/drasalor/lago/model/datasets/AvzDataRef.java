/*
 * Pairs two avz fields with the tables they point to: avzadckeyi with field 0 of AdcData's table,
 * and avzkvtkeyi with field 0 of KvtData's table. AvzData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Reference info for table avz
 */
public final class AvzDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(AdcData.TABLEINFO.getTableInfo(new int[] {0}),
                         AvzData.TABLEINFO.getTableInfo(new int[] {AvzData.AVZ_AVZADCKEYI_IDX})),
        new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[] {0}),
                         AvzData.TABLEINFO.getTableInfo(new int[] {AvzData.AVZ_AVZKVTKEYI_IDX})),

	};

}
