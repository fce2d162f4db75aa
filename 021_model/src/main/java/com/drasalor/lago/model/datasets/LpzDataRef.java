package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * LagoDB: lpz<br>
 * Referenz-Informationen dieser Tabelle
 */
public final class LpzDataRef {

	/** Aufbau der Referenzen auf dieser Tabelle */
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(
				LcaData.TABLEINFO.getTableInfo( new int[] { 0 } ),	// Feld-ref-index in lcadb
				LpzData.TABLEINFO.getTableInfo( new int[] { 2 } ) ), // lpzlcakeyi -> lcadb
				new TableRefInfo(
						FtyData.TABLEINFO.getTableInfo( new int[] { 0 } ),	// Feld-ref-index in ftydb
						LpzData.TABLEINFO.getTableInfo( new int[] { 1 } ) ), // lpzftykeyi -> ftydb
						new TableRefInfo(
								LozData.TABLEINFO.getTableInfo( new int[] { 4 } ),	// Feld-ref-index in lozdb
								LpzData.TABLEINFO.getTableInfo( new int[] { 0 } ) ), // lozdb -> lpzdb.lpzkeyi
	};	// :: TABLEREFINFO

}
