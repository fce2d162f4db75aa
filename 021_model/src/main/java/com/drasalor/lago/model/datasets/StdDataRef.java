package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Relations of the table <b>std</b> to other tables.<br>
 * <br>
 * The class <i>StdDataRef</i> provides the following fields:<br>
 * <i>public static final</i> TableRefInfo <b>TABLEREFINFO[]</b> - Relation to
 * other tables<br>
 */

public final class StdDataRef {
    /**
     * Relations of the key field <i>stdzplkeyi</i> to the table <b>zpl</b> and
     * of the key field <i>stdstakeys</i> to the table <b>sta</b>.
     */

    public static final TableRefInfo TABLEREFINFO[] = new TableRefInfo[] {
        new TableRefInfo(ZplData.TABLEINFO.getTableInfo(new int[] { 0 }), StdData.TABLEINFO.getTableInfo(new int[] { StdData.STD_STDZPLKEYI_IDX })),
        new TableRefInfo(StaData.TABLEINFO.getTableInfo(new int[] { 0 }), StdData.TABLEINFO.getTableInfo(new int[] { StdData.STD_STDSTAKEYS_IDX })),
    };

}
