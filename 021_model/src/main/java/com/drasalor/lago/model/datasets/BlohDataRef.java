/*
 * Holds the empty table-relation array that BlohData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BlohDataRef {

  public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
  };

}
