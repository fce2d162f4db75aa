/*
 * Supplies the static table-reference array that MniData.getTableRefInfo returns: one entry pairs
 * index 0 of MnuData's table info with MniData's mnimnukeys field, the other pairs index 0 of
 * KvtData's with mnikvtkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Only a holder for the array. Loading it initializes MnuData, KvtData and MniData first, because
 * it reads each one's TABLEINFO.
 */
public final class MniDataRef {
	
	/**
	 * TableRefInfo[] array. Will be retuned by getTableRefInfo(). 
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { 
	
		new TableRefInfo(
		
			MnuData.TABLEINFO.getTableInfo(
				
				new int[]{
					
						0
					
				}
				
			),
			MniData.TABLEINFO.getTableInfo(
				
				new int[]{
					
						MniData.MNI_MNIMNUKEYS_IDX
					
				}
				
			)
		
		),
	
		new TableRefInfo(
		
			KvtData.TABLEINFO.getTableInfo(
				
				new int[]{
					
						0
					
				}
				
			),
			MniData.TABLEINFO.getTableInfo(
				
				new int[]{
					
						MniData.MNI_MNIKVTKEYI_IDX
					
				}
				
			)
		
		)
	
	};
	
}
