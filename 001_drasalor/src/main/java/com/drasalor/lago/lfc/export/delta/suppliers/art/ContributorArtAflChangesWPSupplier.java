/*
 * Supplies an SQL query that returns distinct article and folio-version key pairs from afl rows
 * whose afldlad is at or after :1. The rows are joined through aez to pro rows with prosnli at
 * least :2 and prosnei at most :3, and the folio version must be in {0}.
 */
package com.drasalor.lago.lfc.export.delta.suppliers.art;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * Finds affected articles on changed folios with new workplans.
 *
 */
public class ContributorArtAflChangesWPSupplier implements Supplier<String> {

  @JUnitSQL(params = {
    ":1d=DEFAULT",
    ":2i=1",
    ":3i=1",
    "{0}=(1)"
  })
  private static final String SQL_CMD = ""
      + "SELECT DISTINCT aflartkeyi, aflkavkeyi FROM afl\n"
      + "INNER JOIN aez ON aezartkeyi = aflartkeyi AND aezkavkeyi = aflkavkeyi\n"
      + "INNER JOIN pro ON prokeyi = aezprokeyi AND prokavkeyi = aezkavkeyi\n"
      + "WHERE afldlad >= :1\n"
      + "AND prosnli >= :2 AND prosnei <= :3\n"
      + "AND aflkavkeyi IN {0}\n"
      ;

  @Override
  public String get() {
    return SQL_CMD;
  }

}
