/*
 * Lists six fixed references, each pairing a column selection of BloData, DvaData, ProData,
 * KrkData, SdsData or KavData with one of KorData, built once at class load.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class KorDataRef {

	/**
	 * Only the ProData entry uses the two-array getTableInfo overload on the KorData side.
	 */
	public static final TableRefInfo TABLEREFINFO[] = new TableRefInfo[] { 
	new TableRefInfo(BloData.TABLEINFO.getTableInfo(new int[] { 0, 2 } ), 
	KorData.TABLEINFO.getTableInfo(new int[] { 0, 4 }) ),
	new TableRefInfo(DvaData.TABLEINFO.getTableInfo(new int[] { 0 } ), 
	KorData.TABLEINFO.getTableInfo(new int[] { 2 }) ),
	new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[] { 0, 1 } ), 
	KorData.TABLEINFO.getTableInfo(new int[] { 2 }, new int[] { 4 }) ),
	new TableRefInfo(KrkData.TABLEINFO.getTableInfo(new int[] { 1, 2 } ), 
	KorData.TABLEINFO.getTableInfo(new int[] { 0, 1 }) ),
	new TableRefInfo(SdsData.TABLEINFO.getTableInfo(new int[] { 0 } ), 
	KorData.TABLEINFO.getTableInfo(new int[] { 1 }) ),
	new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 0 } ), 
	KorData.TABLEINFO.getTableInfo(new int[] { 4 }) )
	};


}
