/*
 * Holds an empty TableRefInfo array that AlgData returns as its table references.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AlgDataRef {
  public static final TableRefInfo[] TABLEREFINFO = {};
}
