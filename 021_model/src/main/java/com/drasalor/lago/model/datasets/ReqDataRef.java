/*
 * Holds the empty TableRefInfo array that ReqData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class ReqDataRef
{
   public static final TableRefInfo[] TABLEREFINFO =
   {
   };

}
