/*
 * Holds the table references for bczh, an empty array that BczhData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 *  Table references of table bczh
 *
 */
@SuppressWarnings("PMD.ClassNamingConventions")
public final class BczhDataRef {
    public static final TableRefInfo[] TABLEREFINFO = {};
}
