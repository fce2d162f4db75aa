/*
 * Links PagData to two other tables: the first entry pairs field 0 of PavData's table info with
 * pagpavkeyi, and the second pairs field 0 of DokData's with pagdokkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PagDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(PavData.TABLEINFO.getTableInfo(new int[]{0}), PagData.TABLEINFO.getTableInfo(new int[]{PagData.PAG_PAGPAVKEYI_IDX})),
        new TableRefInfo(DokData.TABLEINFO.getTableInfo(new int[]{0}), PagData.TABLEINFO.getTableInfo(new int[]{PagData.PAG_PAGDOKKEYI_IDX}))
    };

}
