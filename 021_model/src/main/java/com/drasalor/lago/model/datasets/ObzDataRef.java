/*
 * Pairs fields of other tables with fields of the obz table, one TableRefInfo per link, and
 * ObzData.getTableRefInfo returns this shared static array. The obz-side indices follow ObzData's
 * field constants: {4} is obzbnunamc, {3} obzagrkeyi, {5} obzrolkeyi, and {0, 2} matches
 * obzobjkeyi plus obzvarkeyi against two fields of the other table. Several tables link their
 * field 0 to obzobjkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table references of ObzData
 */
public final class ObzDataRef {

  /**
   * The private constructor blocks instantiation, so the class only holds the static array.
   */
  private ObzDataRef() {
  }

  /**
   * Table reference infos
   */
  public static final TableRefInfo[] TABLEREFINFO = {
    new TableRefInfo(BnuData.TABLEINFO.getTableInfo(new int[]{0}), ObzData.TABLEINFO.getTableInfo(new int[]{4})),
    new TableRefInfo(AgrData.TABLEINFO.getTableInfo(new int[]{0}), ObzData.TABLEINFO.getTableInfo(new int[]{3})),
    new TableRefInfo(RolData.TABLEINFO.getTableInfo(new int[]{0}), ObzData.TABLEINFO.getTableInfo(new int[]{5})),
    new TableRefInfo(BtyData.TABLEINFO.getTableInfo(new int[]{0}), ObzData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(AtyData.TABLEINFO.getTableInfo(new int[]{0}), ObzData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(EtyData.TABLEINFO.getTableInfo(new int[]{0}), ObzData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(HirData.TABLEINFO.getTableInfo(new int[]{0}), ObzData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[]{0}), ObzData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(VgbData.TABLEINFO.getTableInfo(new int[]{0}), ObzData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(DokData.TABLEINFO.getTableInfo(new int[]{0, 1}), ObzData.TABLEINFO.getTableInfo(new int[]{0, 2})),
    new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}), ObzData.TABLEINFO.getTableInfo(new int[]{2})),
    new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[]{0, 1}), ObzData.TABLEINFO.getTableInfo(new int[]{0, 2})),
  };
}
