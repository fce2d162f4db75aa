/*
 * Answers the search-folder content loader with keys and single-field values for articles,
 * elements, documents, catalogs with their variants, media and jobs. Each query is run by a new
 * filter object built on the shared SQL access. Before querying, the article, element and catalog
 * methods copy the caller's search item list and append a rights item taken from the rights
 * checker. Document, media and job queries instead hand rights flags, accessible key sets or the
 * checker itself to their filter. The only state is the four fields set in the constructor.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.filter.DocumentFilter;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.filter.FilterFactory;
import com.drasalor.lago.lfc.filter.IProjectVariantsSearch;
import com.drasalor.lago.lfc.filter.JobFilter;
import com.drasalor.lago.lfc.filter.MediaFilter;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.ISearchfolderContentLoaderDataProvider;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 *
 * Loads the contents of a folder within the search folder, or in the result of a search.
 *
 */
public final class SearchAndThreadFolderContentDataProviderLFC implements ISearchfolderContentLoaderDataProvider {
  /**
   * Database access handed to every filter created here and to the data set loader.
   */
  private final SQLAccess sqlAccess;

  /**
   * Built from sqlAccess in the constructor; only loadDao reads through it.
   */
  private final DataSetLoader dao;

  /**
   * Supplies every rights restriction used here: rights search items, accessible catalogs, types
   * and clusters, and the document and article checkers.
   */
  private final RightsChecker rightsChecker;

  /**
   * Passed to the document and catalog filters, and wrapped in a BnuKeyObj for the project variant
   * search.
   */
  private final String userName;

  public SearchAndThreadFolderContentDataProviderLFC(final SQLAccess sqlAccess, final RightsChecker rightsChecker,
                                                     final String userName) {
    super();
    this.userName = userName;
    this.sqlAccess = sqlAccess;
    // The loader shares the same SQL access as the filters, so loadDao reads from the same
    // database.
    this.dao = new DataSetLoader(sqlAccess);
    this.rightsChecker = rightsChecker;
  }

  @Override
  public DataSet loadDao(final DataSetKey key) throws ComoException {
    return this.dao.load(key);
  }

  @Override
  public ArtKeyObj[] loadArtKeys(final KatKeyObj katkey, final KavKeyObj[] kavkeys,
                                 List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
    // Working on a copy, or on a new list when null is passed, lets the rights item be appended
    // without changing the list the caller passed in.
    if (null == searchItemList) {
      searchItemList = new ArrayList<>();
    } else {
      searchItemList = new ArrayList<>(searchItemList);
    }
    ArticleFilter.addRightsSearchItem(searchItemList, katkey, this.rightsChecker);
    final SearchItemData[] searchItems;
    // The filter gets null rather than a zero-length array when no items remain, for example when
    // the caller passed null and addRightsSearchItem added nothing.
    if (searchItemList.isEmpty()) {
      searchItems = null;
    } else {
      searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
    }

    final ArticleFilter filter = new ArticleFilter(this.sqlAccess);
    final SearchfilterData[] srcData;
    srcData = filter.getArtKeys(katkey, kavkeys, false, searchItems, sortItems);
    // Turns the filter's result rows into article keys.
    return ArticleFilter.toArtKeys(srcData);
  }


  @Override
  public ProKeyObj[] loadProKeys(final KatKeyObj katkey, final KavKeyObj[] kavkeys, final boolean includeParents,
                                 List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
    // Same copy, add-rights and empty-to-null steps as loadArtKeys, but with the element rights
    // item.
    if (null == searchItemList) {
      searchItemList = new ArrayList<>();
    } else {
      searchItemList = new ArrayList<>(searchItemList);
    }
    ElementFilter.addRightsSearchItem(searchItemList, katkey, this.rightsChecker);
    final SearchItemData[] searchItems;
    if (searchItemList.isEmpty()) {
      searchItems = null;
    } else {
      searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
    }

    final ElementFilter filter = new ElementFilter(this.sqlAccess);
    final SearchfilterData[] srcData;
    // includeParents is forwarded, while the two trailing flags are always false here.
    srcData = filter.getEleKeys(katkey, kavkeys, searchItems, includeParents, sortItems, false, false);
    return ElementFilter.getProKeys(srcData);
  }

