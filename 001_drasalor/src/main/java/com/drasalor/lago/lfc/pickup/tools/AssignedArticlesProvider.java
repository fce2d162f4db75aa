package com.drasalor.lago.lfc.pickup.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class allows on demand access to article assignments to elements supporting caching.
 */
public final class AssignedArticlesProvider {

  private final SQLAccess acc;
  private final int cacheSize;
  /**
   * Insertion-order eviction, limited to cacheSize elements. An empty list is a valid entry and
   * means the element has no assignments.
   */
  private final LinkedHashMap<ProKeyObj, List<ArtKeyObj>> cache;
  
  /** Creates a new instance of this class.
   * 
   * @param acc  The connection to use.
   * @param cacheSize  The number of datasets that should be cached before an eviction starts.
   */
  public AssignedArticlesProvider(final SQLAccess acc, final int cacheSize) {
    this.acc       = acc;
    this.cacheSize = cacheSize;
    // Lists stored here are handed to callers as they are. Changing a returned list changes the
    // cached data.
    this.cache     = new LinkedHashMap<ProKeyObj, List<ArtKeyObj>>() {
      private static final long serialVersionUID = -4285064563270673368L;

      @Override
      protected boolean removeEldestEntry(Map.Entry eldest) {
        return this.size() > AssignedArticlesProvider.this.cacheSize;
      }
    };
  }

  /** Clears all cache contents.
   */
  public void clear() {
    this.cache.clear();
  }
  
  /** Returns the article assignments for the given element.
   * 
   * @param elementKey  The key of the element, which you'd like to have the assignments out.
   * @return  The list of article keys.
   * @throws ComoException If a problem occurs.
   */
  public List<ArtKeyObj> getAssignedArticles(final ProKeyObj elementKey) throws ComoException {
    // A cached empty list is also returned directly, so an element known to have no assignments
    // causes no query.
    List<ArtKeyObj> assignments = cache.get(elementKey);
    if (assignments != null)
      return assignments;
    
    // Not found in cache so query the DB.
    assignments = new ArrayList<>();
    
    acc.compile("SELECT aezartkeyi FROM aez WHERE aezprokeyi = :1 AND aezkavkeyi = :2");
    acc.bind(0, elementKey.getProkeyi());
    acc.bind(1, elementKey.getProkavkeyi());
    acc.execute();
    while (acc.fetch()) {
      // Each article key reuses the element's kav key, since the query is restricted to aezkavkeyi
      // equal to that key.
      final ArtKeyObj  artKey = new ArtKeyObj(acc.getLongValue(0), elementKey.getProkavkeyi());
      assignments.add(artKey);
    }
    
    return assignments;
  }
  
  /**
   * Returns whether the data of the entity <i>elementKey</i> current already has
   * been processed /loaded. However perhaps it has been decided, that the data
   * do not exist; in that case, there will be entry in the 'cache'.
   * 
   * @param elementKey  The element key, whose loading state shall be checked.
   * @return <i>True</i> the data have been loaded (or at least a check has been
   *         processed); <i>false</i> otherwise.
   */
  boolean isAssignmentsLoaded(final ProKeyObj elementKey) {
    // True once an entry exists, including the empty list stored for an element without
    // assignments.
    return (this.cache.containsKey(elementKey));
  }

  /**
   * Loads all article assignments for <i>elementKeys</i>.
   * 
   * @param elementKeys  The element keys for which all assignment information shall be loaded.
   * @throws ComoException
   */
  public void preload(final List<ProKeyObj> elementKeys) throws ComoException {
    // Remove any already loaded / missing elements from the list.
    List<ProKeyObj> curMissingElements = new ArrayList<>();
    for (int i = 0; i < elementKeys.size(); i++) {
      ProKeyObj curKey = elementKeys.get(i);
      if (!isAssignmentsLoaded(curKey)) {
        curMissingElements.add(curKey);
      }
      // Else element is already processed, skip.
    }
    if (curMissingElements.isEmpty())
      // All entities are already loaded.
      return;
    
    // Process the rest in chunks.
    final String   baseCmd   = "SELECT aezprokeyi, aezartkeyi, aezkavkeyi FROM aez WHERE (aezprokeyi, aezkavkeyi) IN $IN$";
    // Keys are split into several IN clauses, and one statement is run per clause.
    final String[] inClauses = SqlTools.getInClauses(curMissingElements, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
    final Map<ProKeyObj, List<ArtKeyObj>> loaded = new LinkedHashMap<>();

    for (int i = 0; i < inClauses.length; i++) {
      // Replace all IN-Tags in list. 
      String cmd = StringTools.searchAndReplace(baseCmd, "$IN$", inClauses[i]);
      
      acc.compile(cmd);
      acc.execute();
      while (acc.fetch()) {
        // The column order follows the SELECT list: element key, article key, kav key.
        final int prokeyi = acc.getLongValue(0);
        final int artkeyi = acc.getLongValue(1);
        final int kavkeyi = acc.getLongValue(2);
        
        // Rows come back ungrouped, so each element's list is created on its first row and
        // extended by later rows, across all chunks.
        final ProKeyObj proKey   = new ProKeyObj(prokeyi, kavkeyi);
        List<ArtKeyObj> articles = loaded.get(proKey);
        if (articles == null) {
          articles = new ArrayList<>();
          loaded.put(proKey, articles);
        }
        articles.add(new ArtKeyObj(artkeyi, kavkeyi));
      }
    }
    // Update 'cache'.
    for (int i = 0; i < curMissingElements.size(); i++) {
      final ProKeyObj curKey = curMissingElements.get(i);
      // Elements that returned no rows get an empty list. They then count as loaded, and
      // getAssignedArticles answers them without a query.
      final List<ArtKeyObj> found = loaded.get(curKey);
      if (found != null) {
        cache.put(curKey, found);
      } else if (!this.isAssignmentsLoaded(curKey)) {
        // Not found and we have'nt found it in the 'cache' either. Just add an empty list.
        cache.put(curKey, new ArrayList<>());
      }
    }
  }
}
