/*
 * Declares one table reference, pairing field 0 of KtyData's table with IkyData's ikyktykeyi
 * field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class IkyDataRef {
    public final static TableRefInfo[] TABLEREFINFO = {
      new TableRefInfo( KtyData.TABLEINFO.getTableInfo( new int[] {  0} ), IkyData.TABLEINFO.getTableInfo( new int[] {  IkyData.IKY_IKYKTYKEYI_IDX} ) )
    };
}
