/*
 * Holds the table reference list for prz, which is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PrzDataRef {
    public static final TableRefInfo TABLEREFINFO[] = {
    };
}
