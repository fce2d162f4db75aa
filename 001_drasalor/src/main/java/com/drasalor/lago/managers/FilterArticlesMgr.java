/*
 * Searches article keys for a catalog and its variants and keeps the shared ManagerCache in line
 * with the results. A static listener evicts every cache bag whose ID begins with this class
 * whenever an article is created, updated or deleted; it unwraps a SidMsg first. getArtKeys can
 * add a rights search item, runs the ArticleFilter, and then compares each returned version with
 * any cached ArtData, evicting entries whose version differs. getArtSingleField runs a filter
 * query with neither step.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.DefaultCacheBag;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ArticleCreatedMsg;
import com.drasalor.lago.messages.ArticleDeletedMsg;
import com.drasalor.lago.messages.ArticleUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterArticlesMgr implements IMgr {

  private final String sid;

  private final RightsMgr rightsMgr;

  private final Cache cache;

  static {
    // Registered once when the class is initialised, so one listener serves every instance; the
    // session id in the message is not checked.
    ManagerCache.getInstance().addListener(new IMsgListener() {

      @Override
      public void receive(IMsg message) {

        // A SidMsg wraps the real message; it is unwrapped so the type checks below see the
        // article message.
        if (message instanceof SidMsg) {
          message = ((SidMsg) message).getMessage();
        }

        boolean evictAll = false;

        // Any other message type leaves the cache untouched.
        if ((message instanceof ArticleCreatedMsg) ||
            (message instanceof ArticleUpdatedMsg) ||
            (message instanceof ArticleDeletedMsg)) {
          evictAll = true;
        }

        if (evictAll) {
          ManagerCache.getInstance().evict(new Cache.IEvict() {

            @Override
            public boolean mayEvict(ICacheable item) {

              boolean evict = false;

              if (item instanceof DefaultCacheBag) {
                ID<?> id = (ID<?>) item.getId();
                // The first ID element is compared by identity with this Class object, which marks
                // the bags this manager owns.
                if (((ID) id).get(0) == FilterArticlesMgr.class) {
                  evict = true;
                }
              }

              return evict;
            }
          });
        }
      }
    });
  }

  public FilterArticlesMgr(String sid) {
    super();

    this.sid = sid;
    rightsMgr = new RightsMgr(sid);
    cache = ManagerCache.getInstance();
  }

  @Override
  public String sid() {
    return sid;
  }

  /**
   * Returns null for null input. Otherwise it returns one ArtKeyObj per row, built from getKey and
   * getKavkey, in row order. Example: a row reporting version 3 evicts a cached ArtData with
   * artvnrs 2, keeps one with artvnrs 3, and does nothing when no entry is cached.
   */
  private ArtKeyObj[] checkVersion(SearchfilterData[] srcData) {
    if (null == srcData) {
      return null;
    }

    // Check all cached ArtData instances against the results
    // Evict all those having different artvnrs
    ArtKeyObj[] keys = new ArtKeyObj[srcData.length];
    for (int i = 0; i < srcData.length; i++) {
      keys[i] = new ArtKeyObj(srcData[i].getKey(), srcData[i].getKavkey());
      ArtData cached = (ArtData) cache.get(keys[i]);
      if ((null != cached) && (cached.getArtvnrs() != srcData[i].getVersion())) {
        cache.evict(keys[i]);
      }
    }

    return keys;
  }

  public ArtKeyObj[] getArtKeys(KatKeyObj katkey, KavKeyObj[] kavkeys, boolean addRightsClause,
      SearchItemData[] searchItems, SortItemData[] sortItems) throws ComoException {
    // The rights item is added to a copy of the search items, so the caller's array is never
    // changed.
    if (addRightsClause) {
      RightsChecker rightsChecker = rightsMgr.getRightsChecker();
      List<SearchItemData> searchItemList = null;

      if (null == searchItems) {
        searchItemList = new ArrayList<>();
      } else {
        searchItemList = new ArrayList<>(Arrays.asList(searchItems));
      }

      ArticleFilter.addRightsSearchItem(searchItemList, katkey, rightsChecker);

      // searchItems is replaced only if addRightsSearchItem grew the list; otherwise the original
      // array, possibly null, is passed on.
      if (((null == searchItems) ? 0 : searchItems.length) != searchItemList.size()) {
        searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
      }
    }

    try (SQLAccess sqc = DataSourceAccessHandler.createStatement(sid())) {

      ArticleFilter filter = new ArticleFilter(sqc);

      // The filter's boolean argument is false here; rights, when requested, are already in
      // searchItems.
      return checkVersion(filter.getArtKeys(katkey, kavkeys, false, searchItems, sortItems));
    }
  }

  /**
   * No rights item is added and the cache is not checked; the filter's DataSet rows are returned
   * directly.
   */
  public DataSet[] getArtSingleField(String fieldTable,
      String fieldFunction, String fieldName,
      KatKeyObj katkey, KavKeyObj[] kavkeys,
      SearchItemData[] searchItems, SortItemData[] sortItems) throws ComoException {
    try (SQLAccess sqc = DataSourceAccessHandler.createStatement(sid())) {

      ArticleFilter filter = new ArticleFilter(sqc);

      return filter.getArtSingleField(fieldTable, fieldFunction, fieldName, katkey, kavkeys,
          searchItems, sortItems);
    }
  }
}
