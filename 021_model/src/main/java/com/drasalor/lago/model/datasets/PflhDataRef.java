/*
 * Holds the table references that PflhData.getTableRefInfo returns, each one pairing column
 * indexes of another table with column indexes of pflh.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PflhDataRef {

  /**
   * Column lists pair position by position: PflData columns 0 to 3 with pflhobjkeyi, pflhtyps,
   * pflhvarkeyi and pflhosckeyi; HchData column 0 with pflhlogkeyi; PtyData column 0 with
   * pflhptykeyi.
   */
  public static final TableRefInfo[] TABLEREFINFO = {
      new TableRefInfo(
          PflData.TABLEINFO.getTableInfo(new int[]{0, 1, 2, 3, 3}),
          PflhData.TABLEINFO.getTableInfo(new int[]{PflhData.PFLH_PFLHOBJKEYI_IDX, PflhData.PFLH_PFLHTYPS_IDX,
              PflhData.PFLH_PFLHVARKEYI_IDX, PflhData.PFLH_PFLHOSCKEYI_IDX, PflhData.PFLH_PFLHOSCKEYI_IDX})),
      new TableRefInfo(
          HchData.TABLEINFO.getTableInfo(new int[]{0}),
          PflhData.TABLEINFO.getTableInfo(new int[]{PflhData.PFLH_PFLHLOGKEYI_IDX})), new TableRefInfo(
          PtyData.TABLEINFO.getTableInfo(new int[]{0}),
          PflhData.TABLEINFO.getTableInfo(new int[]{PflhData.PFLH_PFLHPTYKEYI_IDX}))};

}
