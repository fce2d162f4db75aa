/*
 * Holds the single table reference that VdzData reports, pairing KavData's table info with
 * VdzData's, each taken with field index 0.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class VdzDataRef {

	public final static TableRefInfo[] TABLEREFINFO = {
			new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}),
					VdzData.TABLEINFO.getTableInfo(new int[]{0}))
		};

}
