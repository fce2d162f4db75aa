/*
 * Lists four references, each joining a column of KdcData, StaData, KavData or KorData to the sds
 * column sdskeyi, sdsstakeys or sdsvarkeyi; SdsData.getTableRefInfo returns this shared array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SdsDataRef {
    public final static TableRefInfo[] TABLEREFINFO =
    {
        new TableRefInfo(KdcData.TABLEINFO.getTableInfo(new int[]{1}), SdsData.TABLEINFO.getTableInfo(new int[]{SdsData.SDS_SDSKEYI_IDX})),
        new TableRefInfo(StaData.TABLEINFO.getTableInfo(new int[]{0}), SdsData.TABLEINFO.getTableInfo(new int[]{SdsData.SDS_SDSSTAKEYS_IDX})),
        new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}), SdsData.TABLEINFO.getTableInfo(new int[]{SdsData.SDS_SDSVARKEYI_IDX})),
        new TableRefInfo(KorData.TABLEINFO.getTableInfo(new int[]{1}), SdsData.TABLEINFO.getTableInfo(new int[]{SdsData.SDS_SDSKEYI_IDX})),
    };
}
