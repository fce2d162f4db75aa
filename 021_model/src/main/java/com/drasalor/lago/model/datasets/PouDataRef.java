package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 *  References from table pou to other tables.
 */
public final class PouDataRef {

	/**
	 * Single reference: pou field pouptykeyi points to field index 0 of PtyData's table.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
		
			// pouptykeyi
			new TableRefInfo(PtyData.TABLEINFO.getTableInfo(new int[]{0}), PouData.TABLEINFO.getTableInfo(new int[]{PouData.POU_POUPTYKEYI_IDX}))

	};

}
