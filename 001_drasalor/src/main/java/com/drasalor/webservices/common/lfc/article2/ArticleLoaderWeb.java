/*
 * Loads the articles that match filter criteria or an explicit key list through the superclass
 * fetch_baseList, then serves them a page at a time. A preloadArticles call must come first,
 * because getArticles and applyQuicksearch read entries with a creator built from
 * requestConfig.fieldTypes. A page of entries is turned into ArtKeyObj pairs, and ArticlesLoader
 * builds the full ArticleTO objects from those pairs. The sort columns from the SortItemData are
 * added to the selected columns, so fetch_baseList can order the rows by them.
 */
package com.drasalor.webservices.common.lfc.article2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.ArraySplitter;
import com.drasalor.lago.lfc.filter.ArticleFilterSQL;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.webservices.common.lfc.article.ArticleTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.article.ArticlesLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DoubleKey;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.module.WebCommonConfigTO;

import java.util.List;

public class ArticleLoaderWeb extends AbstractQuicksearchLoaderWeb {
	/**
	 * Directory prefix passed to the superclass for this loader's request files.
	 */
	static final String DIR_ART2_prefix = "articles2";

	/**
	 * Key columns handed to the superclass; collectArtKeys later reads each entry key back as a
	 * DoubleKey pair in this same order.
	 */
	private final static String[] keyFields = new String[] {"artkeyi","artkavkeyi"};
  /**
   * Page size used by getArticles when it reads entries from the request files.
   */
  public static final int articlesPerPage = 50;

  private final SQLAccess acc;
	private final RequestConfig requestConfig;
  private final IMasterAccessor masterAccessor;

  public ArticleLoaderWeb(SQLAccess sqlAccess, RequestConfig requestConfig, IMasterAccessor masterAccessor) throws ComoException {
		super(DIR_ART2_prefix, sqlAccess, masterAccessor, keyFields, requestConfig);
    this.acc = sqlAccess;
  	this.requestConfig = requestConfig;
    this.masterAccessor = masterAccessor;
  }

  @Override
	String[] pick_quicksearchfields_available_dbNames(WebCommonConfigTO config) {
		return (config.quicksearchfields_available_dbNames_article);
	}

  /**
   * This method returns the number of articles which fit the search criteria.
   * 
   * @throws ComoException
   */
  public int preloadArticles(KatKeyObj katkey, KavKeyObj[] kavkeys, boolean includeDeletedArt, AtyKeyObj atykeyFilter, SearchItemData[] searchItems, SortItemData artSortItemData) throws ComoException {

    // A positive atykeyi adds an artatykeyi filter at index 0; zero, a negative value or a null
    // filter leaves searchItems unchanged. With no items the array has length 1; otherwise it
    // grows by two, index 1 gets the item created from 50 and the originals move to index 2, so 3
    // items become 5.
    if (null != atykeyFilter && 0 < atykeyFilter.getAtykeyi()) {
      if (null == searchItems) {
        searchItems = new SearchItemData[1];
      } else {
        SearchItemData[] searchItems2 = new SearchItemData[2 + searchItems.length];
        searchItems2[1] = SearchItemDataExt.create((short) 50);
        System.arraycopy(searchItems, 0, searchItems2, 2, searchItems.length);
        searchItems = searchItems2;
      }
      searchItems[0] = SearchItemDataExt.create("art", "artatykeyi", (short) 1, atykeyFilter, 0);
    }

    List<String> orderFieldsList = ArticleFilterSQL.getOrderFields(artSortItemData);
    // Sort columns are added to the selected columns so that fetch_baseList can order the rows.
    List<String> fieldsToSelect = addOrderFields2FieldsToSelect(orderFieldsList);

    ArticleFilterSQL sqlCreator = new ArticleFilterSQL(WhereClauseGenerator.isOracle(acc), acc.getDb().getUpperFunc());
    String[] sqlStatements = new String[1];
    sqlStatements[0] = sqlCreator.getSQLString(katkey, kavkeys, fieldsToSelect, null, !includeDeletedArt, searchItems, null, null);

    // The returned number is the count that fetch_baseList reports for the single statement.
    int count = fetch_baseList(sqlStatements, orderFieldsList);
    return count;
  }


