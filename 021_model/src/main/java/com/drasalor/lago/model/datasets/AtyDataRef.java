/*
 * Holds the pairs of table references that AtyData.getTableRefInfo returns. Each entry pairs a
 * field selection from another table, made with getTableInfo on that table's TABLEINFO, with a
 * field selection from aty. The first entry matches KtyData against atyktykeyi, and the other
 * seven all match against atykeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AtyDataRef {

  /**
   * The array is filled once, when the class initializes, and reading each table's static
   * TABLEINFO here makes those classes initialize first.
   */
  public static final TableRefInfo[] TABLEREFINFO = {
    new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}), AtyData.TABLEINFO.getTableInfo(new int[]{AtyData.ATY_ATYKTYKEYI_IDX})),
    new TableRefInfo(FazData.TABLEINFO.getTableInfo(new int[]{1}), AtyData.TABLEINFO.getTableInfo(new int[]{AtyData.ATY_ATYKEYI_IDX})),
    new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[]{4}), AtyData.TABLEINFO.getTableInfo(new int[]{AtyData.ATY_ATYKEYI_IDX})),
    new TableRefInfo(FczData.TABLEINFO.getTableInfo(new int[]{1}), AtyData.TABLEINFO.getTableInfo(new int[]{AtyData.ATY_ATYKEYI_IDX})),
    new TableRefInfo(FdfData.TABLEINFO.getTableInfo(new int[]{0}), AtyData.TABLEINFO.getTableInfo(new int[]{AtyData.ATY_ATYKEYI_IDX})),
    new TableRefInfo(FtzData.TABLEINFO.getTableInfo(new int[]{1}), AtyData.TABLEINFO.getTableInfo(new int[]{AtyData.ATY_ATYKEYI_IDX})),
    new TableRefInfo(ObzData.TABLEINFO.getTableInfo(new int[]{0}), AtyData.TABLEINFO.getTableInfo(new int[]{AtyData.ATY_ATYKEYI_IDX})),
    new TableRefInfo(PozData.TABLEINFO.getTableInfo(new int[]{0}), AtyData.TABLEINFO.getTableInfo(new int[]{AtyData.ATY_ATYKEYI_IDX}))
  };
}
