/*
 * Declares one table relationship, pairing fields 0, 1 and 2 of KazData's table with KazhData's
 * kazhkomkeyi, kazhartkeyi and kazhkavkeyi; KazhData.getTableRefInfo returns it.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class KazhDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
            // Relationship 0
            new TableRefInfo(KazData.TABLEINFO.getTableInfo(new int[] { 0, 1, 2 }),
                    KazhData.TABLEINFO.getTableInfo(new int[] { KazhData.KAZH_KAZHKOMKEYI_IDX, KazhData.KAZH_KAZHARTKEYI_IDX, KazhData.KAZH_KAZHKAVKEYI_IDX }))
    };
}
