/*
 * Builds and saves search and thread folders that are stored as hierarchy (Hir) records. Each
 * SearchfolderContentLoader it returns is built from a HirData that was loaded by key, cloned from
 * the caller's copy, or put together from master and destination types. Every loader also gets a
 * rights checker and two new data providers. The nested provider runs the key and single-field
 * queries: it adds rights criteria to a copy of the caller's search items and opens its own cursor
 * for each query. It also evicts cached element and document records whose version differs from
 * what the search returned. write() persists a folder config through HirMgr, adding it when it has
 * no positive hirkey and updating it otherwise.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.filter.DocumentFilter;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.search.ISearchfolderContentLoaderDataProvider;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.HirCreatedMsg;
import com.drasalor.lago.messages.HirUpdatedMsg;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Session-scoped manager: the constructor binds every collaborator to the same sid, and each
 * loader or provider it creates is given that sid too.
 */
public class SearchAndThreadFolderMgr implements IMgr {
  // -----------------------------------------------------------------------------------------------------------------
  // private fields
  // -----------------------------------------------------------------------------------------------------------------
  private final String sid;
  /**
   * Collaborators created once per instance: rightsMgr supplies rights checkers and the current
   * username, daoMgr loads HirData by key, and hirMgr adds or updates HirData in write().
   */
  private final RightsMgr rightsMgr;
  private final DAOMgr daoMgr;
  private final HirMgr hirMgr;

  // -----------------------------------------------------------------------------------------------------------------
  // constructors
  // -----------------------------------------------------------------------------------------------------------------
  /** Constructor
   *
   * @param sid
   */
  public SearchAndThreadFolderMgr(final String sid) {
    this.sid = sid;
    // The managers are built from the field rather than the parameter, which is the same value
    // because it was assigned just above.
    this.rightsMgr = new RightsMgr(this.sid);
    this.daoMgr = new DAOMgr(this.sid);
    this.hirMgr = new HirMgr(this.sid);
  }

  // -----------------------------------------------------------------------------------------------------------------
  // Methods
  // -----------------------------------------------------------------------------------------------------------------
  /*
   * (non-Javadoc)
   * 
   * @see com.drasalor.lago.managers.api.IMgr#sid()
   */
  @Override
  public String sid() {
    return this.sid;
  }

  /**
   * Get folder loader, using given hirkey
   * 
   * @param hirkey
   * @return loader
   * @throws ComoException
   */
  public SearchfolderContentLoader getFolderLoader(final HirKeyObj hirkey) throws ComoException {
    // This loader receives the loaded HirData instance itself, whereas getFolderConfig(HirData)
    // hands its loader a clone.
    final HirData hirdata = (HirData) this.daoMgr.load(hirkey);
    // A hirkey with no matching DB row is reported as a ComoException here rather than passed on
    // as a null.
    if (null == hirdata) {
      throw new ComoException("SearchFolder or MasterKey not found in DB", ErrorType.SEARCH_THREAD_FOLDER_EXCEPTION);
    }
    // Each call creates new data providers, so no provider state is shared between loaders
    // returned by this manager.
    final SearchfolderContentLoader loader = new SearchfolderContentLoader(Locale.getDefault(), hirdata,
        this.rightsMgr.getRightsChecker(), new CriteriaContainerLoaderDataProvider(this.sid()),
        new SearchAndThreadFolderContentDataProvider(this.sid()));
    return loader;
  }

  /**
   * Get folder config, using given hirkey
   * 
   * @param hirkey
   * @return folder config
   * @throws ComoException
   */
  public SearchfolderContentLoader getFolderConfig(final HirKeyObj hirkey) throws ComoException {
    // A null from the DAO is passed through deliberately, so the overload below raises the
    // not-found ComoException.
    final HirData hirdata = (HirData) this.daoMgr.load(hirkey);
    return getFolderConfig(hirdata);
  }

