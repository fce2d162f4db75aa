/*
 * Declares one table reference, from SaiData's saiktykeyi field to field 0 of KtyData's table
 * information.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SaiDataRef {

   private SaiDataRef() {
   }

   public static final TableRefInfo[] TABLEREFINFO = {
         new TableRefInfo(
               KtyData.TABLEINFO.getTableInfo(new int[]{0}),
               SaiData.TABLEINFO.getTableInfo(new int[]{SaiData.SAI_SAIKTYKEYI_IDX}))
   };
}
