/*
 * Supplies the empty table-reference list that SvwData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SvwDataRef  {

  public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
  };

}
