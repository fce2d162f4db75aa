/*
 * Declares two references from field 0 of the table described by KatData.TABLEINFO into kco: one
 * on kcokatkeyi and one of type CONSISTENCY on kcosubkeyi. KcoData.getTableRefInfo returns this
 * array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class KcoDataRef {

	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(
			KatData.TABLEINFO.getTableInfo(
				new int[] {0} ),		// OF-Kat (me) referenced by KCO Entry
			KcoData.TABLEINFO.getTableInfo(
				new int[] {0} )),
		new TableRefInfo(
				TableRefInfo.Type.CONSISTENCY,
				KatData.TABLEINFO.getTableInfo(
					new int[] {0} ),
				KcoData.TABLEINFO.getTableInfo(
					new int[] {1} ))
	};

}
