/*
 * Supplies ChzhData's table-reference list, which is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class ChzhDataRef {

  public static final TableRefInfo TABLEREFINFO[] = new TableRefInfo[] {

  };
}
