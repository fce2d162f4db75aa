/*
 * Builds a fixed list of 28 table references for KvtData's fields, once, when the class is
 * initialised. Each TableRefInfo pairs a projection of another table's TABLEINFO, chosen by field
 * index, with a projection of KvtData.TABLEINFO. Reading those TABLEINFO constants makes the JVM
 * initialise each referenced data class first. Most entries pair some field of another table with
 * KvtData field 0. The KtyData, CltData and LanData entries instead pair their field 0 with
 * KvtData fields 1, 2 and 3.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * All state is static and built by the JVM the first time the class is used, so editing an index
 * here changes which fields every reader of the array sees paired.
 */
public final class KvtDataRef {
	/**
	 * Entry order is fixed by this initializer. The StlData entry builds its KvtData side with the
	 * two-array getTableInfo, passing an empty first array and field 0 in the second. The PflData
	 * entry alone passes TableRefInfo.Type.CONSISTENCY as a leading argument. Every other entry
	 * uses the plain field-to-field pairing.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[] { 0 }),
			KvtData.TABLEINFO.getTableInfo(new int[] { 1 })),
			new TableRefInfo(CltData.TABLEINFO.getTableInfo(new int[] { 0 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 2 })),
			new TableRefInfo(StlData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[0], new int[] { 0 })),
			new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 2 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(KkzData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(CwoData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(CxoData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(BfvData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(LanData.TABLEINFO.getTableInfo(new int[] { 0 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 3 })),
			new TableRefInfo(AvzData.TABLEINFO.getTableInfo(new int[] { 2 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(MniData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(KypData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(PvgData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(TbfData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(LvaData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(FouData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(TexData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(TvdData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(LvzData.TABLEINFO.getTableInfo(new int[] { 2 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(LszData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(SozData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(PosData.TABLEINFO.getTableInfo(new int[] { 3 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(GozData.TABLEINFO.getTableInfo(new int[] { 3 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(BvwData.TABLEINFO.getTableInfo(new int[] { 2 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(TczData.TABLEINFO.getTableInfo(new int[] { 2 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(BloData.TABLEINFO.getTableInfo(new int[] { 2 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(TableRefInfo.Type.CONSISTENCY, PflData.TABLEINFO.getTableInfo(new int[] { 3 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(PvzData.TABLEINFO.getTableInfo(new int[] { 1 }),
					KvtData.TABLEINFO.getTableInfo(new int[] { 0 })) };
}