  @Override
  public DokKeyObj[] loadDokKeys(final KatKeyObj katkey, final KavKeyObj[] kavkeys, final SearchConfig searchConfig,
                                 final List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
    // Document rights are not added as a search item; a checker is created per call and its two
    // flags go to the filter, together with the user name.
    final DocumentRightsChecker documentRightsChecker = this.rightsChecker.createDocumentRightsChecker();

    final DocumentFilter filter = new DocumentFilter(this.sqlAccess);
    final SearchfilterData[] srcData;
    // The caller's list is converted directly, with no copy and no rights item: null stays null,
    // but an empty list becomes a zero-length array, unlike in the article and element methods.
    srcData = filter.getDokkeys(
      this.userName,
      documentRightsChecker.maySeeAllDocuments(),
      documentRightsChecker.maySeeAllDocumentsInCatalogsNotInWork(),
      katkey, kavkeys, searchConfig,
      null == searchItemList ? null : searchItemList.toArray(new SearchItemData[searchItemList.size()]),
      null, sortItems, this.rightsChecker);

    return DocumentFilter.getDokkeys(srcData);
  }


  @Override
  public ListMap<KatKeyObj, KavKeyObj> loadKatKavKeys(final KtyKeyObj ktykey, final CltKeyObj[] clukeys,
                                                      List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
    if (null == searchItemList) {
      searchItemList = new ArrayList<>();
    } else {
      searchItemList = new ArrayList<>(searchItemList);
    }
    // The catalog rights item is built from the user name rather than from a catalog key.
    CatalogFilter.addRightsSearchItem(searchItemList, this.userName, this.rightsChecker);
    final SearchItemData[] searchItems;
    if (searchItemList.isEmpty()) {
      searchItems = null;
    } else {
      searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
    }

    // The factory picks the variant search implementation from the search items, so it must run
    // after the rights item has been appended.
    final IProjectVariantsSearch projectFilter = FilterFactory.getProjectFilter(searchItems, this.sqlAccess);
    // Results are limited to the catalogs the rights checker reports as accessible; no SaiKeyObj
    // restriction is given and the four boolean flags are fixed to false.
    return projectFilter.getKeys(
            ktykey, clukeys, this.rightsChecker.getAccessibleKats(), (SaiKeyObj[]) null,
            new BnuKeyObj(this.userName), false, false, false, false, searchItems, sortItems);
  }

  @Override
  public KatKeyObj[] loadKatKeys(final KtyKeyObj ktykey, final CltKeyObj[] clukeys, final List<SearchItemData> searchItemList,
                                 final SortItemData[] sortItems) throws ComoException {
    // Runs the full catalog-variant query and keeps only the map's catalog keys, in the order its
    // key set returns them.
    return this.loadKatKavKeys(ktykey, clukeys, searchItemList, sortItems).keySet().toArray(new KatKeyObj[0]);
  }

  @Override
  public KavKeyObj[] loadKavKeys(final KtyKeyObj ktykey, final CltKeyObj[] clukeys, final List<SearchItemData> searchItemList,
                                 final SortItemData[] sortItems) throws ComoException {

    final ListMap<KatKeyObj, KavKeyObj> keys = this.loadKatKavKeys(ktykey, clukeys, searchItemList, sortItems);

    // The set merges variants listed under more than one catalog: catalogs A to [v1, v2] and B to
    // [v2] give {v1, v2}, in no fixed order.
    final Set<KavKeyObj> kavKeys = new HashSet<>();
    for (final KatKeyObj katKey : keys.keySet()) {
      kavKeys.addAll(keys.get(katKey));
    }
    return kavKeys.toArray(new KavKeyObj[0]);
  }

  @Override
  public BldKeyObj[] loadBldKeys(final SearchConfig searchConfig, final SortItemData[] sortItems) throws ComoException {
    // Null means no catalog type or cluster restriction when the user may see all of them;
    // otherwise only the accessible ones are passed.
    final KtyKeyObj[] ktykeys = !this.rightsChecker.maySeeAllCatalogTypes() ? this.rightsChecker.getAccessibleKtys() : null;
    final CltKeyObj[] clukeys = !this.rightsChecker.maySeeAllClusters() ? this.rightsChecker.getAccessibleClusters() : null;
    // Visible article types are always passed, whatever the catalog type and cluster rights are.
    final AtyKeyObj[] atykeys = this.rightsChecker.createArticleRightsChecker().getVisibleArticleTypes(true);

    final MediaFilter filter = new MediaFilter(this.sqlAccess);
    // Only the first sort item's field selects the media sort; a null or empty sort array gives no
    // sort.
    return filter.getBldKeysArray(searchConfig, ktykeys, clukeys, atykeys,
            null != sortItems && 0 != sortItems.length ? BldSortItemDataExt.getEnum(sortItems[0].getField()) : null);
  }


