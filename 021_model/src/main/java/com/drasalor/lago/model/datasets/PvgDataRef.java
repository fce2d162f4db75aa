package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Help class. Contains information about table relations for the
 * <code>DataSet</code> class <code>PvgData</code>.
 */
public final class PvgDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(VgbData.TABLEINFO.getTableInfo(0),PvgData.TABLEINFO.getTableInfo(0)),
        new TableRefInfo(KvtData.TABLEINFO.getTableInfo(0),PvgData.TABLEINFO.getTableInfo(1))
    };

}
