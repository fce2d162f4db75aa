/*
 * Declares the tsc table's references; the static array holds no entries, so callers iterating it
 * find none.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings("unused")
public final class TscDataRef {

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]
    {
    };

};
