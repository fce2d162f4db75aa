/*
 * Holds the table-reference list for LogData, which is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LogDataRef
{
  public static final TableRefInfo[] TABLEREFINFO = 
  {
  };
}
