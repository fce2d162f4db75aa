package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table references of the database table fdf.
 */
public final class FdfDataRef {

	// Static metadata
    public static final TableRefInfo[] TABLEREFINFO = {//
        new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[] { 0 }), FdfData.TABLEINFO.getTableInfo(new int[] { FdfData.FDF_FDFOBJKEYI_IDX })),// kty
        new TableRefInfo(EtyData.TABLEINFO.getTableInfo(new int[] { 0 }), FdfData.TABLEINFO.getTableInfo(new int[] { FdfData.FDF_FDFOBJKEYI_IDX })),// ety
        new TableRefInfo(AtyData.TABLEINFO.getTableInfo(new int[] { 0 }), FdfData.TABLEINFO.getTableInfo(new int[] { FdfData.FDF_FDFOBJKEYI_IDX })),// aty
        new TableRefInfo(BtyData.TABLEINFO.getTableInfo(new int[] { 0 }), FdfData.TABLEINFO.getTableInfo(new int[] { FdfData.FDF_FDFOBJKEYI_IDX })),// bty
        new TableRefInfo(FtyData.TABLEINFO.getTableInfo(new int[] { 0 }), FdfData.TABLEINFO.getTableInfo(new int[] { FdfData.FDF_FDFOBJKEYI_IDX })),// fty
        new TableRefInfo(MnuData.TABLEINFO.getTableInfo(new int[] { 0 }), FdfData.TABLEINFO.getTableInfo(new int[] { FdfData.FDF_FDFMNUKEYS_IDX })),// mnu
    };

}
