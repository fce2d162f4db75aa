/*
 * Declares one table reference linking AufData's field 0 to AfnData's afnaufkeyi column, returned
 * by AfnData.getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AfnDataRef {

  public static final TableRefInfo[] TABLEREFINFO = {

      new TableRefInfo (
            AufData.TABLEINFO.getTableInfo (new int[]{0}),
            AfnData.TABLEINFO.getTableInfo (new int[]{AfnData.AFN_AFNAUFKEYI_IDX}))
 };

}
