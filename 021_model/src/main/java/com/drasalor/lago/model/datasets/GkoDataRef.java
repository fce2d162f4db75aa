/*
 * Declares how gko rows link to other tables: the kav key field to KavData and both key fields to
 * KomData; GkoData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class GkoDataRef {
	
	public static final TableRefInfo[] TABLEREFINFO = {
				new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}), GkoData.TABLEINFO.getTableInfo(new int[]{GkoData.GKO_GKOKAVKEYI_IDX})),
				new TableRefInfo(KomData.TABLEINFO.getTableInfo(new int[]{0}, new int[]{1}), GkoData.TABLEINFO.getTableInfo(new int[]{GkoData.GKO_GKOKOMKEYI_IDX, GkoData.GKO_GKOKAVKEYI_IDX}))
	};
}
