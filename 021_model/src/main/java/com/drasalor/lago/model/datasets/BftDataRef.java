/*
 * Pairs field index 2 of BflData's table info, and field index 1 of BfzData's, with BftData's key
 * field bftkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BftDataRef {
   public static final TableRefInfo[] TABLEREFINFO = {
    new TableRefInfo (BflData.TABLEINFO.getTableInfo(new int[] { 2 }),
        BftData.TABLEINFO.getTableInfo(new int[] { BftData.BFT_BFTKEYI_IDX })),
    new TableRefInfo (BfzData.TABLEINFO.getTableInfo(new int[] { 1 }),
        BftData.TABLEINFO.getTableInfo(new int[] { BftData.BFT_BFTKEYI_IDX }))
  };
}
