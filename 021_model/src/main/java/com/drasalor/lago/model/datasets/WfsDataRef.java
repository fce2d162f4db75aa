/*
 * Holds the single table reference of WfsData, pairing WobData field index 0 with WfsData's
 * wfswobkeyi field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class WfsDataRef {
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
	new TableRefInfo(WobData.TABLEINFO.getTableInfo(new int[] { 0 }), WfsData.TABLEINFO.getTableInfo(new int[] { WfsData.WFS_WFSWOBKEYI_IDX }))
    };

}
