/*
 * Lists the references into the rol table: three other datasets each link one of their columns to
 * rol's key column rolkeyi. RolData.getTableRefInfo returns this one shared array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * 
 * Reference definitions for table rol
 * 
 *
 */

public final class RolDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(SrzData.TABLEINFO.getTableInfo(new int[] {1}),
					RolData.TABLEINFO.getTableInfo(new int[] {RolData.ROL_ROLKEYI_IDX})),

		new TableRefInfo(ObzData.TABLEINFO.getTableInfo(new int[] {5}),
					RolData.TABLEINFO.getTableInfo(new int[] {RolData.ROL_ROLKEYI_IDX})),

		new TableRefInfo(BrzData.TABLEINFO.getTableInfo(new int[] {1}),
					RolData.TABLEINFO.getTableInfo(new int[] {RolData.ROL_ROLKEYI_IDX }))
	};

}
