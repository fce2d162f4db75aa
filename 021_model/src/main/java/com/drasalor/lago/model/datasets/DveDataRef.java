/*
 * Declares the three table references of the "dve" table, each pairing fields of another table's
 * TableInfo with matching dve fields; DveData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DveDataRef
{
   /**
    * The first entry pairs DokData fields 0 and 1 with dvedokkeyi and dvekavkeyi, the second pairs
    * KavData field 0 with dvekavkeyi, and the CONSISTENCY-typed third pairs KavData field 0 with
    * dvekvekeyi.
    */
   public static final TableRefInfo TABLEREFINFO[] =
   {
      new TableRefInfo(DokData.TABLEINFO.getTableInfo(new int[] { 0, 1 }),
                        DveData.TABLEINFO.getTableInfo(new int[] { DveData.DVE_DVEDOKKEYI_IDX, DveData.DVE_DVEKAVKEYI_IDX })),
      new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 0 }),
                        DveData.TABLEINFO.getTableInfo(new int[] { DveData.DVE_DVEKAVKEYI_IDX })),
      new TableRefInfo(TableRefInfo.Type.CONSISTENCY, 
    		  			KavData.TABLEINFO.getTableInfo(new int[] { 0 }),
                        DveData.TABLEINFO.getTableInfo(new int[] { DveData.DVE_DVEKVEKEYI_IDX }))
   };
}
