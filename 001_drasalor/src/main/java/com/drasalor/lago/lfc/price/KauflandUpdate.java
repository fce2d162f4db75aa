/*
 * Writes one price value into every prs row whose article and variant are linked through aez to
 * the given elements. The price keys are first collected by chunked SELECTs, and then a single
 * compiled UPDATE is bound and run for each key on the same SQLAccess. update catches every
 * Throwable and returns an empty array, so a failure looks the same as finding no prices. The
 * allVariants flag is passed along but not read by the query.
 */
package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.List;

public final class KauflandUpdate {

  /**
   * The query and the update share this SQLAccess, so all keys are fetched before the UPDATE
   * statement is compiled.
   */
  private final SQLAccess acc;

  public KauflandUpdate(SQLAccess acc) {
    this.acc = acc;
  }

  public PrsKeyObj[] update(ProKeyObj[] elementKeys, boolean allVariants, String price) {
    try {
      PrsKeyObj[] result = updateImpl(elementKeys, allVariants, price);
      return result;
    } catch (Throwable e) {
      // Exceptions are ignored!!!
      return new PrsKeyObj[0];
    }
  }

  private PrsKeyObj[] updateImpl(ProKeyObj[] elementKeys, boolean allVariants, String price) throws Exception {
    List<PrsKeyObj> prices = getPrices(elementKeys, allVariants);

    // The statement is compiled once and rebound for each key. Bind indexes 0 to 3 fill
    // placeholders :1 to :4.
    acc.compile("UPDATE prs SET prsprsc = :1 WHERE prsartkeyi = :2 AND prskavkeyi = :3 AND prsnums = :4");

    for (int i = 0; i < prices.size(); i++) {
      PrsKeyObj curPriceKey = prices.get(i);
      acc.bind(0, price);
      acc.bind(1, curPriceKey.getPrsartkeyi());
      acc.bind(2, curPriceKey.getPrskavkeyi());
      acc.bind(3, curPriceKey.getPrsnums());
      acc.execute();
    }

    return prices.toArray(new PrsKeyObj[prices.size()]);
  }

  private List<PrsKeyObj> getPrices(ProKeyObj[] elementKeys, boolean allVariants) throws Exception {

    List<PrsKeyObj> result = new ArrayList<>();

    // Collect distinct elements-ids
    IntArray distinctProKeys = new IntArray();
    for (int i = 0; i < elementKeys.length; i++) {
      distinctProKeys.addUni(elementKeys[i].getProkeyi());
    }

    String[] inClauses = SqlTools.getInClauses(distinctProKeys);

    String baseCmd = "SELECT prsartkeyi, prskavkeyi, prsnums FROM prs, aez WHERE prsartkeyi = aezartkeyi AND prskavkeyi = aezkavkeyi AND aezprokeyi IN $PROKEYS$";

    for (int i = 0; i < inClauses.length; i++) {

      String cmd =
          "SELECT prsartkeyi, prskavkeyi, prsnums FROM prs, aez WHERE prsartkeyi = aezartkeyi AND prskavkeyi = aezkavkeyi AND aezprokeyi IN $PROKEYS$";

      // Each chunk of distinct element keys replaces the $PROKEYS$ placeholder in a fresh copy of
      // the statement.
      cmd = StringTools.searchAndReplace(cmd, "$PROKEYS$", inClauses[i]);

      acc.compile(cmd);
      acc.execute();

      while (acc.fetch()) {

        // One key is added per joined aez row. A price linked to several of the given elements
        // therefore appears more than once and is updated repeatedly with the same value.
        PrsKeyObj key = new PrsKeyObj(acc.getLongValue(0), acc.getLongValue(1), acc.getShortValue(2));

        result.add(key);
      }
    }

    return result;
  }
}