  @Override
  public AufKeyObj[] loadAufKeys(final SearchConfig searchConfig, final SortItemData[] sortItems) throws ComoException {
    // The job filter is given the JVM default locale, not a per-user one.
    final JobFilter filter = new JobFilter(this.sqlAccess, Locale.getDefault());
    // The rights checker itself goes to the job filter; as with media, only the first sort item
    // counts.
    return filter.getAufKeys(this.rightsChecker, searchConfig,
            (null != sortItems && 0 != sortItems.length ? JobSortItemDataExt.getEnum(sortItems[0].getField()) : null));
  }


  @Override
  public DataSet[] loadSingleArtFields(final String fieldTable, final String fieldFunction, final String fieldName,
                                       final int typeKey, final KatKeyObj katkey, final KavKeyObj[] kavkeys,
                                       List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
    // Compact form of the copy-then-add-rights steps in loadArtKeys.
    searchItemList = searchItemList == null ? new ArrayList<>() : new ArrayList<>(searchItemList);
    ArticleFilter.addRightsSearchItem(searchItemList, katkey, this.rightsChecker);
    // An empty list again becomes null for the filter.
    final SearchItemData[] searchItems = !searchItemList.isEmpty() ? searchItemList.toArray(new SearchItemData[searchItemList.size()]) : null;
    final ArticleFilter filter = new ArticleFilter(this.sqlAccess);
    // Returns raw data sets for the one requested field instead of article keys, under the same
    // rights item as loadArtKeys.
    return filter.getArtSingleField(fieldTable, fieldFunction, fieldName,
                    katkey, kavkeys, searchItems, sortItems);
  }

  @Override
  public DataSet[] loadSingleEleFields(final String fieldTable, final String fieldFunction, final String fieldName,
                                       final KatKeyObj katkey, final KavKeyObj[] kavkeys, final boolean includeParents,
                                       List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
     // Same copy and element rights item as loadProKeys, so field values come from the same rows
     // that would yield element keys.
     searchItemList = searchItemList == null ? new ArrayList<>() : new ArrayList<>(searchItemList);
      ElementFilter.addRightsSearchItem(searchItemList, katkey, this.rightsChecker);
     final SearchItemData[] searchItems = !searchItemList.isEmpty() ? searchItemList.toArray(new SearchItemData[searchItemList.size()]) : null;
     final ElementFilter filter = new ElementFilter(this.sqlAccess);
     // includeParents is forwarded, as in loadProKeys.
     return  filter.getEleSingleField(fieldTable, fieldFunction, fieldName, katkey, kavkeys,
             includeParents, searchItems, sortItems);
  }

  @Override
  public DataSet[] loadSingleDokFields(final String fieldTable, final String fieldFunction, final String fieldName,
                                       final KatKeyObj katkey, final KavKeyObj[] kavkeys, final SearchConfig searchConfig,
                                       final List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
    // Rights are handled as in loadDokKeys: checker flags and user name instead of a search item.
    final DocumentRightsChecker documentRightsChecker = this.rightsChecker.createDocumentRightsChecker();
     final DocumentFilter filter = new DocumentFilter(this.sqlAccess);
     // As in loadDokKeys, an empty list reaches the filter as a zero-length array and null stays
     // null.
     return filter.getDokSingleField(fieldTable, fieldFunction, fieldName,
             this.userName, documentRightsChecker.maySeeAllDocuments(),
             documentRightsChecker.maySeeAllDocumentsInCatalogsNotInWork(),
             katkey, kavkeys, searchConfig,
             null == searchItemList ? null : searchItemList.toArray(new SearchItemData[searchItemList.size()]),
             sortItems, this.rightsChecker);
    }


  @Override
  public DataSet[] loadSingleKatFields(final String fieldTable, final String fieldFunction, final String fieldName,
                                       final KtyKeyObj ktykey, final CltKeyObj[] clukeys,
                                       List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
    // Same copy and catalog rights item as loadKatKavKeys.
    searchItemList = searchItemList == null ? new ArrayList<>() : new ArrayList<>(searchItemList);
    CatalogFilter.addRightsSearchItem(searchItemList, this.userName, this.rightsChecker);
    final SearchItemData[] searchItems = !searchItemList.isEmpty() ? searchItemList.toArray(new SearchItemData[searchItemList.size()]) : null;
    // Unlike loadKatKavKeys, a CatalogFilter is used directly rather than the factory's project
    // variant search, and no accessible catalog list is passed.
    final CatalogFilter filter = new CatalogFilter(this.sqlAccess);
    return filter.getKatSingleField(fieldTable, fieldFunction, fieldName,
            ktykey, clukeys, searchItems, sortItems);
  }

  @Override
  public DbVendor getDbVendor() throws ComoException {
    // Read from the database behind sqlAccess on every call; nothing is cached here.
    return this.sqlAccess.getDb().getVendor();
  }
}
