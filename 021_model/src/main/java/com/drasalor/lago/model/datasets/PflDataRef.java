/*
 * Lists the reference links between the pfl table and other tables; PflData.getTableRefInfo
 * returns this array. Each entry pairs a column selection of another table, given by position,
 * with a selection of pfl fields named by PflData's _IDX constants. The key columns used differ
 * per table: for example, ProData columns 0 and 1 go with pflobjkeyi and pflvarkeyi, and PtyData
 * column 0 goes with pflptykeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PflDataRef
{
    public static final TableRefInfo[] TABLEREFINFO =
    { new TableRefInfo( ProData.TABLEINFO.getTableInfo( new int[] { 0, 1 } ), 
                        PflData.TABLEINFO.getTableInfo( new int[] { PflData.PFL_PFLOBJKEYI_IDX, PflData.PFL_PFLVARKEYI_IDX } ) ),

      new TableRefInfo( ArtData.TABLEINFO.getTableInfo( new int[] { 0, 1 } ), 
                        PflData.TABLEINFO.getTableInfo( new int[] { PflData.PFL_PFLOBJKEYI_IDX, PflData.PFL_PFLVARKEYI_IDX } ) ),

      new TableRefInfo( PrsData.TABLEINFO.getTableInfo( new int[] { 0, 1, 2 } ), 
                        PflData.TABLEINFO.getTableInfo( new int[] { PflData.PFL_PFLOBJKEYI_IDX, PflData.PFL_PFLVARKEYI_IDX, PflData.PFL_PFLOSCKEYI_IDX } ) ),

      new TableRefInfo( KavData.TABLEINFO.getTableInfo( new int[] { 0 } ), 
                        PflData.TABLEINFO.getTableInfo( new int[] { PflData.PFL_PFLOBJKEYI_IDX } ) ),

      new TableRefInfo( KatData.TABLEINFO.getTableInfo( new int[] { 0 } ), 
                        PflData.TABLEINFO.getTableInfo( new int[] { PflData.PFL_PFLOBJKEYI_IDX} ) ),

      new TableRefInfo( PtyData.TABLEINFO.getTableInfo( new int[] { 0 } ), 
                        PflData.TABLEINFO.getTableInfo( new int[] { PflData.PFL_PFLPTYKEYI_IDX} ) ),

      new TableRefInfo( KkzData.TABLEINFO.getTableInfo( new int[] { 0, 1 } ), 
                        PflData.TABLEINFO.getTableInfo( new int[] { PflData.PFL_PFLOBJKEYI_IDX, PflData.PFL_PFLOSCKEYI_IDX} ) ),                        

      new TableRefInfo( PflhData.TABLEINFO.getTableInfo( new int[] { 4, 5, 6, 7, 7 } ), 
                        PflData.TABLEINFO.getTableInfo( new int[] { PflData.PFL_PFLOBJKEYI_IDX, PflData.PFL_PFLTYPS_IDX, PflData.PFL_PFLVARKEYI_IDX, PflData.PFL_PFLOSCKEYI_IDX, PflData.PFL_PFLOSCKEYI_IDX} ) ),                        

      new TableRefInfo ( TableRefInfo.Type.CONSISTENCY,
                         KvtData.TABLEINFO.getTableInfo( new int[] { 0 } ), 
                         PflData.TABLEINFO.getTableInfo( new int[] { PflData.PFL_PFLOSCKEYI_IDX} ) )
    };

}
