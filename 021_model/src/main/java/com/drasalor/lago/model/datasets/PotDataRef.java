/*
 * Links the PotData column POT_POTADRKEYI_IDX to column 0 of the AdrData table;
 * PotData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PotDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(AdrData.TABLEINFO.getTableInfo(new int[] { 0 }),PotData.TABLEINFO.getTableInfo(new int[] { PotData.POT_POTADRKEYI_IDX }))
    };

}
