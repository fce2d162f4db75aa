/*
 * Publishes an empty TableRefInfo array, so iterating it yields no pairings.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class FtyhDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
    };
}
