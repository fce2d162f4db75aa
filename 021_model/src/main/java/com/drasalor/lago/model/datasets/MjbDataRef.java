/*
 * Lists the references of the mjb table: BldData's field 0 to mjbbldkeyi, and a CONSISTENCY
 * reference from LfiData's field 0 to mjbkeyi. MjbData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class MjbDataRef {

    public static final TableRefInfo[] TABLEREFINFO =
    {
        new TableRefInfo(BldData.TABLEINFO.getTableInfo(new int[] { 0 }), MjbData.TABLEINFO.getTableInfo(new int[] { MjbData.MJB_MJBBLDKEYI_IDX })),
        new TableRefInfo(
                TableRefInfo.Type.CONSISTENCY,
                LfiData.TABLEINFO.getTableInfo(new int[] { 0 }),
                MjbData.TABLEINFO.getTableInfo(new int[] { MjbData.MJB_MJBKEYI_IDX })
        ),
    };
}
