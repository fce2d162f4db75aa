package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * APPS Database Table = woz
 * Das Objekt WozDataRef dient der Kapselung von REFERENZIERTEN Objekten
 */
public final class WozDataRef {

    /** TableRef-Informationsarray fuer Referenzen */
    public static final TableRefInfo[] TABLEREFINFO = {
    };
}
