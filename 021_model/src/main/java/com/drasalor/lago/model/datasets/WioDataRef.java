/*
 * Holds the reference list that WioData.getTableRefInfo returns, linking the wio table to
 * LfiData's table info.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table references of the wio table.
 */
public final class WioDataRef
 {
   
   /**
    * One CONSISTENCY entry pairs LfiData field index 0 with WioData's wiokeyi field.
    */
   public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
             new TableRefInfo(TableRefInfo.Type.CONSISTENCY, 
                              LfiData.TABLEINFO.getTableInfo(new int[] { 0 }), 
                              WioData.TABLEINFO.getTableInfo(new int[] { WioData.WIO_WIOKEYI_IDX })),
   };

}
