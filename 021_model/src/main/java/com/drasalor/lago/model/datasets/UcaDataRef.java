/*
 * Holds the one table reference UcaData reports, pairing LptData's table info built from field
 * index 3 with UcaData's key field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class UcaDataRef {

  public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
    new TableRefInfo(LptData.TABLEINFO.getTableInfo(
    new int[] {
       3
    }),
        UcaData.TABLEINFO.getTableInfo(
    new int[] {
      UcaData.UCA_UCAKEYI_IDX
    }))
  };

} // UCADATAREF
