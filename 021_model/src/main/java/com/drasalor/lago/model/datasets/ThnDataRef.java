/*
 * Lists the table references that ThnData.getTableRefInfo returns, each pairing field indices of
 * another table with field indices of thn.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table references of table THN
 */
@SuppressWarnings("unused")
public final class ThnDataRef {

  /**
   * Indices on the thn side are ThnData's fields, 0 being thnobjkeyi and 2 thnkavkeyi; for example
   * the KavData entry pairs its index 0 with thnkavkeyi, while the DvfData entry pairs its indices
   * 0 and 2 with both.
   */
  public static final TableRefInfo[] TABLEREFINFO =
  {
    new TableRefInfo(DvfData.TABLEINFO.getTableInfo(new int[]{0, 2}), ThnData.TABLEINFO.getTableInfo(new int[]{0, 2})),
    new TableRefInfo(KomData.TABLEINFO.getTableInfo(new int[]{0, 1}), ThnData.TABLEINFO.getTableInfo(new int[]{0, 2})),
    new TableRefInfo(KypData.TABLEINFO.getTableInfo(new int[]{0, 1}), ThnData.TABLEINFO.getTableInfo(new int[]{0, 2})),
    new TableRefInfo(LvaData.TABLEINFO.getTableInfo(new int[]{0, 1}), ThnData.TABLEINFO.getTableInfo(new int[]{0, 2})),
    new TableRefInfo(RkpData.TABLEINFO.getTableInfo(new int[]{0}), ThnData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}), ThnData.TABLEINFO.getTableInfo(new int[]{2})),
    new TableRefInfo(BidData.TABLEINFO.getTableInfo(new int[]{0}), ThnData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(RasData.TABLEINFO.getTableInfo(new int[]{0}), ThnData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(RafData.TABLEINFO.getTableInfo(new int[]{0}), ThnData.TABLEINFO.getTableInfo(new int[]{0})),
  };

}
