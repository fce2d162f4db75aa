/*
 * Declares one table reference that ties PltData's pltkavkeyi column to field index 0 of KavData's
 * table.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

	public final class PltDataRef {
	    
	    public static final TableRefInfo TABLEREFINFO[] = { 
	    	//Plt n:1 Kav
	    	new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] {0}),
        					 PltData.TABLEINFO.getTableInfo(new int[] {PltData.PLT_PLTKAVKEYI_IDX})),
	    };
	}
