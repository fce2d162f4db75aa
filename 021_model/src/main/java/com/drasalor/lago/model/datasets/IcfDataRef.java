/*
 * Lists the links that IcfData.getTableRefInfo returns: ProData fields 0 and 1 pair with
 * icfprokeyi and icfkavkeyi, and KavData field 0 pairs with icfkavkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class IcfDataRef {

	public static final TableRefInfo[] TABLEREFINFO =
	{
		new TableRefInfo( ProData.TABLEINFO.getTableInfo(new int[] { 0, 1 } ), IcfData.TABLEINFO.getTableInfo(new int[] { IcfData.ICF_ICFPROKEYI_IDX, IcfData.ICF_ICFKAVKEYI_IDX } )),
		new TableRefInfo( KavData.TABLEINFO.getTableInfo(new int[] { 0 } ), IcfData.TABLEINFO.getTableInfo(new int[] { IcfData.ICF_ICFKAVKEYI_IDX } ))
	};

}
