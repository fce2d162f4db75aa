package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table references of the pgs table.
 */
public final class PgsDataRef {

	/**
	 * kty key field 0 referenced by pgs field 1 (pgsktykeyi).
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo (
			KtyData.TABLEINFO.getTableInfo (new int[] { 0 }),
			PgsData.TABLEINFO.getTableInfo (new int[] { PgsData.PGS_PGSKTYKEYI_IDX }))
 	};


}
