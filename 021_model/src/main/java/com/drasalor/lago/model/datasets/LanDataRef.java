/*
 * Lists the four foreign key links into lan, each pairing a column of lso, kvt, trr or slw with
 * lan's key column; LanData.getTableRefInfo returns this shared array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table references to the key column of lan from lso, kvt, trr and slw.
*/
public final class LanDataRef {

    /**
     * The referencing side names its column by a plain index, 0, 3, 1 and 1, while lan's side uses
     * LAN_LANKEYI_IDX, so a changed column order in those tables must be mirrored here.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo (
            LsoData.TABLEINFO.getTableInfo(new int[]{ 0 }),
            LanData.TABLEINFO.getTableInfo(new int[]{ LanData.LAN_LANKEYI_IDX })
        ),
        new TableRefInfo (
            KvtData.TABLEINFO.getTableInfo(new int[]{ 3 }),
            LanData.TABLEINFO.getTableInfo(new int[]{ LanData.LAN_LANKEYI_IDX })
        ),
        new TableRefInfo (
            TrrData.TABLEINFO.getTableInfo(new int[]{ 1 }),
            LanData.TABLEINFO.getTableInfo(new int[]{ LanData.LAN_LANKEYI_IDX })
        ),
        new TableRefInfo (
            SlwData.TABLEINFO.getTableInfo(new int[]{ 1 }),
            LanData.TABLEINFO.getTableInfo(new int[]{ LanData.LAN_LANKEYI_IDX })
        )
    };

}
