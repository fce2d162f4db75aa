/*
 * Declares the single table reference for imj: field 0 of the bty table linked to ImjData's
 * imjbtykeyi column.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class ImjDataRef {

  // Table Reference Information
  public static final TableRefInfo[] TABLEREFINFO = {
    new TableRefInfo(BtyData.TABLEINFO.getTableInfo(new int[] {0}), ImjData.TABLEINFO.getTableInfo(new int[] {ImjData.IMJ_IMJBTYKEYI_IDX})), 
  };
}
