/*
 * Holds the single table reference that RkrData.getTableRefInfo returns, pairing RkpData's table
 * info for field index 0 with RkrData's table info for field index 0.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class RkrDataRef
{
  private RkrDataRef() { }

  public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]
                                                                  {
                                                                    new TableRefInfo( RkpData.TABLEINFO.getTableInfo(new int[] { 0 } ), RkrData.TABLEINFO.getTableInfo(new int[] { 0 } ) )
                                                                  };
}
