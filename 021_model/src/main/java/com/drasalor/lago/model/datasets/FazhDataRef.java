/*
 * Declares an empty, shared table-reference array with no entries.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class FazhDataRef
{
  public static final TableRefInfo[] TABLEREFINFO =
  {
  };

}
