/*
 * Lists EllData's table references: ProData's fields 0 and 1 paired with ellprokeyi and
 * ellkavkeyi, and KavData's field 0 paired with ellkavkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class EllDataRef {
	
	private EllDataRef () {
	}	
	
	
	public static final TableRefInfo[] TABLEREFINFO = {		
			new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[] {0, 1}),
					EllData.TABLEINFO.getTableInfo(new int[] {EllData.ELL_ELLPROKEYI_IDX, EllData.ELL_ELLKAVKEYI_IDX})),
		
			new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] {0}),
					EllData.TABLEINFO.getTableInfo(new int[] {EllData.ELL_ELLKAVKEYI_IDX}))
	};
		

	
		

}
