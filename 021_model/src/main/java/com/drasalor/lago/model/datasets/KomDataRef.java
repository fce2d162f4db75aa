/*
 * Builds, once at class load, a fixed array of thirteen references, each pairing a column
 * selection from another table's TABLEINFO with a column selection from KomData's TABLEINFO. The
 * private constructor keeps the class from being instantiated, so callers only read the static
 * array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class KomDataRef {

	private KomDataRef() {
	}

	/**
	 * KazData, KypData, RkpData and KavData link one column on their own side, and the others link
	 * two. The ProData, GkoData, TczData and AkzData entries use the two-array getTableInfo
	 * overload on the KomData side, and AkzData lists its columns as {2, 1}.
	 */
	public static final TableRefInfo TABLEREFINFO[] = new TableRefInfo[] { 
	new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[] { 0, 1 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 2 }, new int[] { 1 }) ),
	new TableRefInfo(GkoData.TABLEINFO.getTableInfo(new int[] { 0, 1 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 0 }, new int[] { 1 }) ),
	new TableRefInfo(TczData.TABLEINFO.getTableInfo(new int[] { 0, 2 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 0 }, new int[] { 1 }) ),
	new TableRefInfo(BloData.TABLEINFO.getTableInfo(new int[] { 0, 2 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 0, 1 }) ),
	new TableRefInfo(ThnData.TABLEINFO.getTableInfo(new int[] { 0, 2 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 0, 1 }) ),
	new TableRefInfo(BvwData.TABLEINFO.getTableInfo(new int[] { 0, 2 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 0, 1 }) ),
	new TableRefInfo(SrfData.TABLEINFO.getTableInfo(new int[] { 1, 2 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 0, 1 }) ),
	new TableRefInfo(KazData.TABLEINFO.getTableInfo(new int[] { 0 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 0 }) ),
	new TableRefInfo(KomhData.TABLEINFO.getTableInfo(new int[] { 4, 6 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 0, 1 }) ),
	new TableRefInfo(KypData.TABLEINFO.getTableInfo(new int[] { 0 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 3 }) ),
	new TableRefInfo(AkzData.TABLEINFO.getTableInfo(new int[] { 2, 1 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 0 }, new int[] { 1 }) ),
	new TableRefInfo(RkpData.TABLEINFO.getTableInfo(new int[] { 0 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 7 }) ),
	new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 0 } ), 
	KomData.TABLEINFO.getTableInfo(new int[] { 1 }) )
	};


}
