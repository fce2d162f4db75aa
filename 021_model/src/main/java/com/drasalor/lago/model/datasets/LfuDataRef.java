package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table reference info for LfuData
 */
public final class LfuDataRef {
  /**
   * Empty: LfuData declares no table references.
   */
  public final static TableRefInfo[] TABLEREFINFO =
  {
      
  };
}  // Class
