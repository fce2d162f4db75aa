/*
 * Lists the column links between lgo and four other tables; LgoData.getTableRefInfo returns this
 * array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LgoDataRef {

  private LgoDataRef() {
  }

  /**
   * Each entry pairs column indexes of another table (first argument) with one lgo column; for
   * example, Kty column 0 pairs with lgo column 1.
   */
  public static final TableRefInfo TABLEREFINFO[] = {

    new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}), LgoData.TABLEINFO.getTableInfo(new int[]{1})),
    new TableRefInfo(LvaData.TABLEINFO.getTableInfo(new int[]{2}), LgoData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(LlzData.TABLEINFO.getTableInfo(new int[]{0}), LgoData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(CltData.TABLEINFO.getTableInfo(new int[]{0}), LgoData.TABLEINFO.getTableInfo(new int[]{2}))
  };
}
