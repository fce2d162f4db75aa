/*
 * Lists four TableRefInfo entries, each pairing a field-index selection of another table's
 * TABLEINFO with one of RfaData's.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class RfaDataRef
{
   private RfaDataRef() {}

   /**
    * Index arrays line up by position; for example, entry 1 pairs OdzData fields 1 and 3 with
    * RfaData fields 0 and 1.
    */
   public static final TableRefInfo[] TABLEREFINFO =
   {
      new TableRefInfo( DokData.TABLEINFO.getTableInfo( new int[]{ 0, 1}), RfaData.TABLEINFO.getTableInfo( new int[]{ 2, 1})), // 0
      new TableRefInfo( OdzData.TABLEINFO.getTableInfo( new int[]{ 1, 3}), RfaData.TABLEINFO.getTableInfo( new int[]{ 0, 1})), // 1
      new TableRefInfo( KavData.TABLEINFO.getTableInfo( new int[]{ 0}), RfaData.TABLEINFO.getTableInfo( new int[]{ 1})), // 2
      new TableRefInfo( RafData.TABLEINFO.getTableInfo( new int[]{ 0}), RfaData.TABLEINFO.getTableInfo( new int[]{ 3})), // 3
   };

};
