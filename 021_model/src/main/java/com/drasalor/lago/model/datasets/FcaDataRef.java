/*
 * Supplies the empty table-reference array that FcaData returns from getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class FcaDataRef
{
  public static final TableRefInfo[] TABLEREFINFO =
  {
  };

}
