/*
 * Lists four pairings that each match a field selection of WobData, AfnData, AatData or StaData
 * with fields 2, 0, 0 and 3 of AufData in that order, built once when the class initializes.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AufDataRef {

  public static final TableRefInfo[] TABLEREFINFO = {
    new TableRefInfo(WobData.TABLEINFO.getTableInfo(new int[]{0}), AufData.TABLEINFO.getTableInfo(new int[]{2})),
    new TableRefInfo(AfnData.TABLEINFO.getTableInfo(new int[]{0}), AufData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(AatData.TABLEINFO.getTableInfo(new int[]{0}), AufData.TABLEINFO.getTableInfo(new int[]{0})),
    new TableRefInfo(StaData.TABLEINFO.getTableInfo(new int[]{0}), AufData.TABLEINFO.getTableInfo(new int[]{3}))
  };
}
