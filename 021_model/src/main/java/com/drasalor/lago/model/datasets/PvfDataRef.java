package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Help class. Contains information about table relations for the
 * <code>DataSet</code> class <code>PvfData</code>.
 */
public final class PvfDataRef {

    /**
     * Initialising this array reads the TABLEINFO of PrvData, PtyData and PvfData, so those
     * classes are loaded on first use.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(PrvData.TABLEINFO.getTableInfo(0),PvfData.TABLEINFO.getTableInfo(0)),
        new TableRefInfo(PtyData.TABLEINFO.getTableInfo(0),PvfData.TABLEINFO.getTableInfo(1))
    };

}
