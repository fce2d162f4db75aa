package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * References into table kdc, given as pairs of the referenced table's field indices and the kdc
 * fields holding them.
 */
public final class KdcDataRef {

	/**
	 * Index lists pair by position, e.g. dok fields {4, 1} match kdc fields {2, 4}. kdc field 2
	 * appears in both the dva and dok references, and field 4 in both dok and kav. The last entry
	 * is a consistency check.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(
			DvaData.TABLEINFO.getTableInfo(
				new int[] {0} ),		// Data Version Number (me) referenced by Data Version Name
			KdcData.TABLEINFO.getTableInfo(
				new int[] {2} )),
		new TableRefInfo(
			DokData.TABLEINFO.getTableInfo(
				new int[] {4, 1} ),		// Consisting of Dokgroup and Dokorg referenced by Saveformat
			KdcData.TABLEINFO.getTableInfo(
				new int[] {2, 4} )),
		new TableRefInfo(
			KavData.TABLEINFO.getTableInfo(
				new int[] {0} ),		// Valuta (me) referenced by Data Valuta
			KdcData.TABLEINFO.getTableInfo(
				new int[] {4} )),
		new TableRefInfo(
			SdsData.TABLEINFO.getTableInfo(
				new int[] {0} ),		// TAns (me) referenced by MessageDay
			KdcData.TABLEINFO.getTableInfo(
				new int[] {1} )),
		new TableRefInfo(
			SnpData.TABLEINFO.getTableInfo(
				new int[] {0} ),		// SNP (me) referenced by Purpose
			KdcData.TABLEINFO.getTableInfo(
				new int[] {5} )),
		new TableRefInfo(
			TableRefInfo.Type.CONSISTENCY,	// File Info (me) referenced by Number of Entries
			LfiData.TABLEINFO.getTableInfo(
				new int[] {0} ),
			KdcData.TABLEINFO.getTableInfo(
				new int[] {0} ))
	};

}