  /**
   * Get folder config, using given hirdata
   * 
   * @param hirdata
   * @return folder config
   * @throws ComoException
   */
  public SearchfolderContentLoader getFolderConfig(final HirData hirdata) throws ComoException {
    if (null == hirdata) {
      throw new ComoException("SearchFolder or MasterKey not found in DB", ErrorType.SEARCH_THREAD_FOLDER_EXCEPTION);
    }
    final CriteriaContainerLoaderDataProvider dpConfig = new CriteriaContainerLoaderDataProvider(this.sid());
    // The loader gets hirdata.clone(), so the loader does not hold the caller's HirData instance.
    final SearchfolderContentLoader config = new SearchfolderContentLoader(Locale.getDefault(), hirdata.clone(),
        this.rightsMgr.getRightsChecker(), dpConfig, new SearchAndThreadFolderContentDataProvider(this.sid()));
    return config;
  }

  /**
   * Get folder config, using given parameter, in case there is no HirKeyObj
   * 
   * @param masterType
   * @param masterKey
   * @param destType
   * @param parentHirkey
   *          may be NULL
   * @return folder config
   * @throws ComoException
   */
  public SearchfolderContentLoader getFolderConfig(final HirMasterTypeEnum masterType, final int masterKey,
      final HirDestinationTypeEnum destType, final HirKeyObj parentHirkey) throws ComoException {
    // create new HirData
    final HirData hirdata = new HirData();
    // The variant key and the number both start at 0 for this record, which has not been saved
    // yet.
    hirdata.setHirvarkeyi(0);
    // A parent is used only when it is non-null and its key is positive. For example, parentHirkey
    // with hirkeyi 0 takes the else branch and the folder is owned by the current user.
    if (null != parentHirkey && 0 < parentHirkey.getHirkeyi()) {
      hirdata.setHirhirkeyi(parentHirkey.getHirkeyi());
      // The parent is loaded only to copy its owner name. A parent key that resolves to no DB row
      // is treated as inconsistent data.
      final HirData parent = (HirData) this.daoMgr.load(parentHirkey);
      if (null == parent) {
        throw new ComoException("HirData not found for hirkey " + parentHirkey, ErrorType.INCONSISTENT_DATA);
      }
      // A child folder inherits its owner name from the parent, not from the current user.
      hirdata.setHirbnunamc(parent.getHirbnunamc());
    }
    else {
      hirdata.setHirbnunamc(this.rightsMgr.getUsername());
    }
    // masterType and destType must be non-null, because their value fields are read here.
    hirdata.setHirmaskeyi(masterKey);
    hirdata.setHirmtys(masterType.value);
    hirdata.setHirdtys(destType.value);
    hirdata.setHirnumi(0);
    final CriteriaContainerLoaderDataProvider dpConfig = new CriteriaContainerLoaderDataProvider(this.sid());
    // Unlike getFolderConfig(HirData), this passes the freshly built HirData directly, since no
    // caller holds a reference to it.
    final SearchfolderContentLoader config = new SearchfolderContentLoader(Locale.getDefault(), hirdata, this.rightsMgr
        .getRightsChecker(), dpConfig, new SearchAndThreadFolderContentDataProvider(this.sid()));
    return config;
  }

  /**
   * Write folderConfig to database
   * <ul>
   * <li>if HirKeyObj is set, the corresponding DB entry is updated using HirMgr</li>
   * <li>if HirKeyObj is NOT set, a new DB entry is created using HirMgr</li>
   * </ul>
   * 
   * @param folderConfig
   * @return HirCreatedMsg for a new entry, HirUpdatedMsg for an updated entry
   * @throws ComoException
   */
  public DataSetMsg<HirKeyObj> write(final ContainerLoaderFolder folderConfig) throws ComoException {
    // The add/update decision depends only on the hirkey stored inside the folder config's
    // HirData.
    final HirData hirdata = folderConfig.getHirData();
    DataSetMsg<HirKeyObj> message = null;
    // Any key below 1 counts as unsaved. For example, hirkeyi 0 goes to addHir and yields a
    // HirCreatedMsg, while hirkeyi 42 goes to updateHirs and yields a HirUpdatedMsg.
    if (1 > hirdata.getHirkeyi()) {
      // hirdata has no HIRKEYI --> add
      final HirKeyObj hirkey = this.hirMgr.addHir(hirdata, false);
      message = new HirCreatedMsg(hirkey);
    }
    else {
      // hirdata has HIRKEYI --> update
      final HirData[] hirdatas = this.hirMgr.updateHirs(new HirData[]{
        hirdata
      });
      // Exactly one updated record is expected back for the one record sent.
      SafeGuard.isTrue(null != hirdatas && 1 == hirdatas.length, "Error writing HirData to DB");
      // The null check guards the index below. If updateHirs returns null, message stays null and
      // the method returns null.
      if (null != hirdatas) {
        // The update message is keyed from the record returned by updateHirs, not from the input
        // hirdata.
        message = new HirUpdatedMsg(hirdatas[0].createKeyObj());
      }
    }
    return message;
  }

