package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 Table references for table sbz.
 <p>
 */
public final
class SbzDataRef {

    //<editor-fold defaultstate="collapsed" desc="Table references">
    public static final TableRefInfo[] TABLEREFINFO = {
            new TableRefInfo( BldData.TABLEINFO.getTableInfo(new int[]{0}), SbzData.TABLEINFO.getTableInfo(new int[]{SbzData.SBZ_SBZBLDKEYI_IDX}) ),
            new TableRefInfo( SlwData.TABLEINFO.getTableInfo(new int[]{0}), SbzData.TABLEINFO.getTableInfo(new int[]{SbzData.SBZ_SBZSLWKEYI_IDX}) ),
    };
    //</editor-fold>
}
