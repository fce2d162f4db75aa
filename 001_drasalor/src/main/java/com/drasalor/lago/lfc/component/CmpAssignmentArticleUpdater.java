/*
 * Keeps article-to-component assignments in the kaz table. assignArt2Kom inserts rows only for
 * keys not yet stored, unassignArt2Kom deletes rows by article and component pair, and
 * getAssignedArticles reads every row of one article. All three work on the one SQLAccess given at
 * construction, and each compile replaces the statement it held before.
 */
package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KazKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CmpAssignmentArticleUpdater {
  private SQLAccess sqlAcc;

  public CmpAssignmentArticleUpdater(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  public KazKeyObj[] assignArt2Kom(KazKeyObj[] kazkeys) throws ComoException {
    DataSetLoader loader = new DataSetLoader(sqlAcc);
    // The stored rows for the requested keys are turned into key objects and put into a set, so
    // membership below depends on KazKeyObj equality and hashing.
    KazData[] oldkazs = loader.loadAll(kazkeys, KazData.class);
    Set<KazKeyObj> oldkazSet = new HashSet<>();
    List<KazKeyObj> newkazList = new ArrayList<>();

    for (int i = 0; i < oldkazs.length; i++) {
      oldkazSet.add(oldkazs[i].createKeyObj());
    }

    for (int i = 0; i < kazkeys.length; i++) {
      // A key that is already stored gets no insert and does not appear in the result.
      if (oldkazSet.contains(kazkeys[i])) continue;

      KazData data = new KazData();
      data.setKazartkeyi(kazkeys[i].getKazartkeyi());
      data.setKazkomkeyi(kazkeys[i].getKazkomkeyi());
      data.setKazkavkeyi(kazkeys[i].getKazkavkeyi());
      // A new assignment always starts with kaznums 1.
      data.setKaznums((short)1);
      DataHandler.insRow(data, sqlAcc, false);

      newkazList.add(kazkeys[i]);
    }

    // Holds only the keys that were inserted, so if every key already exists the result is an
    // empty array.
    return newkazList.toArray(new KazKeyObj[newkazList.size()]);
  }

  public void unassignArt2Kom(KazKeyObj[] kazkeys) throws ComoException {
    // Null or empty input returns before any SQL, so no IN clause is built without keys.
    if ( (null == kazkeys) || (0 == kazkeys.length) ) return;

    InClauseCreator icc = new InClauseCreator("(kazartkeyi,kazkomkeyi)");
    for (int i = 0; i < kazkeys.length; i++)
      icc.addkey(kazkeys[i].getKazartkeyi(), kazkeys[i].getKazkomkeyi());

    // Only rows with kazkavkeyi 0 are deleted. Pairs match on article and component key alone,
    // whatever kazkavkeyi the given key objects carry.
    String sql = "DELETE FROM kaz WHERE kazkavkeyi = 0 AND " + icc.getClause();
    sqlAcc.compile(sql);
    sqlAcc.execute();
  }

  public KazData[] getAssignedArticles(int artkeyi) throws ComoException {
    // An article key of 0 or below fails here, before any query runs.
    SafeGuard.isTrue(0 < artkeyi, "Article key must not be 0.");
    sqlAcc.compile(DataHandler.parseSQL(new KazData(), "SELECT %A FROM %T WHERE kazartkeyi = :1", null, null, true, -1));
    sqlAcc.bind(0, artkeyi);
    sqlAcc.execute();

    List<KazData> kazs = new ArrayList<>();

    // Each fetched row is copied into a fresh KazData; with no match the result is an empty array.
    while (sqlAcc.fetch()) {
      KazData kazData = new KazData();
      DataHandler.getRow(kazData, sqlAcc, 0);
      kazs.add(kazData);
    }

    return kazs.toArray(new KazData[kazs.size()]);
  }
}
