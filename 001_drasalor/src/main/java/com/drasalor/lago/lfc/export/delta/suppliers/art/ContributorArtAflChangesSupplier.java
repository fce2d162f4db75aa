/*
 * Supplies an SQL query that returns distinct article and folio-version key pairs from afl rows
 * whose afldlad is at or after :1, with no further filter.
 */
package com.drasalor.lago.lfc.export.delta.suppliers.art;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * Finds affected articles on changed folios.
 *
 */
public class ContributorArtAflChangesSupplier implements Supplier<String> {

  @JUnitSQL(params = {
      ":1d=DEFAULT"
  })
  private static final String SQL_CMD = ""
      + "SELECT DISTINCT aflartkeyi, aflkavkeyi FROM afl WHERE afldlad >= :1"
      ;

  @Override
  public String get() {
    return SQL_CMD;
  }

}
