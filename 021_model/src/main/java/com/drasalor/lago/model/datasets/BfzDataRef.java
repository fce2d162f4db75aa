/*
 * Lists BfzData's two table references, each pairing a field selection of another table's
 * TableInfo with one of BfzData's two key fields, chosen by index arrays.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings( "serial" )
public final class BfzDataRef {

    
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { 
	
       	new TableRefInfo( 		
               		BtyData.TABLEINFO.getTableInfo( new int[] {  0 } ),
               		BfzData.TABLEINFO.getTableInfo( new int[] {  BfzData.BFZ_BFZBTYKEYI_IDX } )), 

       	new TableRefInfo( 		
               		BftData.TABLEINFO.getTableInfo( new int[] {  0 } ),
               		BfzData.TABLEINFO.getTableInfo( new int[] {  BfzData.BFZ_BFZBFTKEYI_IDX } )), 
    }; 


}
