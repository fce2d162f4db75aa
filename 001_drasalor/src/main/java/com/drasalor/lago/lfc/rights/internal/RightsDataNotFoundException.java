/*
 * Checked exception for when rights data cannot be found, carrying the dataset key that was looked
 * up so callers can report which record was missing.
 */
package com.drasalor.lago.lfc.rights.internal;

import com.drasalor.common.tools.dataset.DataSetKey;

public class RightsDataNotFoundException extends Exception {

  private static final long serialVersionUID = 1622182830389910145L;

  private final DataSetKey key;

  public RightsDataNotFoundException(String message, DataSetKey key) {
    super(message);
    this.key = key;
  }

  public DataSetKey getKey() {
    return key;
  }

}
