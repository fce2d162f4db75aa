/*
 * Holds the empty table-reference array that PfmData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PfmDataRef {

	 public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
  };

}