  /**
   * Private DataProvider for loading folder contents
   * 
   */
  private static final class SearchAndThreadFolderContentDataProvider implements
      ISearchfolderContentLoaderDataProvider {
    /**
     * This provider builds its own managers from the sid, separate from the outer manager's
     * instances.
     */
    private final RightsMgr rightsMgr;
    private final DAOMgr daoMgr;
    private final FilterArticlesMgr filterArticlesMgr;
    private final FilterCatMgr filterKatMgr;

    /**
     * Shared cache from ManagerCache.getInstance(). The checkVersion methods read it and evict
     * stale element and document entries.
     */
    private final Cache cache;
    private final String sid;

    // -------------------------------------------------------------------------------------------------------
    // constructors
    // -------------------------------------------------------------------------------------------------------
    SearchAndThreadFolderContentDataProvider(final String sid) {
      this.rightsMgr = new RightsMgr(sid);
      this.daoMgr = new DAOMgr(sid);
      this.filterArticlesMgr = new FilterArticlesMgr(sid);
      this.filterKatMgr = new FilterCatMgr(sid);

      this.cache = ManagerCache.getInstance();
      this.sid = sid;
    }

    // -------------------------------------------------------------------------------------------------------
    // methods of ISearchfolderContentLoaderDataProvider
    // -------------------------------------------------------------------------------------------------------
    @Override
    public DataSet loadDao(final DataSetKey key) throws ComoException {
      // Plain delegation to the DAO manager; no rights filtering is applied to single loads.
      return this.daoMgr.load(key);
    }

    @Override
    public ArtKeyObj[] loadArtKeys(final KatKeyObj katkey, final KavKeyObj[] kavkeys,
        final List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
      final SearchItemData[] searchItems;
      // A null or empty list becomes a null array, not a zero-length one. Unlike the other
      // loaders, no rights search item is added here before calling filterArticlesMgr.
      if (null == searchItemList || searchItemList.isEmpty()) {
        searchItems = null;
      }
      else {
        searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
      }
      return this.filterArticlesMgr.getArtKeys(katkey, kavkeys, true, searchItems, sortItems);
    }

    @Override
    public ProKeyObj[] loadProKeys(final KatKeyObj katkey, final KavKeyObj[] kavkeys, final boolean includeParents,
        List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
      // add rights criteria
      if (null == searchItemList) {
        searchItemList = new ArrayList<>();
      }
      else {
        searchItemList = new ArrayList<>(searchItemList);
      }
      // Appends the rights criterion for katkey, so element searches return only elements the
      // session's rights checker allows.
      ElementFilter.addRightsSearchItem(searchItemList, katkey, this.rightsMgr.getRightsChecker());
      final SearchItemData[] searchItems;
      // The list is empty here only if addRightsSearchItem added nothing to an empty input. In
      // that case a null array is passed, as in loadArtKeys.
      if (searchItemList.isEmpty()) {
        searchItems = null;
      }
      else {
        searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
      }
      // try-with-resources closes the cursor after the query, including when getEleKeys throws.
      try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
        final ElementFilter filter = new ElementFilter(sqlAcc);
        final SearchfilterData[] srcData = filter.getEleKeys(katkey, kavkeys, searchItems, includeParents, sortItems,
            false, false);
        // Returned keys keep the order of srcData, and cached ProData with an outdated version is
        // evicted on the way.
        return checkVersionEle(srcData);
      }
    }

