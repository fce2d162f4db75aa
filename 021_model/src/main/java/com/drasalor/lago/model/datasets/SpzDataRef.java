/*
 * Pairs spz columns with columns of other tables: pro columns 0 and 1 with spz 0 and 1, kav column
 * 0 with spz 1, and srf column 0 with spz 2.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 *  DataSet-References for table spz
 *
 */
 public final class SpzDataRef {

    public static final TableRefInfo[] TABLEREFINFO = 
        new TableRefInfo[] {
    	new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[]{0,1}),
        				 SpzData.TABLEINFO.getTableInfo(new int[]{0,1})),
		new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}),
		 				 SpzData.TABLEINFO.getTableInfo(new int[]{1})),
		new TableRefInfo(SrfData.TABLEINFO.getTableInfo(new int[]{0}),
		 				 SpzData.TABLEINFO.getTableInfo(new int[]{2})) 
	};
}
