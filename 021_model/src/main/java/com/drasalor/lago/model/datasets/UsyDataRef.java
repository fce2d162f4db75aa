/*
 * Shares one empty TableRefInfo array, which UsyData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class UsyDataRef {

   public final static TableRefInfo[] TABLEREFINFO = new TableRefInfo[0];

}
