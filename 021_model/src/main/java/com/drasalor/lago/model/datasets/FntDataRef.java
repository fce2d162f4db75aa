/*
 * Holds the table reference list for FntData, which is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings("all")
public final class FntDataRef {

  public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {};

}
