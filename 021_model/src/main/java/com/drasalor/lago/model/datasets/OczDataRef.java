/*
 * Holds the static table references for ocz, which OczData.getTableRefInfo returns unchanged.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table references of the table ocz.
 */
public final class OczDataRef {
  /**
   * Each entry pairs index 0 of another table with an ocz index: CltData with 0 (oczcltkeyi), and
   * BldData, AbpData and PruData with 1 (oczobjkeyi).
   */
  public static final TableRefInfo[] TABLEREFINFO = {
      new TableRefInfo(CltData.TABLEINFO.getTableInfo(new int[] {0}), OczData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(BldData.TABLEINFO.getTableInfo(new int[] {0}), OczData.TABLEINFO.getTableInfo(new int[] {1})),
      new TableRefInfo(AbpData.TABLEINFO.getTableInfo(new int[] {0}), OczData.TABLEINFO.getTableInfo(new int[] {1})),
      new TableRefInfo(PruData.TABLEINFO.getTableInfo(new int[] {0}), OczData.TABLEINFO.getTableInfo(new int[] {1}))
  };

}
