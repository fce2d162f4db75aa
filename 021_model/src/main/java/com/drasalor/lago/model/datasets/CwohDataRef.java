/*
 * Declares the table-reference array that CwohData.getTableRefInfo returns, which is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CwohDataRef {

  public static final TableRefInfo[] TABLEREFINFO = {

  };
}
