/*
 * Runs a media search for the current user, removes the hits the user may not see, and writes the
 * remaining keys as entries through StartSort into a per-request temporary directory. Both public
 * entry points follow the same order: build a SearchConfig, fetch keys through MediaFilter, apply
 * handleVisibility, create the directory, then write and sort. Each returns how many keys were
 * written. The SQLAccess comes from the caller and is never closed here. MediasHierarchyPreLoader
 * also uses the static handleVisibility.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.filter.MediaFilter;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryNullComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.media.ArticleAssignmentsMediaSearchCriteriaTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediasPreLoader {

    private final SQLAccess sqlAccess;
    private final IMasterAccessor masterAccessor;

    public MediasPreLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
    }

    /**
     * The value returned is the number of keys left after visibility filtering, so it can be
     * smaller than the raw search hit count.
     */
    public int preloadMediasForSearch(int requestUID, SearchAndThreadFolderConfigTO searchCriteria, BldSortItemDataExt bldSortItemDataExt) throws ComoException {

        SearchConfig searchConfig = SearchfolderSerialisation.decode(searchCriteria);
        // The two escape flags are read from the global central configuration on every call, so a
        // configuration change takes effect at the next search.
        searchConfig.escapeUnderscore = CentralConfigAggregator.isUnderscoreWildcardBlacklisted(this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());
        searchConfig.escapePercentSign = CentralConfigAggregator.isPercentSignWildcardBlacklisted(this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());

        BldKeyObj[] bldkeys = this.fetchMedias(searchConfig, bldSortItemDataExt);
        bldkeys = MediasPreLoader.handleVisibility(masterAccessor.getRightsChecker(), bldkeys);

        // The directory is created before anything is written; if creation fails, no entries are
        // written.
        String dirName = this.getPreloadDirectoryImpl(requestUID, "All_medias_search");
        this.writeMediaTmp(bldkeys, dirName);

        return bldkeys.length;

    }

    /**
     * Rights restrictions go to MediaFilter as key arrays. A null array is passed exactly when the
     * rights checker grants access to every catalog type or every cluster.
     */
    private BldKeyObj[] fetchMedias(SearchConfig searchConfig, BldSortItemDataExt bldSortItemDataExt) throws ComoException {
        MediaFilter mediaFilter = new MediaFilter(sqlAccess);
        KtyKeyObj[] ktykeys;
        if (!this.masterAccessor.getRightsChecker().maySeeAllCatalogTypes()) {
            ktykeys = this.masterAccessor.getRightsChecker().getAccessibleKtys();
        } else {
            ktykeys = null;
        }
        CltKeyObj[] clukeys;
        if (!this.masterAccessor.getRightsChecker().maySeeAllClusters()) {
            clukeys = this.masterAccessor.getRightsChecker().getAccessibleClusters();
        } else {
            clukeys = null;
        }

        // Article types are always restricted, unlike catalog types and clusters, which have an
        // unrestricted null case.
        AtyKeyObj[] atykeys = masterAccessor.getRightsChecker().createArticleRightsChecker().getVisibleArticleTypes(true);
        BldKeyObj[] bldkeys = mediaFilter.getBldKeysArray(searchConfig, ktykeys, clukeys, atykeys, bldSortItemDataExt);

        return bldkeys;

    }

    /**
     * Preload the medias for the article assignments.
     *
     * @param requestID
     * @param searchCriteria The keyword filters
     * @return number of loaded items.
     * @throws ComoException
     */
    public int preloadMediasForSearchArticleAssignments(int requestID, ArticleAssignmentsMediaSearchCriteriaTO searchCriteria, BldSortItemDataExt bldSortItemDataExt) throws ComoException {
        // Only respectBozArt is enabled. The other three respect flags are explicitly turned off
        // for article-assignment searches, whatever toParams set.
        final SearchConfig searchConfig = ArticleAssignmentsSearchModelToSearchItemData.toParams(searchCriteria);
        searchConfig.respectBozArt = true;
        searchConfig.respectBozPro = false;
        searchConfig.respectBvw = false;
        searchConfig.respectAllArtsOfElement = false;

        BldKeyObj[] bldkeys = this.fetchMedias(searchConfig, bldSortItemDataExt);
        bldkeys = MediasPreLoader.handleVisibility(this.masterAccessor.getRightsChecker(), bldkeys);
        final String dirName = this.getPreloadDirectoryImpl(requestID, "All_medias_search_article_assignments");
        this.writeMediaTmp(bldkeys, dirName);
        return bldkeys.length;
    }

    /**
     * Filters by rights but keeps the caller's order. The set of keys the image checker returns is
     * used only for membership tests, and the loop walks the original array. Duplicate input keys
     * stay duplicated when visible. Null or empty input returns an empty array without creating a
     * checker. For example, input [5, 3, 9] where the checker returns {9, 5} gives [5, 9].
     */
    static BldKeyObj[] handleVisibility(RightsChecker checker, BldKeyObj[] bldkeys) throws ComoException {
        List<BldKeyObj> list = new ArrayList<>();
        if (null != bldkeys && 0 < bldkeys.length) {
            ImageRightsChecker rightsChecker = checker.createImageRightsChecker();
            BldKeyObj[] bldkeysUnorderd = rightsChecker.maySeeImages(bldkeys);
            Set<BldKeyObj> set = new HashSet<>();
            set.addAll(Arrays.asList(bldkeysUnorderd));
            for (int i = 0; i < bldkeys.length; i++) {
                if (set.contains(bldkeys[i])) {
                    list.add(bldkeys[i]);
                }
            }
        }
        return list.toArray(new BldKeyObj[0]);
    }

    /**
     * Any exception from directory creation is logged and rethrown as a ComoException whose cause
     * is the original exception.
     */
    private String getPreloadDirectoryImpl(int requestID, String dirBaseName) throws ComoException {
        try {
            return LoaderTools.createTempDirectory(this.masterAccessor.getUserTempDirectory(), requestID, dirBaseName);
        } catch (Exception exc) {
            final ComoException ex = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED, exc);
            Logger.APPLICATION.error(ex);
            throw ex;
        }
    }

    /**
     * write the entries to a temporary file.
     *
     * @param bldkeys
     * @param dirName
     * @throws ComoException
     */
    private void writeMediaTmp(BldKeyObj[] bldkeys, String dirName) throws ComoException {
        // Each entry carries only its media key, with no extra fields; the empty type array
        // matches the empty field arrays passed to createInstance.
        MediaEntryCreator mediaEntryCreator = new MediaEntryCreator(new Types.DbType[0]);
        // 5000 is only the initial capacity; the list grows past it when there are more keys.
        List<Entry> entries = new ArrayList<>(5000);
        Comparator<Entry> comparator = new EntryNullComparator();
        StartSort startSort = new StartSort(dirName, false, mediaEntryCreator, comparator);
        final int length = bldkeys.length;
        try {
            for (int i = 0; i < length; i++) {
                Entry entry = mediaEntryCreator.createInstance(bldkeys[i].getBldkeyi(), new IEntryField[0]);
                entries.add(entry);
            }
            // addEntries is skipped for an empty key array, but sort still runs, so the directory
            // is processed even with zero entries.
            if (entries.size() > 0) {
                startSort.addEntries(entries.toArray(new Entry[entries.size()]));
            }
            startSort.sort();

        } catch (Exception e) {
            final ComoException ex = new ComoException("Not possible to load medias", ErrorType.UNDEFINED, e);
            Logger.APPLICATION.error(ex);
            throw ex;
        }
    }

}
