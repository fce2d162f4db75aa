/*
 * Supplies an SQL query that returns distinct article and folio-version key pairs from afl rows
 * whose afldlad is at or after :1. It keeps only rows whose joined aez product and folio-version
 * pair is in {0}, a list of pairs such as ((1,1)).
 */
package com.drasalor.lago.lfc.export.delta.suppliers.art;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * Finds affected articles on changed folios with new products.
 *
 */
public class ContributorArtAflChangesProSupplier implements Supplier<String> {

  @JUnitSQL(params = {
      ":1d=DEFAULT",
      "{0}=((1,1))"
  })
  private static final String SQL_CMD = ""
      + "SELECT DISTINCT aflartkeyi, aflkavkeyi FROM afl\n"
      + "INNER JOIN aez ON aezartkeyi = aflartkeyi AND aezkavkeyi = aflkavkeyi\n"
      + "WHERE afldlad >= :1\n"
      + "AND ( aezprokeyi, aezkavkeyi ) IN {0}\n"
      ;

  @Override
  public String get() {
    return SQL_CMD;
  }

}
