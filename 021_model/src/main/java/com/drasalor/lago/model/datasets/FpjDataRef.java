/*
 * Declares the single table reference, pairing StaData table info for index 0 with FpjData table
 * info for index 1 (fpjobjkeyi).
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class FpjDataRef
{
  public static final TableRefInfo[] TABLEREFINFO = { new TableRefInfo(StaData.TABLEINFO.getTableInfo(new int[] {0}),
                                                      FpjData.TABLEINFO.getTableInfo(new int[] {1}))};
}
