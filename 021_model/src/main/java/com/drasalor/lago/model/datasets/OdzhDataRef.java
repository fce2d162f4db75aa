package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * The persistent class for the odzh database table - References.
 */
public final class OdzhDataRef {

    /**
     * Empty, so getTableRefInfo returns a zero-length array for odzh.
     */
    public static final TableRefInfo TABLEREFINFO[] = {
    };

}
