/*
 * Lists the cwo table's relations as five TableRefInfo pairs, each selecting fields by position
 * through getTableInfo. The first four pair field 0 of the Kty, Coz, Kvt and Chz tables with cwo's
 * cwoktykeyi (2), cwokeyi (0), cwokvtkeyi (1) and cwokeyi (0). The last, of type CONSISTENCY,
 * pairs cwo's own cwokeyi with cwocwokeyi (3).
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CwoDataRef {

    public static final TableRefInfo TABLEREFINFO[] = {
        new TableRefInfo(
            KtyData.TABLEINFO.getTableInfo(new int[]{0}),
            CwoData.TABLEINFO.getTableInfo(new int[]{2})
        ),
        new TableRefInfo(
            CozData.TABLEINFO.getTableInfo(new int[]{0}),
            CwoData.TABLEINFO.getTableInfo(new int[]{0})
        ),
        new TableRefInfo(
            KvtData.TABLEINFO.getTableInfo(new int[]{0}),
            CwoData.TABLEINFO.getTableInfo(new int[]{1})
        ),
        new TableRefInfo(
            ChzData.TABLEINFO.getTableInfo(new int[]{0}),
            CwoData.TABLEINFO.getTableInfo(new int[]{0})
        ),
        new TableRefInfo(
                TableRefInfo.Type.CONSISTENCY,
                CwoData.TABLEINFO.getTableInfo(new int[]{0}),
                CwoData.TABLEINFO.getTableInfo(new int[]{3})
        ) };
}
