package com.drasalor.lago.lfc.pickup.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class allows on demand access to element (sub-)assignments to elements
 * supporting caching.
 */
public final class AssignedElementsProvider {

  private final SQLAccess                                 acc;
  private final int                                       cacheSize;
  /**
   * Maps a group element to its sub-elements. Eviction follows insertion order, and at most
   * cacheSize groups are kept.
   */
  private final LinkedHashMap<ProKeyObj, List<ProKeyObj>> cache;

  /**
   * Creates a new instance of this class.
   * 
   * @param acc       The connection to use.
   * @param cacheSize The number of datasets that should be cached before an eviction starts.
   */
  public AssignedElementsProvider(final SQLAccess acc, final int cacheSize) {
    this.acc       = acc;
    this.cacheSize = cacheSize;
    // Cached lists are returned to callers without a copy. Changing one alters what later callers
    // see.
    this.cache     = new LinkedHashMap<ProKeyObj, List<ProKeyObj>>() {
      private static final long serialVersionUID = -2241877427252765780L;

      @Override
      protected boolean removeEldestEntry(Map.Entry eldest) {
        return this.size() > AssignedElementsProvider.this.cacheSize;
      }
    };
  }

  /** Clears all cache contents.
   */
  public void clear() {
    this.cache.clear();
  }

  /**
   * Returns the element assignments for the given element.
   * 
   * @param elementKey The key of the element, which you'd like to have the assignments out.
   * @return The list of prokey keys.
   * @throws ComoException If a problem occurs.
   */
  public List<ProKeyObj> getAssignedElements(
                         final ProKeyObj elementKey) throws ComoException {
    // An empty cached list counts as a hit, so an element without sub-elements causes no further
    // query.
    List<ProKeyObj> assignments = cache.get(elementKey);
    if (assignments != null)
      return assignments;

    // Not found in cache so query the DB.
    assignments = new ArrayList<>();

    acc.compile("SELECT ppzsubkeyi FROM ppz WHERE ppzprokeyi = :1 AND ppzkavkeyi = :2");
    acc.bind(0, elementKey.getProkeyi());
    acc.bind(1, elementKey.getProkavkeyi());
    acc.execute();
    while (acc.fetch()) {
      final ProKeyObj proKey        =
                          new ProKeyObj(acc.getLongValue(0),
                                        elementKey.getProkavkeyi());
      assignments.add(proKey);
    }

    return assignments;
  }

  /**
   * Returns whether the data of the entity <i>elementKey</i> current already has
   * been processed /loaded. However perhaps it has been decided, that the data
   * do not exist; in that case, there will be entry in the 'cache'.
   * 
   * @param elementKey The element key, whose loading state shall be checked.
   * @return <i>True</i> the data have been loaded (or at least a check has been processed); <i>false</i> otherwise.
   */
  boolean isAssignmentsLoaded(final ProKeyObj elementKey) {
    // Also true for the empty list that preload stores for elements without sub-elements.
    return (this.cache.containsKey(elementKey));
  }

  /**
   * Loads all element assignments for <i>elementKeys</i>.
   * 
   * @param elementKeys The element keys for which all sub assignment information shall be loaded.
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
    final String baseCmd =
                   "SELECT ppzprokeyi, ppzsubkeyi, ppzkavkeyi FROM ppz WHERE (ppzprokeyi, ppzkavkeyi) IN $IN$";
    // The missing keys are split across several IN clauses, and one statement is run for each.
    final String[] inClauses =
                     SqlTools.getInClauses(curMissingElements,
                    		               new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));

    final Map<ProKeyObj, List<ProKeyObj>> loaded = new LinkedHashMap<>();
    for (int i = 0; i < inClauses.length; i++) {
      // Replace all IN-Tags in list.
      String cmd =
               StringTools.searchAndReplace(baseCmd, "$IN$", inClauses[i]);

      acc.compile(cmd);
      acc.execute();
      while (acc.fetch()) {
        // The column order follows the SELECT: parent key, sub key, kav key.
        final int prokeyi     = acc.getLongValue(0);
        final int prosubkeyi  = acc.getLongValue(1);
        final int kavkeyi     = acc.getLongValue(2);
        
        // Rows for one parent may arrive in any order and in any chunk. The list is created on the
        // first row and appended to afterwards.
        final ProKeyObj groupProKey = new ProKeyObj(prokeyi, kavkeyi);
        List<ProKeyObj> articles = loaded.get(groupProKey);
        if (articles == null) {
          articles = new ArrayList<>();
          loaded.put(groupProKey, articles);
        }
        articles.add(new ProKeyObj(prosubkeyi, kavkeyi));
      }
    }
    // Update 'cache'.
    for (int i = 0; i < curMissingElements.size(); i++) {
      final ProKeyObj curKey = curMissingElements.get(i);
      // A parent with no rows gets an empty list, so it is not queried again until it is evicted
      // or clear() is called.
      if (!loaded.containsKey(curKey)) {
        // Not found by the query. Just add an empty list.
        loaded.put(curKey, new ArrayList<>());
      }
      cache.put(curKey, loaded.get(curKey));
    }
  }
}
