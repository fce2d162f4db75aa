/*
 * Holds the shared table-reference list that FadData.getTableRefInfo returns, linking fields of
 * other tables to fields of the fad table.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * com.drasalor.lago.model.datasets.FadDataRef
 */
@SuppressWarnings("unused")
public final class FadDataRef {

   /**
    * There are two entries, each built from field index lists: BnuData index 0 with fad index 0
    * (fadbnunamc), and AdrData index 0 with fad index 1 (fadadrkeyi).
    */
   public static final TableRefInfo[] TABLEREFINFO =
           {
             new TableRefInfo(
                BnuData.TABLEINFO.getTableInfo(new int[]{0}),
                FadData.TABLEINFO.getTableInfo(new int[]{0})
                ),
                   new TableRefInfo(
                           AdrData.TABLEINFO.getTableInfo(new int[]{0}),
                           FadData.TABLEINFO.getTableInfo(new int[]{1})
                           )
           };

}  // com.drasalor.lago.model.datasets.FadDataRef
