/*
 * Declares the two table references that DepData.getTableRefInfo returns: KtyData column 0 paired
 * with DepData column 1, and OdzData column 0 paired with DepData column 0.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Class containing table-references
 */

public final class DepDataRef
{
  private DepDataRef()
  {
  }

  public static final TableRefInfo[] TABLEREFINFO =
  {
    new TableRefInfo(
      KtyData.TABLEINFO.getTableInfo(new int[]
        {
          0
        }),
      DepData.TABLEINFO.getTableInfo(new int[]
        {
          1
        })
    ),
    new TableRefInfo(
      OdzData.TABLEINFO.getTableInfo(new int[]
        {
          0
        }),
      DepData.TABLEINFO.getTableInfo(new int[]
        {
          0
        })
    )
  };
}
