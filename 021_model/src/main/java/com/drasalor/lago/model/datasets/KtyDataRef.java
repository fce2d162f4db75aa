/*
 * Holds the fixed list of table references for the kty table, which KtyData.getTableRefInfo
 * returns for every KtyData instance. Each entry pairs two TableInfo objects: one built from
 * another table's TABLEINFO with a single field index, and one built from KtyData.TABLEINFO with
 * index 0, the field that KtyData's KEYLIST names as its key. The array is built when this class
 * is first initialized, and it reads the TABLEINFO constants of all the listed classes at that
 * moment.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * The class is final and has a private constructor, so it serves only the static TABLEREFINFO
 * array and can be neither instantiated nor subclassed.
 */
public final class KtyDataRef {
	private KtyDataRef() {
	}
	
	/**
	 * The field index on the other table's side varies by table: for example, 1 for KatData, 2 for
	 * AbpData, 4 for HirData and 8 for IorData. The KtyData side is always index 0, which
	 * KTY_KTYKEYI_IDX names as ktykeyi. Adding a referencing table means appending one entry in
	 * the same form. getTableRefInfo hands out this same array rather than a copy, so every
	 * KtyData sees the same entries.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(CltData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(GrdData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(AbpData.TABLEINFO.getTableInfo(new int[]{2}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(DepData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(AtyData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(EtyData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(FtyData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(PtyData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(BkzData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(MnuData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(RakData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(RszData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(PruData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(VgbData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(PtyData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(SaiData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(LgoData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(AdcData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(HirData.TABLEINFO.getTableInfo(new int[]{4}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(UntData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(IkyData.TABLEINFO.getTableInfo(new int[]{0}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(CwoData.TABLEINFO.getTableInfo(new int[]{2}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(LcaData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(ChaData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(BkzData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(ShoData.TABLEINFO.getTableInfo(new int[]{4}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[]{2}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(RfkData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(ScrData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(SccData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(StoData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(FdfData.TABLEINFO.getTableInfo(new int[]{0}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(TbmData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(HcoData.TABLEINFO.getTableInfo(new int[]{0}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(KtlData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(OcmData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(IorData.TABLEINFO.getTableInfo(new int[]{8}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(IifData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(SlwData.TABLEINFO.getTableInfo(new int[]{2}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(TexData.TABLEINFO.getTableInfo(new int[]{2}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(PgsData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(LptData.TABLEINFO.getTableInfo(new int[]{1}), KtyData.TABLEINFO.getTableInfo(new int[]{0})),
	};
}
