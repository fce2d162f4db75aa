/*
 * Lists the table links declared for the osz table. Each TableRefInfo pairs fields picked by index
 * from another dataset's TABLEINFO with fields picked by index from OszData's TABLEINFO.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class OszDataRef {

    /**
     * The two index arrays in each entry have the same length. For example, the three PrsData
     * indices {0, 1, 2} stand beside the three OszData indices {2, 3, 5}.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
          new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[]{0, 1}),   OszData.TABLEINFO.getTableInfo(new int[]{2, 3})),
          new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[]{0, 1}),   OszData.TABLEINFO.getTableInfo(new int[]{2, 3})),
          new TableRefInfo(PrsData.TABLEINFO.getTableInfo(new int[]{0, 1, 2}),   OszData.TABLEINFO.getTableInfo(new int[]{2, 3, 5})),
          new TableRefInfo(ScoData.TABLEINFO.getTableInfo(new int[]{0}), OszData.TABLEINFO.getTableInfo(new int[]{0})),
          new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}), OszData.TABLEINFO.getTableInfo(new int[]{3})),
          new TableRefInfo(SccData.TABLEINFO.getTableInfo(new int[]{0}), OszData.TABLEINFO.getTableInfo(new int[]{1})),
    };
}
