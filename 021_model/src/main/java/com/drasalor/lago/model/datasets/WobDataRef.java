/*
 * Declares the table relations of the "wob" row as one shared array of TableRefInfo pairs. Each
 * pair links field indexes of another table's TABLEINFO to wob field indexes, and
 * WobData.getTableRefInfo returns this array directly.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class WobDataRef {
	/**
	 * The wob indexes follow WobData's constants: 0 is wobkeyi, 1 wobabpkeyi, 2 wobstakeys, 4
	 * wobobjkeyi and 6 wobvarkeyi.
	 */
	public static final TableRefInfo TABLEREFINFO[] = {
			new TableRefInfo( AbpData.TABLEINFO.getTableInfo( new int[] {0} ), WobData.TABLEINFO.getTableInfo( new int[] {1} ) ),
			new TableRefInfo( DokData.TABLEINFO.getTableInfo( new int[] {0, 1} ), WobData.TABLEINFO.getTableInfo( new int[] {4}, new int[] {6} ) ),
			new TableRefInfo( BldData.TABLEINFO.getTableInfo( new int[] {0} ), WobData.TABLEINFO.getTableInfo( new int[] {4} ) ),
			new TableRefInfo( ProData.TABLEINFO.getTableInfo( new int[] {0, 1} ), WobData.TABLEINFO.getTableInfo( new int[] {4}, new int[] {6} ) ),
			new TableRefInfo( StaData.TABLEINFO.getTableInfo( new int[] {0} ), WobData.TABLEINFO.getTableInfo( new int[] {2} ) ),
			new TableRefInfo( KavData.TABLEINFO.getTableInfo( new int[] {0} ), WobData.TABLEINFO.getTableInfo( new int[] {6} ) ),
			new TableRefInfo( WfsData.TABLEINFO.getTableInfo( new int[] {0} ), WobData.TABLEINFO.getTableInfo( new int[] {0} ) ),
			new TableRefInfo( AufData.TABLEINFO.getTableInfo( new int[] {2} ), WobData.TABLEINFO.getTableInfo( new int[] {0} ) ),
	};
}
