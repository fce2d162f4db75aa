/*
 * Lists the references from table loz to other tables, each TableRefInfo pairing columns of a
 * referenced table with columns of LozData. LozData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LozDataRef
{
	/**
	 * The first entry links two columns at once, Art columns 0 and 1 against lozartkeyi and
	 * lozkavkeyi. The other three each link column 0 to a single loz column.
	 */
	public final static TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(
			ArtData.TABLEINFO.getTableInfo(new int[] {
				0, 1, } ),
			LozData.TABLEINFO.getTableInfo(new int[] {
				LozData.LOZ_LOZARTKEYI_IDX, LozData.LOZ_LOZKAVKEYI_IDX, } ) ),

		new TableRefInfo(
			KavData.TABLEINFO.getTableInfo(new int[] {
				0, } ),
			LozData.TABLEINFO.getTableInfo(new int[] {
				LozData.LOZ_LOZKAVKEYI_IDX, } ) ),

		new TableRefInfo(
			LpzData.TABLEINFO.getTableInfo(new int[] {
				0, } ),
			LozData.TABLEINFO.getTableInfo(new int[] {
				LozData.LOZ_LOZLPZKEYI_IDX, } ) ),

		new TableRefInfo(
			LtaData.TABLEINFO.getTableInfo(new int[] {
				0, } ),
			LozData.TABLEINFO.getTableInfo(new int[] {
				LozData.LOZ_LOZLTAKEYI_IDX, } ) ),
	};

}
