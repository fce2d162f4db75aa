/*
 * Declares an empty shared array of table references, so none exist.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class KathDataRef {

  public static final TableRefInfo[] TABLEREFINFO = {
  };
}
