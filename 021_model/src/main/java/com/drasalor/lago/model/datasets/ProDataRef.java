package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * References between the tables for ProData.
 */
public final class ProDataRef {

	// @formatter:off
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(KomData.TABLEINFO.getTableInfo(new int[]{2}, new int[]{1}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[]{0}),
			ProData.TABLEINFO.getTableInfo(new int[]{2})),
		new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}),
			ProData.TABLEINFO.getTableInfo(new int[]{1})),
		new TableRefInfo(DokData.TABLEINFO.getTableInfo(new int[]{0, 1}),
			ProData.TABLEINFO.getTableInfo(new int[]{8, 1})),
		new TableRefInfo(WobData.TABLEINFO.getTableInfo(new int[]{4}, new int[]{6}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(AezData.TABLEINFO.getTableInfo(new int[]{0, 1}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(PflData.TABLEINFO.getTableInfo(new int[]{0, 2}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(BloData.TABLEINFO.getTableInfo(new int[]{0, 2}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(BozData.TABLEINFO.getTableInfo(new int[]{1}),
			ProData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(LnkData.TABLEINFO.getTableInfo(new int[]{4}, new int[]{2}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(PpzData.TABLEINFO.getTableInfo(new int[]{PpzData.PPZ_PPZPROKEYI_IDX, PpzData.PPZ_PPZKAVKEYI_IDX}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(PezData.TABLEINFO.getTableInfo(new int[]{0, 1}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(CozData.TABLEINFO.getTableInfo(new int[]{1, 3}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(OszData.TABLEINFO.getTableInfo(new int[]{2, 3}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(LovData.TABLEINFO.getTableInfo(new int[]{1, 2}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(MlkData.TABLEINFO.getTableInfo(new int[]{0, 1}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(IcfData.TABLEINFO.getTableInfo(new int[]{1, 2}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(SpzData.TABLEINFO.getTableInfo(new int[]{0, 1}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(PszData.TABLEINFO.getTableInfo(new int[]{1, 2}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(ObzData.TABLEINFO.getTableInfo(new int[]{0, 2}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(RafData.TABLEINFO.getTableInfo(new int[]{0}),
			ProData.TABLEINFO.getTableInfo(new int[]{5})),
		new TableRefInfo(KorData.TABLEINFO.getTableInfo(new int[]{2}, new int[]{4}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(CquData.TABLEINFO.getTableInfo(new int[]{1, 3}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(EtyData.TABLEINFO.getTableInfo(new int[]{0}),
			ProData.TABLEINFO.getTableInfo(new int[]{3})),
		new TableRefInfo(CrpData.TABLEINFO.getTableInfo(new int[]{0, 1}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(ProhData.TABLEINFO.getTableInfo(new int[]{4, 6}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
		new TableRefInfo(PosData.TABLEINFO.getTableInfo(new int[]{1}),
			ProData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(EllData.TABLEINFO.getTableInfo(new int[]{1, 2}),
			ProData.TABLEINFO.getTableInfo(new int[]{0, 1})),
	};
	// @formatter:on
}
