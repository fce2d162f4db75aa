/*
 * Lists the foreign-key links of FouData: each TableRefInfo pairs column 0 of another table's
 * TABLEINFO with one FouData column.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class FouDataRef {

	/**
	 * fouobjkeyi appears twice, once for KvtData and once for CltData, while fouftykeyi maps only
	 * to FtyData and fouunikeyi only to UniData.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
	    new TableRefInfo(
	        FtyData.TABLEINFO.getTableInfo(new int[]{
	            0}),
	        FouData.TABLEINFO.getTableInfo(new int[]{
	            FouData.FOU_FOUFTYKEYI_IDX})
	    ),
						
		new TableRefInfo(
			UniData.TABLEINFO.getTableInfo(new int[]{
				0 }),
			FouData.TABLEINFO.getTableInfo(new int[]{
				FouData.FOU_FOUUNIKEYI_IDX }) 
		),
	
		new TableRefInfo(
			KvtData.TABLEINFO.getTableInfo(new int[]{
					0 }),
			FouData.TABLEINFO.getTableInfo(new int[]{
					FouData.FOU_FOUOBJKEYI_IDX })
		),	
	
		new TableRefInfo(
				CltData.TABLEINFO.getTableInfo(new int[]{
						0 }),
				FouData.TABLEINFO.getTableInfo(new int[]{
						FouData.FOU_FOUOBJKEYI_IDX })
		)

	}
	;
}
