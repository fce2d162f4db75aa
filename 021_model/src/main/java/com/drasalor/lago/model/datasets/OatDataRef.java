/*
 * Declares the single consistency reference pairing LfiData's table with the oat table, each
 * narrowed to field index 0, which OatData returns from getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class OatDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(TableRefInfo.Type.CONSISTENCY, LfiData.TABLEINFO.getTableInfo(new int[]{0}), OatData.TABLEINFO.getTableInfo(new int[]{0})),
	};

}
