/*
 * Declares the links from the "ras" table to other tables that RasData.getTableRefInfo returns;
 * each TableRefInfo pairs a field selection of another table with one RasData field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class RasDataRef {

	/**
	 * The first entry links to rasvgbkeyi, and the other three link to raskeyi.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(
			VgbData.TABLEINFO.getTableInfo(new int[] { 0 }),
			RasData.TABLEINFO.getTableInfo(new int[] { RasData.RAS_RASVGBKEYI_IDX })
		),
		new TableRefInfo(
			RfpData.TABLEINFO.getTableInfo(new int[] { 1 }),
			RasData.TABLEINFO.getTableInfo(new int[] { RasData.RAS_RASKEYI_IDX })
		),
		new TableRefInfo(
			DpgData.TABLEINFO.getTableInfo(new int[] { 4 }),
			RasData.TABLEINFO.getTableInfo(new int[] { RasData.RAS_RASKEYI_IDX })
		),
		new TableRefInfo(
			ThnData.TABLEINFO.getTableInfo(new int[] { 0 }),
			RasData.TABLEINFO.getTableInfo(new int[] { RasData.RAS_RASKEYI_IDX })
		)
	};
}
