/*
 * Lists nine TableRefInfo links for the hir table. Each entry pairs field indices from one table's
 * TABLEINFO with the same number of HirData field indices, matched by position.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings("all")
public final class HirDataRef {

   /**
    * The first seven entries link another table's field 0 (or fields 0 and 1 for OhzData) to
    * HirData fields. Four of them point at HirData field 4, ObzData maps to field 0 and BnuData to
    * field 10. The last two are marked CONSISTENCY and relate HirData to itself: field 0 to field
    * 2, and the pair (0, 1) to (2, 1).
    */
   public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
      new TableRefInfo(
         KtyData.TABLEINFO.getTableInfo(
            new int[] { 0 } ),
         HirData.TABLEINFO.getTableInfo(
            new int[] { 4 } ) )
      ,new TableRefInfo(
         KatData.TABLEINFO.getTableInfo(
            new int[] { 0 } ),
         HirData.TABLEINFO.getTableInfo(
            new int[] { 4 } ) )
      ,new TableRefInfo(
         VgbData.TABLEINFO.getTableInfo(
            new int[] { 0 } ),
         HirData.TABLEINFO.getTableInfo(
            new int[] { 4 } ) )
      ,new TableRefInfo(   
         CltData.TABLEINFO.getTableInfo(
            new int[] { 0 } ),
         HirData.TABLEINFO.getTableInfo(
            new int[] { 4 } ) )
      ,new TableRefInfo(   
         OhzData.TABLEINFO.getTableInfo(
            new int[] { 0, 1 } ),
         HirData.TABLEINFO.getTableInfo(
            new int[] { 0, 1 } ) )
      ,new TableRefInfo(   
         ObzData.TABLEINFO.getTableInfo(
            new int[] { 0 } ),
         HirData.TABLEINFO.getTableInfo(
            new int[] { 0 } ) )
      ,new TableRefInfo(   
         BnuData.TABLEINFO.getTableInfo(
            new int[] { 0 } ),
         HirData.TABLEINFO.getTableInfo(
            new int[] { 10 } ) )
      ,new TableRefInfo(TableRefInfo.Type.CONSISTENCY,
         HirData.TABLEINFO.getTableInfo(
            new int[] { 0 } ),
         HirData.TABLEINFO.getTableInfo(
            new int[] { 2 } ) )
      ,new TableRefInfo(TableRefInfo.Type.CONSISTENCY,
         HirData.TABLEINFO.getTableInfo(
            new int[] { 0, 1 } ),
         HirData.TABLEINFO.getTableInfo(
            new int[] { 2, 1 } ) )
   };

}