    @Override
    public DokKeyObj[] loadDokKeys(final KatKeyObj katkey, final KavKeyObj[] kavkeys,
        final SearchConfig searchConfig, final List<SearchItemData> searchItemList, final SortItemData[] sortItems)
        throws ComoException {
      final SearchfilterData[] srcData;
      try {
        // Document visibility depends on two flags read from this checker: may see all documents,
        // and may see all documents in catalogs not in work.
        final DocumentRightsChecker documentRightsChecker = rightsMgr.createDocumentRightsChecker();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
          // Both escape flags are written onto the caller's SearchConfig before DocumentFilter
          // reads it, so the caller's object keeps these values afterwards. A new accessor is
          // created for each flag, using the same cursor.
          searchConfig.escapeUnderscore = CentralConfigAggregator.isUnderscoreWildcardBlacklisted(LFCMasterDataAccessorFactory
              .getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor());
          searchConfig.escapePercentSign = CentralConfigAggregator.isPercentSignWildcardBlacklisted(LFCMasterDataAccessorFactory
              .getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor());
          final DocumentFilter filter = new DocumentFilter(sqlAcc);
          // Besides katkey and kavkeys, the filter gets the current username and both visibility
          // flags, so document results are limited by user-specific rights.
          srcData = filter.getDokkeys(this.rightsMgr.getUsername(),
              documentRightsChecker.maySeeAllDocuments(), documentRightsChecker.maySeeAllDocumentsInCatalogsNotInWork(),
              katkey, kavkeys, searchConfig, searchItemList.toArray(new SearchItemData[0]),
              null, sortItems, new RightsMgr(sid).getRightsChecker());
        }
      }
      catch (final ServiceException exc) {
        // A ServiceException that wraps a ComoException is unwrapped, so callers see the
        // ComoException itself. Any other ServiceException is rethrown unchanged. The same pattern
        // recurs in the loaders below.
        if (exc.getCause() instanceof ComoException) {
          throw (ComoException) exc.getCause();
        }
        else {
          throw exc;
        }
      }
      // The version check runs after the cursor is closed, because it only touches the in-memory
      // cache.
      return checkVersionDok(srcData);
    }

    @Override
    public KatKeyObj[] loadKatKeys(final KtyKeyObj ktykey, final CltKeyObj[] clukeys,
        List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
      if (null == searchItemList) {
        searchItemList = new ArrayList<>();
      }
      else {
        searchItemList = new ArrayList<>(searchItemList);
      }
      // Catalog rights are added from the username plus the rights checker, not from a katkey,
      // because catalog searches are scoped by catalog type.
      CatalogFilter.addRightsSearchItem(searchItemList, this.rightsMgr.getUsername(), this.rightsMgr.getRightsChecker());
      final SearchItemData[] searchItems;
      if (searchItemList.isEmpty()) {
        searchItems = null;
      }
      else {
        searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
      }
      try {
        // The rights checker's accessible catalogs are passed as an extra restriction alongside
        // the rights search item.
        final KatKeyObj[] katkeys = this.filterKatMgr.getKatKeys(ktykey, clukeys,
            this.rightsMgr.getRightsChecker().getAccessibleKats(), null, null, false, false, false, false,
            searchItems, sortItems);
        return katkeys;
      }
      catch (final ServiceException exc) {
        if (exc.getCause() instanceof ComoException) {
          throw (ComoException) exc.getCause();
        }
        else {
          throw exc;
        }
      }
    }

    @Override
    public BldKeyObj[] loadBldKeys(SearchConfig searchConfig, SortItemData[] sortItems) throws ComoException {
      return null;
    }

    @Override
    public AufKeyObj[] loadAufKeys(SearchConfig searchConfig, SortItemData[] sortItems) throws ComoException {
      return null;
    }

    @Override
    public DataSet[] loadSingleArtFields(final String fieldTable, final String fieldFunction, final String fieldName,
        final int typeKey, final KatKeyObj katkey, final KavKeyObj[] kavkeys,
        List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
      // Same copy-then-add-rights pattern as loadProKeys, so the caller's list is left untouched.
      if (null == searchItemList) {
        searchItemList = new ArrayList<>();
      }
      else {
        searchItemList = new ArrayList<>(searchItemList);
      }
      // This uses ArticleFilter's rights item, whereas the article key search in loadArtKeys adds
      // none.
      ArticleFilter.addRightsSearchItem(searchItemList, katkey, this.rightsMgr.getRightsChecker());
      final SearchItemData[] searchItems;
      if (searchItemList.isEmpty()) {
        searchItems = null;
      }
      else {
        searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
      }
      try {
        // Returns one DataSet per result row for the named field, filtered by the rights-augmented
        // criteria.
        return this.filterArticlesMgr.getArtSingleField(fieldTable, fieldFunction, fieldName, katkey, kavkeys,
            searchItems, sortItems);
      }
      catch (final ServiceException exc) {
        if (exc.getCause() instanceof ComoException) {
          throw (ComoException) exc.getCause();
        }
        else {
          throw exc;
        }
      }
    }

    @Override
    public DataSet[] loadSingleEleFields(final String fieldTable, final String fieldFunction, final String fieldName,
        final KatKeyObj katkey, final KavKeyObj[] kavkeys, final boolean includeParents,
        List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
      // Copies the criteria before the element rights item is appended.
      if (null == searchItemList) {
        searchItemList = new ArrayList<>();
      }
      else {
        searchItemList = new ArrayList<>(searchItemList);
      }
      ElementFilter.addRightsSearchItem(searchItemList, katkey, this.rightsMgr.getRightsChecker());
      final SearchItemData[] searchItems;
      if (searchItemList.isEmpty()) {
        searchItems = null;
      }
      else {
        searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
      }
      // Opens a dedicated cursor and closes it once the single-field query returns.
      try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
        final ElementFilter eleFilter = new ElementFilter(sqlAcc);
        return eleFilter.getEleSingleField(fieldTable, fieldFunction, fieldName, katkey, kavkeys, includeParents,
            searchItems, sortItems);
      }
    }

    @Override
    public DataSet[] loadSingleDokFields(final String fieldTable, final String fieldFunction, final String fieldName,
        final KatKeyObj katkey, final KavKeyObj[] kavkeys, final SearchConfig searchConfig,
        final List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {

      try {
        // The document rights checker is created before the cursor is opened. A ServiceException
        // from either step goes to the unwrapping catch below.
        final DocumentRightsChecker documentRightsChecker = rightsMgr.createDocumentRightsChecker();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
          // Unlike loadDokKeys, this does not set the escape flags on searchConfig; the filter
          // uses whatever values the config already holds.
          final DocumentFilter filter = new DocumentFilter(sqlAcc);
          return filter.getDokSingleField(fieldTable, fieldFunction, fieldName,
              this.rightsMgr.getUsername(), documentRightsChecker.maySeeAllDocuments(),
              documentRightsChecker.maySeeAllDocumentsInCatalogsNotInWork(),
              katkey, kavkeys, searchConfig, searchItemList
                  .toArray(new SearchItemData[0]), sortItems,
              this.rightsMgr.getRightsChecker());
        }
      }
      catch (final ServiceException exc) {
        if (exc.getCause() instanceof ComoException) {
          throw (ComoException) exc.getCause();
        }
        else {
          throw exc;
        }
      }
    }

    @Override
    public DataSet[] loadSingleKatFields(final String fieldTable, final String fieldFunction, final String fieldName,
        final KtyKeyObj ktykey, final CltKeyObj[] clukeys, List<SearchItemData> searchItemList,
        final SortItemData[] sortItems) throws ComoException {
      // Copies the criteria, or creates an empty list, so the catalog rights item is added to a
      // private list.
      if (null == searchItemList) {
        searchItemList = new ArrayList<>();
      }
      else {
        searchItemList = new ArrayList<>(searchItemList);
      }
      CatalogFilter.addRightsSearchItem(searchItemList, this.rightsMgr.getUsername(), this.rightsMgr.getRightsChecker());
      final SearchItemData[] searchItems;
      if (searchItemList.isEmpty()) {
        searchItems = null;
      }
      else {
        searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
      }
      try {
        // No accessible-catalog list is passed here, unlike loadKatKeys; the rights search item
        // added above supplies the restriction.
        return this.filterKatMgr.getKatSingleField(fieldTable, fieldFunction, fieldName, ktykey, clukeys, searchItems, sortItems);
      }
      catch (final ServiceException exc) {
        if (exc.getCause() instanceof ComoException) {
          throw (ComoException) exc.getCause();
        }
        else {
          throw exc;
        }
      }
    }

    // -------------------------------------------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------------------------------------------
    /**
     * check versions of given SearchfilterData
     * <ul>
     * <li>if still identical, no action</li>
     * <li>if not identical --> evict cache</li>
     * </ul>
     * 
     * @param srcData
     * @return array with keys from srcData
     */
    private ProKeyObj[] checkVersionEle(final SearchfilterData[] srcData) {
      // A null search result is passed on as null, not as an empty key array.
      if (null == srcData) {
        return null;
      }
      // Keys are built in the same order and number as srcData, so callers can match results by
      // index.
      final ProKeyObj[] keys = new ProKeyObj[srcData.length];
      for (int i = 0; i < srcData.length; i++) {
        // Each key is made from the row's key and kavkey, the same identity used to look up the
        // cache.
        keys[i] = new ProKeyObj(srcData[i].getKey(), srcData[i].getKavkey());
        // The cast assumes the cache stores ProData under ProKeyObj keys. Rows with no cached
        // entry are skipped.
        final ProData cached = (ProData) this.cache.get(keys[i]);
        if (null != cached) {
          // Stale entries are evicted so the next load fetches them again. For example, a cached
          // version 3 against a search version 4 evicts the entry, while 4 against 4 keeps it.
          if (cached.getProvnrs() != srcData[i].getVersion()) {
            this.cache.evict(keys[i]);
          }
        }
      }
      return keys;
    }

    /**
     * check versions of given SearchfilterData
     * <ul>
     * <li>if still identical, no action</li>
     * <li>if not identical --> evict cache</li>
     * </ul>
     * 
     * @param srcData
     * @return array with keys from srcData
     */
    private DokKeyObj[] checkVersionDok(final SearchfilterData[] srcData) {
      if (null == srcData) {
        return null;
      }
      final DokKeyObj[] keys = new DokKeyObj[srcData.length];
      for (int i = 0; i < srcData.length; i++) {
        // Document keys are built exactly like element keys, from the row's key and kavkey.
        keys[i] = new DokKeyObj(srcData[i].getKey(), srcData[i].getKavkey());
        final DokData cached = (DokData) this.cache.get(keys[i]);
        if (null != cached) {
          // Compares the cached document version with the version from the search row. Any
          // difference evicts the entry, and equal versions leave it cached.
          if (cached.getDokvnrs() != srcData[i].getVersion()) {
            this.cache.evict(keys[i]);
          }
        }
      }
      return keys;
    }

    @Override
    public KavKeyObj[] loadKavKeys(KtyKeyObj ktykey, CltKeyObj[] clukeys, List<SearchItemData> searchItemList, SortItemData[] sortItems)
        throws ComoException {
      return null;
    }

    @Override
    public ListMap<KatKeyObj, KavKeyObj> loadKatKavKeys(KtyKeyObj ktykey, CltKeyObj[] clukeys,
        List<SearchItemData> searchItemList, SortItemData[] sortItems) throws ComoException {
      return null;
    }

    @Override
    public DbVendor getDbVendor()
                    throws ComoException {
      // The cursor is opened only to read the database vendor, and try-with-resources closes it
      // again.
      try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
        return sqlAcc.getDb().getVendor();
      }
      catch (ComoException e) {
        // A ComoException that wraps another ComoException is unwrapped, so the caller receives
        // the inner exception.
        if (e.getCause() instanceof ComoException) {
          throw (ComoException) e.getCause();
        }
        else {
          throw e;
        }
      }
    }
  }
}
