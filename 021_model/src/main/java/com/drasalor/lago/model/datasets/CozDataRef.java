/*
 * Lists the relations between the coz table and four other tables, which CozData exposes through
 * getTableRefInfo().
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CozDataRef
{
	/**
	 * Each entry pairs field indexes of the other table with the matching coz field indexes; for
	 * example, Pro fields 0 and 1 match cozobjkeyi and cozkavkeyi.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(CwoData.TABLEINFO.getTableInfo(new int[]{0}), CozData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[]{0, 1}), CozData.TABLEINFO.getTableInfo(new int[]{1, 3})),
		new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[]{0, 1}), CozData.TABLEINFO.getTableInfo(new int[]{1, 3})),
		new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}), CozData.TABLEINFO.getTableInfo(new int[]{3}))
	};
}
