/*
 * Holds the empty table-reference list that PozhData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings("unused")
public final class PozhDataRef
{
  public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {};
}
