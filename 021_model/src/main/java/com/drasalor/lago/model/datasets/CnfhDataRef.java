package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

// Represents foreign-key to referenced table (reverse search)
public final class CnfhDataRef {

  // known references
  public final static TableRefInfo TABLEREFINFO[] = new TableRefInfo[] {};

}
