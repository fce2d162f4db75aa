/*
 * Holds pfz's table references, which PfzData.getTableRefInfo returns; the array is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PfzDataRef {
  /**
   * Callers looping over this array find no references.
   */
  public static final TableRefInfo[] TABLEREFINFO = {
  };
}