  /**
   * Preloading all articles with the artkeys and artkavkeys!
   */
  public int preloadArticles(ArtKeyObj[] artkeys, boolean includeDeletedArt, SortItemData artSortItemData) throws ComoException {

    List<String> orderFieldsList = ArticleFilterSQL.getOrderFields(artSortItemData);
    List<String> fieldsToSelect = addOrderFields2FieldsToSelect(orderFieldsList);

    ArticleFilterSQL sqlCreator = new ArticleFilterSQL(WhereClauseGenerator.isOracle(acc), acc.getDb().getUpperFunc());
    String[] sqlStatements;

    // Splits the keys into chunks, and each chunk gets its own statement so that no single IN
    // clause takes every key.
    List<List<ArtKeyObj>> listList = ArraySplitter.splitKeyArray(artkeys);

    if (null != artkeys && 0 != artkeys.length) {

      /**
       * If key array is NOT empty, add the keys as an IN-clause and create one sqlString per chunk of keys.
       */
      sqlStatements = new String[listList.size()];
      InClauseCreator clauseGen;
      SearchItemData searchItem;
      List<ArtKeyObj> list;

      for (int i = 0; i < listList.size(); i++) {
        list =  listList.get(i);
        // Each chunk becomes an IN clause over the pair (artkeyi,artkavkeyi); a chunk of 3 keys
        // yields a clause with 3 pairs.
        clauseGen = new InClauseCreator("(artkeyi,artkavkeyi)");
        for (int j = 0; j < list.size(); j++) {
          clauseGen.addkey(list.get(j).getArtkeyi(), list.get(j).getArtkavkeyi());
        }

        searchItem = SearchItemDataExt.create("art", clauseGen.getClause());

        // katkey and kavkeys are null here, so only the IN clause and the deleted-article flag
        // narrow the selection.
        sqlStatements[i] = sqlCreator.getSQLString(null, null, fieldsToSelect, null, !includeDeletedArt, new SearchItemData[] {searchItem}, null, null);
      }
    } else {
      /**
       * If no keys exist, create a sql-statement with 7=42 which will never find an article.
       */
      sqlStatements = new String[1];
      // The condition 7=42 is always false, so the statement matches no rows but still goes
      // through the same fetch_baseList path.
      SearchItemData searchItem = SearchItemDataExt.create("art", "7=42");
      sqlStatements[0] = sqlCreator.getSQLString(null, null, fieldsToSelect, null, !includeDeletedArt, new SearchItemData[] {searchItem}, null, null);
    }

    int count = fetch_baseList(sqlStatements, orderFieldsList);
    return count;
  }

	/**
	 * Get one page of articles. Articles are read from file.
   * 
   */
	public ArticleTO[] getArticles(int requestId, int pageNumber, final ArticleTableRowFieldsEnum[] fillFields) throws ComoException {

    /**
     * Get article entries from file
     */
    Entry[] entries = super.getEntries(requestId, pageNumber, articlesPerPage, new ArticleEntryCreator(requestConfig.fieldTypes));

    // The page entries supply only the key pairs to this loader, which loads the ArticleTO objects
    // for them.
    ArticlesLoader articlesLoader = new ArticlesLoader(acc, masterAccessor);


    ArtKeyObj[] artKeys = collectArtKeys(entries);

    /**
     * Create ArticleTO
     */
    ArticleTO[] articleTOs = articlesLoader.getArticlesImpl(artKeys, fillFields);

    return articleTOs;
	}

  /**
   * Every entry key must be a DoubleKey, or the cast throws. getKey becomes artkeyi and getKey2
   * becomes artkavkeyi, and the result keeps the length and order of entries.
   */
  private ArtKeyObj[] collectArtKeys(Entry[] entries) {
    DoubleKey key;
    ArtKeyObj[] artkeys = new ArtKeyObj[entries.length];
    for (int i = 0; i < entries.length; i++) {
      Entry entry = entries[i];
      key = (DoubleKey) entry.getKey();
      artkeys[i] = new ArtKeyObj(key.getKey(), key.getKey2());
    }
    return artkeys;
  }

	
	/**
	 * Runs quicksearch in the superclass with a creator built from this request's field types and
	 * returns the count it reports.
	 */
	public int applyQuicksearch(String searchString, String[] quicksearchFieldsUserConfig) throws ComoException {
    int count = super.applyQuicksearch(searchString, quicksearchFieldsUserConfig, new ArticleEntryCreator(requestConfig.fieldTypes));
		return count;
	}

}
