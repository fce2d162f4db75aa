/*
 * Lists three table references for BidData, each pairing another table's field selection with
 * index 0 of BidData; the third is tagged TableRefInfo.Type.CONSISTENCY, while the first two use
 * the constructor without a type.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings( "serial" )
public final class BidDataRef {

    
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { 
	
       	new TableRefInfo( 		
               		BldData.TABLEINFO.getTableInfo( new int[] {  38 } ),
               		BidData.TABLEINFO.getTableInfo( new int[] {  0 } )), 

       	new TableRefInfo( 		
               		ThnData.TABLEINFO.getTableInfo( new int[] {  0 } ),
               		BidData.TABLEINFO.getTableInfo( new int[] {  0 } )), 

       	new TableRefInfo( 				TableRefInfo.Type.CONSISTENCY,	
               		LfiData.TABLEINFO.getTableInfo( new int[] {  0 } ),
               		BidData.TABLEINFO.getTableInfo( new int[] {  0 } )), 
    }; 


}
