/*
 * Lists the table references of the sto table as seven TableRefInfo pairs, each built from two
 * TableInfo views restricted to the given field indices. In every pair the first view comes from
 * another dataset's TABLEINFO and the second from StoData's, except the fifth, which joins PvzData
 * and KvtData and uses no StoData field. StoData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class StoDataRef
{

    /**
     * The StoData side names its positions through the index constants, so renumbering those
     * constants changes which StoData field each entry points at.
     */
    public static final TableRefInfo[] TABLEREFINFO =
    {
        new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]
        {
            0
        }), StoData.TABLEINFO.getTableInfo(new int[]
        {
            StoData.STO_STOKTYKEYI_IDX // [1] stoktykeyi
        })),
        new TableRefInfo(SozData.TABLEINFO.getTableInfo(new int[]
        {
            0
        }), StoData.TABLEINFO.getTableInfo(new int[]
        {
            StoData.STO_STOKEYI_IDX // [0] PK
        })),
        new TableRefInfo(CltData.TABLEINFO.getTableInfo(new int[]
        {
            0
        }), StoData.TABLEINFO.getTableInfo(new int[]
        {
            StoData.STO_STOCLTKEYI_IDX // [8] stocltkeyi
        })),
        new TableRefInfo(LvzData.TABLEINFO.getTableInfo(new int[]
        {
            1
        }), StoData.TABLEINFO.getTableInfo(new int[]
        {
            StoData.STO_STOKEYI_IDX // [0] PK
        })),
        new TableRefInfo(PvzData.TABLEINFO.getTableInfo(new int[]
        {
            1
        }), KvtData.TABLEINFO.getTableInfo(new int[]
        {
            0
        })),
        new TableRefInfo(PvzData.TABLEINFO.getTableInfo(new int[]
        {
            2
        }), StoData.TABLEINFO.getTableInfo(new int[]
        {
            StoData.STO_STOKEYI_IDX // [0] PK
        })),
        new TableRefInfo(SflData.TABLEINFO.getTableInfo(new int[]
        {
            0
        }), StoData.TABLEINFO.getTableInfo(new int[]
        {
            StoData.STO_STOKEYI_IDX // [0] PK
        })),
    }; // /< Array of related Tables

}
