package com.drasalor.lago.lfc.export.delta.suppliers.art;

import java.util.function.Supplier;

/**
 * Finds affected articles on changed Folio Versions.
 *
 */
public class ContributorArtAflChangesKavSupplier implements Supplier<String> {

  private static final String SQL_CMD =
      "{0} AND aflkavkeyi IN '{0}'";

  /**
   * Returns the same constant text on every call.
   */
  @Override
  public String get() {
    return SQL_CMD;
  }

}
