/*
 * Pairs field positions of pro, bnu and kav with crp positions: pro 0 and 1 with crpobjkeyi and
 * crpvarkeyi, bnu 0 with crpbnunamc, and kav 0 with crpvarkeyi. CrpData.getTableRefInfo returns
 * this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CrpDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo( ProData.TABLEINFO.getTableInfo(new int[] {0,1} ), CrpData.TABLEINFO.getTableInfo(new int[] {0,1} ) ),
		new TableRefInfo( BnuData.TABLEINFO.getTableInfo(new int[] {0} ), CrpData.TABLEINFO.getTableInfo(new int[] {3} ) ),
		new TableRefInfo( KavData.TABLEINFO.getTableInfo(new int[] {0} ), CrpData.TABLEINFO.getTableInfo(new int[] {1} ) )};
}
