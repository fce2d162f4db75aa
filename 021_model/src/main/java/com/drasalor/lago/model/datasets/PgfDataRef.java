/*
 * Supplies PgfData's table reference list through getTableRefInfo; it is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PgfDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {};
}
