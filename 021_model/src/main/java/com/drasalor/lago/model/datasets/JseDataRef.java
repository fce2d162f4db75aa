/*
 * Holds one static array of reference entries, each pairing a one-field selection from another
 * dataset's table info with a one-field selection from JseData's table info.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Dataset Class : JseData
 * Reference Infos
 */

public final class JseDataRef
{

  /**
   * Three entries select JseData field 0, while the ChaData entry selects field 20.
   */
  public static final TableRefInfo[] TABLEREFINFO =
    {
      new TableRefInfo(AquData.TABLEINFO.getTableInfo(new int[] {1}), JseData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(SjzData.TABLEINFO.getTableInfo(new int[] {1}), JseData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(JczData.TABLEINFO.getTableInfo(new int[] {0}), JseData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(ChaData.TABLEINFO.getTableInfo(new int[] {0}), JseData.TABLEINFO.getTableInfo(new int[] {20})),
    };

}
