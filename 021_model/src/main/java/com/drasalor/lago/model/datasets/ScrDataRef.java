/*
 * Pairs scr fields with two other tables' fields: the KtyData table info built from field index 0
 * with scrktykeyi, and the SszData table info built from field index 1 with scrkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class ScrDataRef {

  public static final TableRefInfo[] TABLEREFINFO = {
      new TableRefInfo(
          KtyData.TABLEINFO.getTableInfo(
              new int[]{0}),
          ScrData.TABLEINFO.getTableInfo(
              new int[]{ScrData.SCR_SCRKTYKEYI_IDX})
      ),
      new TableRefInfo(
          SszData.TABLEINFO.getTableInfo(
              new int[]{1}),
          ScrData.TABLEINFO.getTableInfo(
              new int[]{ScrData.SCR_SCRKEYI_IDX})
      )
  };
}
