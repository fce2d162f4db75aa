package com.drasalor.lago.lfc.pickup.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class allows caching of article datasets.<br>
 * <i>Caution!</i> Do *NOT* change the returned datasets; they are the cached
 * instances themselves.
 */
public final class ArticleProvider {
  
  private final SQLAccess                     acc;
  private final IntArray                      articleFields;
  private final int                           cacheSize;
  /**
   * A LinkedHashMap built with the default constructor keeps insertion order, so eviction drops
   * the oldest inserted entry, not the least recently read. Example: cacheSize 2, put A, B, C
   * leaves B and C. A cacheSize of 0 or less keeps nothing.
   */
  private final LinkedHashMap<ArtKeyObj, ArtData> cache;
  /**
   * Keys found absent are kept here without any size limit until clear(). They are not affected by
   * cache eviction.
   */
  private final Set<ArtKeyObj>                missingArticles;
  private String                              singleArticleSelectSql   = null;
  private String                              multipleArticleSelectSql = null;

  /**
   * Creates a new instance of this class.
   * 
   * @param acc           The connection to use.
   * @param articleFields The fields that should be regarded while creating the
   *                      complete dataset. Artkeyi and Artkavkeyi will be added
   *                      automatically (if not already contained).
   * @param cacheSize     The number of datasets that should be cached before an
   *                      eviction starts.
   */
  public ArticleProvider(final SQLAccess acc, final int[] articleFields, final int cacheSize) {
    this.acc             = acc;
    this.cacheSize       = cacheSize;
    this.articleFields   = new IntArray();
    // The key fields 0 and 1 are always fetched because preload builds each cache key from the
    // fetched row via createKeyObj.
    this.articleFields.addAllUni(articleFields);
    // Key fields (artkeyi, artkavkeyi).
    this.articleFields.addUni(0);
    this.articleFields.addUni(1);
    // Returned datasets are the cached instances, so any change a caller makes to one is seen by
    // every later caller.
    this.cache           = new LinkedHashMap<ArtKeyObj, ArtData>() {
      private static final long serialVersionUID = -4285064563270673368L;

      @Override
      protected boolean removeEldestEntry(Map.Entry eldest) {
        return this.size() > ArticleProvider.this.cacheSize;
      }
    };
    this.missingArticles = new HashSet<>();
  }

  /**
   * Clears all cache contents.
   */
  public void clear() {
    this.cache.clear();
    this.missingArticles.clear();
  }

  /**
   * Tries to load the requested article from the cache or the database.
   * 
   * @param articleKey The KeyObj of the article.
   * @return The requested article, if found. null, if it does not exist.
   * @throws ComoException If a problem occurs.
   */
  public ArtData getArticle(final ArtKeyObj articleKey) throws ComoException {
    // A key already known to be absent returns null without touching the cache or the database.
    if (this.missingArticles.contains(articleKey))
      return null;
    
    ArtData article = cache.get(articleKey);
    if (article != null)
      // Article found in cache.
      return article;

    article = new ArtData();
    
    // The statement is built once from the field list, which does not change after construction.
    if (singleArticleSelectSql == null) {
      this.singleArticleSelectSql = DataHandler.parseSQL(article, "SELECT %A FROM %T WHERE artkeyi = :1 AND artkavkeyi = :2", this.articleFields.getArray(), null, false);
    }
    this.acc.compile(this.singleArticleSelectSql);
    // Bind indices are zero-based and match the placeholders :1 and :2.
    this.acc.bind(0, articleKey.getArtkeyi());
    this.acc.bind(1, articleKey.getArtkavkeyi());
    this.acc.execute();
    
    // Only the first fetched row is used. A miss is recorded in missingArticles, so later calls
    // return null without a query.
    if (DataHandler.fetchRow(article, this.acc, this.articleFields.getArray())) {
        this.acc.endSelect();
        this.cache.put(articleKey, article);
        return article;
    }

    // Nicht gefunden.
    this.missingArticles.add(articleKey);
    return null;
  }

  /**
   * Returns whether the data of the article <i>articleKey</i> current already has
   * been processed /loaded. However perhaps it has been decided, that the data do
   * not exist; in that case, there will be an entry in the missingArticles set,
   * for that position. In general it is checked whether the article is cached or
   * marked as missing.
   * 
   * @param articleKey The article key, whos loading state shall be checked.
   * @return <i>True</i> the data have been loaded (or at least a check has been
   *         processed); <i>false</i> otherwise.
   */
  boolean isArticleLoaded(final ArtKeyObj articleKey) {
    // Returns true for both a cached hit and a recorded miss. Either way no further query is
    // needed.
    return (this.cache.containsKey(articleKey) || this.missingArticles.contains(articleKey));
  }

  /**
   * Loads all article information for <i>articleKeys</i>.
   * 
   * @param articleKeys The article keys for which all article information shall be loaded.
   * @throws ComoException
   */
  public void preload(final List<ArtKeyObj> articleKeys) throws ComoException {
    // Remove any already loaded / missing elements from the list.
    List<ArtKeyObj> curMissingArticles = new ArrayList<>();
    // Duplicates in articleKeys are not removed here. Only keys not yet cached or marked missing
    // are queried.
    for (int i = 0; i < articleKeys.size(); i++) {
      ArtKeyObj curKey = articleKeys.get(i);
      if (!this.isArticleLoaded(curKey)) {
        curMissingArticles.add(curKey);
      }
      // Else element is already processed, skip.
    }
    if (curMissingArticles.isEmpty())
      // All entities are already loaded.
      return;

    // Process the rest in chunks.
    ArtData article = new ArtData();
    
    if (this.multipleArticleSelectSql == null) {
      this.multipleArticleSelectSql = DataHandler.parseSQL(article, "SELECT %A FROM %T WHERE (artkeyi,artkavkeyi) IN $IN$", this.articleFields.getArray(), null, false);
    }
    
    // Keys are split into several IN clauses, and one statement is run per clause.
    final String[] inClauses = SqlTools.getInClauses(curMissingArticles, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
    final Set<ArtKeyObj> foundArticles = new HashSet<>();
    for (int i = 0; i < inClauses.length; i++) {
      // Replace all IN-Tags in list.
      String cmd = StringTools.searchAndReplace(this.multipleArticleSelectSql, "$IN$", inClauses[i]);
      this.acc.compile(cmd);
      this.acc.execute();

      boolean gotData = true;
      while (gotData) {
        ArtData curRow = new ArtData();
        gotData        = DataHandler.fetchRow(curRow, this.acc, this.articleFields.getArray());
        if (gotData) {
          // The cache key comes from the fetched row, not from the request list.
          final ArtKeyObj curRowKey = curRow.createKeyObj();
          foundArticles.add(curRowKey);
          cache.put(curRowKey, curRow);
        }
      }
    }
    // Update 'missingArticle's-cache.
    for (int i = 0; i < curMissingArticles.size(); i++) {
      final ArtKeyObj curKey = curMissingArticles.get(i);
      // Any requested key not returned by any chunk is marked missing, so getArticle will not
      // query it again.
      if (!foundArticles.contains(curKey)) {
        // Not found, and we'll assume, that we already did try the query already. Remember this by adding to missing list, too.
        this.missingArticles.add(curKey);
      }
    }
  }
}
