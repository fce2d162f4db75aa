package com.drasalor.lago.lfc.filter.operatorSupport.impl.assets;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.ArraySplitter;
import com.drasalor.lago.lfc.filter.operatorSupport.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse verwaltet die Bilddatenfilter, die von LAGO unterstützt werden.
 */
public final class AssetFilter extends AssetFilterSQL {

  private final SQLAccess                  acc;

  /**
   * The params are sample values for the placeholders :1 to :3. The bind indexes 0 to 2 below fill
   * them in the same order.
   */
  @JUnitSQL(params = { ":1s=LAGO", ":2s=SQL", ":3s=DisabledWildcards" })
  private static final String GET_DISABLED_WILDCARDS =
      "SELECT cnfvalc FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2 AND cnftagc = :3";

  public AssetFilter(SQLAccess sqlAcc) {
    super(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
    acc = sqlAcc;

    // Stays empty when no row is found or the read fails, and then neither wildcard is escaped.
    String disabledWildcards = "";
    try {
      acc.compile(GET_DISABLED_WILDCARDS);
      acc.bind(0, "LAGO");
      acc.bind(1, "SQL");
      acc.bind(2, "DisabledWildcards");
      acc.execute();
      if (acc.fetch()) {
        disabledWildcards = acc.getStringValue(0);
      }
      acc.endSelect();
    } catch (ComoException ce) {
      // A failed read is only logged. The filter is still built, with the empty default.
      Logger.APPLICATION.error("error when reading disabled wildcards from central configuration", ce);
    }

    // Each wildcard character found in the configured value is escaped. For example, the value
    // "%_" escapes both, while "%" escapes only the percent sign.
    setEscapePercent(disabledWildcards.contains("%"));
    setEscapeUnderscore(disabledWildcards.contains("_"));
  }

  /**
   * Performs the search on multiple modes.
   */
  public List<BldKeyObj> filterKeysForMultipleModes(final AssetFilterRequest request, final BldKeyObj[] inputBldkeys) throws ComoException {
    // The lambda ignores its arguments except the key list and uses the captured request instead.
    // apply declares no checked exception, so a ComoException leaves this method wrapped in a
    // RuntimeException.
    final SQLFunction<AssetFilterRequest, List<BldKeyObj>, String> func = (a, b) -> {
        try {
          return getSQLStringForMultipleModes(request, b);
        } catch (ComoException e) {
          throw new RuntimeException(e);
        }
    };
    
    return filterKeysImpl(request, inputBldkeys, func);
  }

  /**
   * Liefert die BldKeys der Médienobjekte die entsprechende Suchkriterien erfüllen. Wird eine BldKey-Liste als
   * Eingabeparameter übergeben, wird diese an die Suchabfrage übergeben.
   *
   * @param request
   *     Anforderung der Bildrecherche.
   * @param inputBldkeys
   *     Liste der BldKeys, die an die Suchabfrage übergeben wird.
   * @return Liste der BldKeys, die die Suchkriterien erfüllenden Médienobjekte.
   * @throws ComoException
   *     bei Fehlern im Datenbankzugriff.
   */
  public List<BldKeyObj> filterKeys(final AssetFilterRequest request, final BldKeyObj[] inputBldkeys) throws ComoException {
    final SQLFunction<AssetFilterRequest, List<BldKeyObj>, String> func = (a, b) -> {
        try {
          return getSQLString(request, b);
        } catch (ComoException e) {
          throw new RuntimeException(e);
        }
    };
    
    return filterKeysImpl(request, inputBldkeys, func);
  }

  /**
   * Method to run the statements which perform the actual search.
   */
  private List<BldKeyObj> filterKeysImpl(AssetFilterRequest request, BldKeyObj[] bldKeys, final SQLFunction<AssetFilterRequest, List<BldKeyObj>, String> func)
      throws ComoException {

    // Checked before any SQL is generated.
    SafeGuard.notNull(request, "The media filter request must not be null!");

    List<BldKeyObj> resultList = new ArrayList<>();
    // All statements are generated before the first one runs, so a generation error means no query
    // runs at all.
    List<String> sqls = getSQLStrings(request, bldKeys, func);

    // Results are appended in portion order, with no deduplication or sorting across portions.
    for (String sql : sqls) {
      acc.compile(sql);
      acc.execute();
      while (acc.fetch()) {
        BldKeyObj data = new BldKeyObj(acc.getLongValue(0));
        resultList.add(data);
      }
    }

    return resultList;
  }

  /**
   * Generates the list of search SQL statements. The key list is split into portions; the result set is the sum of the
   * results of the individual queries.
   */
  private List<String> getSQLStrings(AssetFilterRequest request, BldKeyObj[] bldKeys, final SQLFunction<AssetFilterRequest, List<BldKeyObj>, String> func)
      throws ComoException {

    List<String> sqls = new ArrayList<>();

    // Null and an empty array are treated alike: one statement, generated with a null key list.
    if (null == bldKeys || 0 == bldKeys.length) {
      // Case without field values to be searched
      sqls.add(func.apply(request, null));
    } else {
      // Case with field values to be searched
      for (List<BldKeyObj> bldKeyPartList : ArraySplitter.splitKeyArray(bldKeys)) {
        sqls.add(func.apply(request, bldKeyPartList));
      }
    }

    return sqls;
  }
  
  @FunctionalInterface
  private interface SQLFunction<Request, BldKeys, Result> {
    
    Result apply(Request request, BldKeys bldKeys);
  }
  
}
