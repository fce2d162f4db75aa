/*
 * Finds assignment keys (AezKeyObj) for articles, for projects, or for documents with variants.
 * Each of the three overloads opens a statement for the session, wraps it in an AezFilter,
 * forwards its keys together with the search and sort items, and closes the statement through
 * try-with-resources.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.AezFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

public class FilterArticleAssignmentsMgr implements IMgr {

  private final String sid;

  public FilterArticleAssignmentsMgr(String sid) {
    this.sid = sid;
  }

  @Override
  public String sid() {
    return sid;
  }

  /**
   * Looks up assignments for the given article keys; all filtering and ordering is left to
   * AezFilter.
   */
  public AezKeyObj[] getAezKeys(ArtKeyObj[] artkeys, SearchItemData[] searchItems, SortItemData[] sortItems)
      throws ComoException {
    try (SQLAccess sqc = DataSourceAccessHandler.createStatement(sid())) {
      AezFilter filter = new AezFilter(sqc);

      return filter.getAezKeys(artkeys, searchItems, sortItems);
    }
  }

  /**
   * Looks up assignments for the given project keys; otherwise the same as the article overload.
   */
  public AezKeyObj[] getAezKeys(ProKeyObj[] prokeys, SearchItemData[] searchItems, SortItemData[] sortItems)
      throws ComoException {
    try (SQLAccess sqc = DataSourceAccessHandler.createStatement(sid())) {
      AezFilter filter = new AezFilter(sqc);

      return filter.getAezKeys(prokeys, searchItems, sortItems);
    }
  }

  /**
   * Looks up assignments for documents given by int keys, restricted to the listed variants; how
   * dokkeys and variants are combined is up to AezFilter.
   */
  public AezKeyObj[] getAezKeys(int[] dokkeys, KavKeyObj[] variants, SearchItemData[] searchItems,
      SortItemData[] sortItems) throws ComoException {
    try (SQLAccess sqc = DataSourceAccessHandler.createStatement(sid())) {
      AezFilter filter = new AezFilter(sqc);

      return filter.getAezKeys(dokkeys, variants, searchItems, sortItems);
    }
  }
}
