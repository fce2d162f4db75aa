/*
 * Supplies the dfz table's reference metadata as one shared empty array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DfzDataRef {

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[0];

}
