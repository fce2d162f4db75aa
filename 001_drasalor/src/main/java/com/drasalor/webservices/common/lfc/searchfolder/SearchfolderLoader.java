/*
 * Serves the search-folder tree, its threading groups and the keys or transfer objects inside a
 * folder, for one session. Most content and group methods get a SearchfolderContentLoader from the
 * inherited getFolderConfig, narrow it with extra filters where needed, and load keys. They then
 * return the keys as they are, pack them into int-array transfer objects through convert, or
 * expand them into full records through loadContentTOs. The group methods share a
 * Thr2GroupCriteriaLookup fetched per session and request id. getGroups registers each group it
 * returns there, and the sub-group and group-content calls later turn a ThrKeyObj back into its
 * criteria path.
 */
package com.drasalor.webservices.common.lfc.searchfolder;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ArrayTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.lfc.search.SearchfolderHierarchyLoader;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.lfc.search.Thr2GroupCriteriaLookup;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.ThrData;
import com.drasalor.lago.model.datasets.ThrKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.article.ArticlesLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.DocumentsLoader;
import com.drasalor.webservices.common.lfc.element.ElementsLoader;
import com.drasalor.webservices.common.lfc.job.JobsLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.model.catalog.Catalog;
import com.drasalor.webservices.common.model.catalog.Catalogs;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.CatalogTO;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;
import com.drasalor.webservices.common.transfers.objects.ThreadingGroupTO;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SearchfolderLoader extends BaseSearchfolderConfigLoader {
    
    /**
     * Supplies the locale, user name, rights checker, temp directory and master data accessor that
     * the loaders here need.
     */
    protected IMasterAccessor masterAccessor;
    /**
     * Built once in the constructor and handed to the job, document and element loaders in
     * loadContentTOs.
     */
    private final IPlaceholderDataProvider placeholderDataProvider;

    /**
     * Passed with the request id to getFolderConfig and getThrLookup by every threading-group
     * method.
     */
    protected ExtendableSession extendableSession;
    
    
    /**
     * The three HIDE flags are the fixed filter switches passed to setAdditionalFilters by the
     * content methods; getGroups passes the same values, the first two as literals.
     */
    private static final boolean HIDEDELETEDARTELE = true;
    private static final boolean HIDEINACTIVEELE = false;
    private static final boolean HIDEPAGEELE = true;
    


    // ******** Init section

    public SearchfolderLoader(CMCursorFactory cursorFactry, IMasterAccessor masterAccessor,
            ExtendableSession session) { // NOSONAR

        // cursorFactory, used below for every database cursor, is held by the base class.
        super(cursorFactry, masterAccessor);
        this.extendableSession = session;

        this.masterAccessor = masterAccessor;
        
        // The placeholder provider gets its own new Cache, so anything it caches lives as long as
        // this loader instance.
        this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(
                masterAccessor.getMasterDataAccessor(), cursorFactry, new Cache());
    }
    
    // ******** Hierarchy section

    public SearchfolderTO[] getSearchfoldersRoot(HirMasterTypeEnum mastertype, int masterkey, HirDestinationTypeEnum destinationtype)
            throws ComoException {
        // Each call opens its own cursor, and try-with-resources closes it as soon as the
        // hierarchy loader has returned its result.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            SearchfolderHierarchyLoader loader = new SearchfolderHierarchyLoader(masterAccessor.getLocale(),
                    masterAccessor.getUserName(), sqlAccess);

            // Besides the locale and user name given to the constructor, the loader also gets the
            // current rights checker.
            return loader.getSearchfoldersRoot(mastertype, masterkey, destinationtype, true, // NOSONAR
                    masterAccessor.getRightsChecker());
        }
    }


    /**
     * Loads the direct child folders of the given folder key, with its own short-lived cursor.
     */
    public SearchfolderTO[] getSearchfoldersSub(HirKeyObj hirkey) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            SearchfolderHierarchyLoader loader = new SearchfolderHierarchyLoader(masterAccessor.getLocale(),
                    masterAccessor.getUserName(), sqlAccess);

            return loader.getSearchfoldersSub(hirkey);
        }
    }
    
    /**
     * Top-level threading groups of a folder: the folder config is looked up by hirkey under this
     * request id, and the kavkeys become extra filters before the first group level is built.
     */
    public List<ThreadingGroupTO> getGroups(HirKeyObj hirkey, KavKeyObj[] kavkeys, int requestId) throws ComoException {
        SearchfolderContentLoader folder = getFolderConfig(hirkey, true, extendableSession, requestId);
        // A missing folder config yields an empty list that cannot be modified, unlike the mutable
        // lists the static getGroups returns.
        if(folder == null){
            return Collections.emptyList();
        }
        folder.setAdditionalFilters(kavkeys, true, false, HIDEPAGEELE);
        // A folder without threading is only logged; the group load still runs.
        if (!folder.isThreadingDefined()) {
            Logger.APPLICATION.error("Threading is not definied in threading group.");
        }
        Thr2GroupCriteriaLookup thr2GroupCriteriaLookup = getThrLookup(extendableSession, requestId);
        return getGroups(requestId, null, folder, thr2GroupCriteriaLookup);
    }

    /**
     * Child groups of an earlier returned group: no folder key is passed, so the folder config and
     * the thrkey both come from what is stored under this session and request id.
     */
    public List<ThreadingGroupTO> getGroupsSub(int requestId, ThrKeyObj thrkey) throws ComoException {
        SearchfolderContentLoader folder = getFolderConfig(null, false, extendableSession, requestId);
        Thr2GroupCriteriaLookup thr2GroupCriteriaLookup = getThrLookup(extendableSession, requestId);
        return getGroups(requestId, thrkey, folder, thr2GroupCriteriaLookup);
    }
    
    /**
     * Builds one level of ThreadingGroupTOs below parentThrkey, or the first level when it is
     * null. Example with threading depth 2: the top call has parentLevel 0 and returns level-1
     * groups with islastlevel false. A sub call for one of those keys has parentLevel 1 and
     * returns level-2 groups with islastlevel true.
     */
    private static List<ThreadingGroupTO> getGroups(int requestId, ThrKeyObj parentThrkey, SearchfolderContentLoader folder,
            Thr2GroupCriteriaLookup thr2GroupCriteriaLookup)
            throws ComoException {

        // With no parent, level 0 and an empty criteria path mean the folder's first group level.
        int parentLevel = null == parentThrkey ? 0 : thr2GroupCriteriaLookup.getLevel(parentThrkey);
        List<DataSet> groupCriterias = null == parentThrkey ? new ArrayList<>(): thr2GroupCriteriaLookup.getGroupPath(parentThrkey);
        DataSet[] groupvalues = folder.loadGroupLevel(groupCriterias);
        // A null result from the folder means no groups and gives an empty list.
        if (groupvalues == null){
            return new ArrayList<>();
        }
        
        List<ThreadingGroupTO> groups = new ArrayList<>(groupvalues.length);
        boolean islastlevel = (parentLevel + 1) == folder.getThreadingDepth();
        for (int i = 0; i < groupvalues.length; i++) {
            // add registers the group value under the parent in the lookup, and its ThrData
            // supplies the key and name sent to the client; later calls resolve that key through
            // getGroupPath.
            ThrData thr = thr2GroupCriteriaLookup.add(folder, parentThrkey, parentLevel, groupvalues[i]);
            ThreadingGroupTO thr2 = new ThreadingGroupTO();
            thr2.thrkey = thr.getThrkeyi();
            thr2.name = thr.getThrbezc();
            thr2.requestId = requestId;
            thr2.level = parentLevel + 1;
            thr2.islastlevel = islastlevel;
            groups.add(thr2);
        }
        return groups;
    }
    
    /**
     * Content of one group: the thrkey becomes its chain of group criteria, the matching keys load
     * in sort order and are expanded into full transfer objects.
     */
    public Object getGroupContent(int requestId, ThrKeyObj thrkey,  SortItemData sortCriterium) throws ComoException {
        SearchfolderContentLoader folder = getFolderConfig(null, false, extendableSession, requestId);

        Thr2GroupCriteriaLookup thr2GroupCriteriaLookup = getThrLookup(extendableSession, requestId);
        List<DataSet> groupCriterias = thr2GroupCriteriaLookup.getGroupPath(thrkey);

        DataSetKey[] content = folder.loadGroupContent(groupCriterias, sortCriterium);
        return loadContentTOs(content);
    }
    

    /**
     * Returns the search criteria the folder builds from the group's criteria path, not the
     * content itself.
     */
    public List<SearchItemData> getGroupContentCriterias(int requestId, ThrKeyObj thrkey) throws ComoException {
        SearchfolderContentLoader folder = getFolderConfig(null, false, extendableSession, requestId);

        Thr2GroupCriteriaLookup thr2GroupCriteriaLookup = getThrLookup(extendableSession, requestId);
        List<DataSet> groupCriterias = thr2GroupCriteriaLookup.getGroupPath(thrkey);

        return folder.getGroupContentCriterias(groupCriterias);
    }

    /**
     * Same path lookup as getGroupContent, but the sorted keys are returned without loading
     * records.
     */
    public DataSetKey[] getGroupContentKeys(int requestId, ThrKeyObj thrkey, SortItemData sortCriterium) throws ComoException {
        SearchfolderContentLoader folder = getFolderConfig(null, false, extendableSession, requestId);

        Thr2GroupCriteriaLookup thr2GroupCriteriaLookup = getThrLookup(extendableSession, requestId);
        final List<DataSet> groupCriterias = thr2GroupCriteriaLookup.getGroupPath(thrkey);

        return folder.loadGroupContent(groupCriterias, sortCriterium);
    }
    
    /**
     * Like getGroupContentKeys, with the keys packed by the folder's destination type through
     * convert.
     */
    public Object getGroupContentKeysTO(int requestId, ThrKeyObj thrkey, SortItemData sortCriterium) throws ComoException {
        SearchfolderContentLoader folder = getFolderConfig(null, false, extendableSession, requestId);

        Thr2GroupCriteriaLookup thr2GroupCriteriaLookup = getThrLookup(extendableSession, requestId);
        final List<DataSet> groupCriterias = thr2GroupCriteriaLookup.getGroupPath(thrkey);

        DataSetKey[] contentKeys = folder.loadGroupContent(groupCriterias, sortCriterium);
        return convert(folder.getDestType(),contentKeys);
    }
    
    // ******** Content section

    public Object getContent(HirKeyObj hirkey, KavKeyObj[] kavkeys,
     SortItemData sortCriterium) throws ComoException {
        // Flat, non-threaded content of the folder behind hirkey, with the fixed hide flags and
        // the kavkeys as filters, expanded through loadContentTOs.
        SearchfolderContentLoader folder = getFolderConfig(hirkey);
        folder.setAdditionalFilters(kavkeys, HIDEDELETEDARTELE, HIDEINACTIVEELE, HIDEPAGEELE);
        DataSetKey[] content = folder.loadContent(sortCriterium);
        return loadContentTOs(content);
    }

    /**
     * Project content as a ListMap from catalog key to kav keys; additionalSearchCriteria goes
     * straight to the folder loader with the sort criterion.
     */
    public ListMap<KatKeyObj, KavKeyObj> getProjectContentKeys(HirKeyObj hirkey, KavKeyObj[] kavkeys, SortItemData sortCriterium, List<SearchItemData> additionalSearchCriteria) throws ComoException {
        SearchfolderContentLoader folder = getFolderConfig(hirkey);
        folder.setAdditionalFilters(kavkeys, HIDEDELETEDARTELE, HIDEINACTIVEELE, HIDEPAGEELE);
        return folder.loadProjectContent(sortCriterium, additionalSearchCriteria);
    }
    
    /**
     * Same filtering as getContent, but returns the sorted keys without loading records.
     */
    public DataSetKey[] getContentKeys(HirKeyObj hirkey, KavKeyObj[] kavkeys, SortItemData sortCriterium) throws ComoException {
        SearchfolderContentLoader folder = getFolderConfig(hirkey);
        folder.setAdditionalFilters(kavkeys, HIDEDELETEDARTELE, HIDEINACTIVEELE, HIDEPAGEELE);
        return folder.loadContent(sortCriterium);
    }
    
    /**
     * Same filtering as getContentKeys, with the keys packed by destination type through convert.
     */
    public Object getContentKeysTO(HirKeyObj hirkey, KavKeyObj[] kavkeys, SortItemData sortCriterium) throws ComoException {
        SearchfolderContentLoader folder = getFolderConfig(hirkey);
        folder.setAdditionalFilters(kavkeys, HIDEDELETEDARTELE, HIDEINACTIVEELE, HIDEPAGEELE);
        DataSetKey[] contentKeys = folder.loadContent(sortCriterium);
        return convert(folder.getDestType(),contentKeys);
    }
    
    
    /**
     * Runs a search from a folder config sent by the client instead of a stored folder key.
     */
    public Object getContentKeysTO(SearchAndThreadFolderConfigTO configTO, SortItemData sortCriterium) throws ComoException {
        SearchConfig searchConfig = SearchfolderSerialisation.decode(configTO);
       // The transfer object carries the master type as an int, so it is cast to short for the
       // enum lookup.
       SearchfolderContentLoader folder = getFolderConfig(HirMasterTypeEnum.getEnum((short) configTO.hirmastertype),
                configTO.hirmasterkey, searchConfig);

        // No setAdditionalFilters call is made on this path, so only the decoded config and the
        // sort criterion shape the result.
        DataSetKey[] contentKeys = folder.loadContent(sortCriterium);
        return convert(folder.getDestType(),contentKeys);
    }
    

    /**
     * Destination types whose results are packed with only their first key field.
     */
    private static final Set<HirDestinationTypeEnum> INTARRAYTO = Set.of(
        HirDestinationTypeEnum.DEST_JOB_FOLDER,HirDestinationTypeEnum.DEST_CATALOGFOLDER,
        HirDestinationTypeEnum.DEST_IMAGE_FOLDER);
    
    /**
     * Packs keys into the transfer format the client expects. For the types in INTARRAYTO only
     * field index 0 of each key is kept, in an IntArrayTO. All other types give a PairIntArrayTO
     * with fields 0 and 1 in two parallel arrays. A key with fields 5 and 2 becomes values[i] = 5
     * and values2[i] = 2.
     */
    private static Object convert(HirDestinationTypeEnum type, DataSetKey[] keys){
        if(INTARRAYTO.contains(type))
        {
          IntArrayTO list = new IntArrayTO();
          list.setValues(ArrayTools.getLongFields(keys, 0));
          return list;
        }
        else{
          PairIntArrayTO list = new PairIntArrayTO();
          list.setValues(ArrayTools.getLongFields(keys, 0));
          list.setValues2(ArrayTools.getLongFields(keys, 1));
          return list;
        }
        
    }
    
    /**
     * Expands keys into full records, chosen by the runtime type of the array, since instanceof on
     * an array tests its component type. A null array, or a plain DataSetKey[] of any content,
     * matches no branch and ends in NOT_IMPLEMENTED. One cursor serves the whole load and is
     * closed before the result returns.
     */
    private Object loadContentTOs(DataSetKey[] keysRaw) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            if (keysRaw instanceof AufKeyObj[]) {
                AufKeyObj[] aufKeys = (AufKeyObj[]) keysRaw;
                // The job branch works through the placeholder provider and the user's temp
                // directory; it does not use the cursor opened above.
                JobsLoader jobLoader = new JobsLoader(masterAccessor.getUserTempDirectory(),
                        placeholderDataProvider);

                return jobLoader.getJobs(aufKeys, null);

            } else if (keysRaw instanceof BldKeyObj[]) {
                // Image keys have no record loader here and are rejected.
                throw new ComoException(ErrorType.NOT_IMPLEMENTED);
            } else if (keysRaw instanceof KatKeyObj[]) {
                Catalogs arr = new Catalogs();
                KatKeyObj[] katKeys = (KatKeyObj[]) keysRaw;

                DataSetLoader loader = new DataSetLoader(sqlAccess);
                KatData[] projData = loader.loadAll(katKeys, KatData.class);

                // If no catalog data loads, an empty Catalogs object is returned rather than null.
                if (projData != null) {
                    ProjectFieldAccessor pfa = new ProjectFieldAccessor(sqlAccess, masterAccessor.getMasterDataAccessor(),
                            masterAccessor.getLocale(), projData);
                    CatalogTO[] catalogTOs = pfa.getDataTOs();
                    // Each CatalogTO is paired with projData by index, so the accessor's result
                    // must keep the order and length of projData.
                    Catalog[] catalogs = new Catalog[projData.length];
                    for (int i = 0; i < projData.length; i++) {
                        catalogs[i] = Catalog.convert(catalogTOs[i], masterAccessor.getLocale());
                    }
                    arr.setCatalogs(catalogs);
                }
                return arr;
            } else if (keysRaw instanceof DokKeyObj[]) {
                DokKeyObj[] dokKeys = (DokKeyObj[]) keysRaw;
                DocumentsLoader dokLoader = new DocumentsLoader(sqlAccess, placeholderDataProvider.getDataSetLoader(),
                        masterAccessor);
                return dokLoader.getDocuments(null, dokKeys, null, null);
            } else if (keysRaw instanceof ProKeyObj[] ) {
                ElementsLoader eleLoader = new ElementsLoader(sqlAccess, masterAccessor, placeholderDataProvider);
          
                ProKeyObj[] proKeys = (ProKeyObj[])keysRaw;
                ElementTO[] arr = eleLoader.getElements(proKeys, null);
                // Element and article arrays are returned as fixed-size list views over the loaded
                // arrays.
                return Arrays.asList(arr);
            } else if (keysRaw instanceof ArtKeyObj[]) {
                ArticlesLoader artLoader = new ArticlesLoader(sqlAccess, masterAccessor);
                ArtKeyObj[] artKeys = (ArtKeyObj[]) keysRaw;
                ArticleTO[] arr = artLoader.getArticlesImpl(artKeys, null);
                return Arrays.asList(arr);
            } else {
                throw new ComoException(ErrorType.NOT_IMPLEMENTED);
            }
        }
    }

}
