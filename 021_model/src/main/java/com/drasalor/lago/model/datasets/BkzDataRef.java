/*
 * Lists bkz's two relations as TableRefInfo pairs: column 0 of kty against bkzktykeyi, and column
 * 0 of bty against bkzbtykeyi, served by BkzData.getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BkzDataRef {
  public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
      new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}), BkzData.TABLEINFO.getTableInfo(new int[]{BkzData.BKZ_BKZKTYKEYI_IDX})),
      new TableRefInfo(BtyData.TABLEINFO.getTableInfo(new int[]{0}), BkzData.TABLEINFO.getTableInfo(new int[]{BkzData.BKZ_BKZBTYKEYI_IDX}))
  };
}
