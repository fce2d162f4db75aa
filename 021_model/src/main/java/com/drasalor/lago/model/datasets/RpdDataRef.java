/*
 * Declares the rpd table's two links, pairing its field 1 with DvaData field 0 and its field 2
 * with KavData field 0.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class RpdDataRef {
	public final static TableRefInfo[] TABLEREFINFO = {
	new TableRefInfo(DvaData.TABLEINFO.getTableInfo(new int[]{0}), RpdData.TABLEINFO.getTableInfo(new int[]{1})),
	new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}), RpdData.TABLEINFO.getTableInfo(new int[]{2}))	
};
}
