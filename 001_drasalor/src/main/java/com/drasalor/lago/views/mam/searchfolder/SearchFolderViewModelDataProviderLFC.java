/*
 * Builds media data loaders for a folder view, choosing between an empty configuration, a stored
 * search or thread folder, and the user's current asset search. For the current search it reuses a
 * loader and configuration cached in session variables when both are present. Otherwise it builds
 * fresh ones from the last saved search and caches them when the session asked for a search. The
 * configuration picked by the latest createMasterDataLoader call stays in a field, which
 * getLoaderData returns. Forced criteria replace the stored criteria but are kept out of the
 * cached configuration.
 */
package com.drasalor.lago.views.mam.searchfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.interaction.search.asset.AssetSearchDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.media.MediaTableSearchDataLoader;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderConfigLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IHasDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IMemorizingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class SearchFolderViewModelDataProviderLFC implements ISearchFolderViewModelDataProvider {

    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    private final AbstractNavigationHelper navigationHelper;
    private final Locale locale;
    private final String userName;
    private final RightsChecker rightsChecker;
    private final int ktyKey;
    /**
     * Set by every branch of createMasterDataLoader, partly inside the two helpers, and null
     * before the first call.
     */
    private SearchAndThreadFolderConfigTO loaderData;


    public SearchFolderViewModelDataProviderLFC(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
                                                AbstractNavigationHelper navigationHelper, final int ktyKey) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.navigationHelper = navigationHelper;

        // Locale, user name and rights checker are read once here and reused by every later call.
        this.locale = masterAccessor.getLocale();
        this.userName = masterAccessor.getUserName();
        this.rightsChecker = masterAccessor.getRightsChecker();
        this.ktyKey = ktyKey;
    }

    @Override
    public IBasicDataLoader<MediaTO> createMasterDataLoader(HirKeyObj folderKey, String forceCriteria,
                                                            Runnable checkDataLoaderForLimitOnLoad) {
        try {
            boolean currentSearch = false;
            SearchfolderConfigLoader folder =
                    new SearchfolderConfigLoader(this.cursorFactory, this.masterAccessor.getMasterDataAccessor(),
                            this.rightsChecker, this.userName, this.locale);

            // The flag counts as set only when the session holds Boolean true; a missing value or
            // any other type means no search was requested.
            boolean doSearch = this.navigationHelper.getSessionVariable(RuntimeFields.DAM_DO_CURRENT_SEARCH) instanceof Boolean val
                            && (boolean) val;

            // Key -1 gives an empty configuration with no forced criteria applied; positive keys
            // load a stored folder; null, zero or other negative keys fall through to the current
            // asset search.
            if (folderKey != null && folderKey.getHirkeyi() == -1) {
                loaderData = new SearchAndThreadFolderConfigTO();
            } else if (folderKey != null && folderKey.getHirkeyi() > 0) {
                //handle ordinary SF and TF
                loaderData = folder.getSearchfolderConfigWithCriteria(folderKey);
                forceSearchCriteria(loaderData, forceCriteria);
            } else {
                //current asset search: folderKey is null or not a valid folder key
                IBasicDataLoader<MediaTO> assetLoader = handleDAMCurrentSearchFromCache(checkDataLoaderForLimitOnLoad);
                // loaderData is now the cached session object; forced criteria go into an
                // uncached copy of it, so the cached one keeps its criteria.
                if (assetLoader != null) {
                    // Without forced criteria the cached loader is returned as is, skipping
                    // construction of a new loader and the caching below.
                    if (StringUtils.isBlank(forceCriteria)) {
                        return assetLoader;
                    }
                    // currentSearch stays false on this path, so the loader built from this copy
                    // is never written to the session.
                    SearchAndThreadFolderConfigTO cachedData = loaderData;
                    loaderData = new SearchAndThreadFolderConfigTO();
                    loaderData.copyFrom(cachedData);
                } else {
                    //if there is no cached loaderdata/dataloader construct new ones; they are cached below when a search is requested
                    currentSearch = true;
                    initDAMCurrentSearchInternals(doSearch);
                }
                forceSearchCriteria(loaderData, forceCriteria);
            }

            // The inner loader reads loaderData as set above; handleDAMCurrentSearchFromCache
            // later looks for it inside IHasDataLoader and IMemorizingDataLoader wrappers to
            // rebind the limit callback.
            MediaTableSearchDataLoader innerDataLoader = new MediaTableSearchDataLoader(this.cursorFactory, loaderData,
                    this.masterAccessor);
            innerDataLoader.setCheckDataLoaderForLimitOnLoad(checkDataLoaderForLimitOnLoad);
            IBasicDataLoader<MediaTO> dataLoader =
                    new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(innerDataLoader,
                            this.cursorFactory, this.locale);
            // Only a freshly built current search is cached, and only when the session flag was
            // true at the start of this call; the helper has already cleared that flag.
            if (doSearch && currentSearch) {
                // A configuration carrying forced criteria is not cached, but the loader built
                // from it is still stored.
                if (StringUtils.isBlank(forceCriteria)) {
                    this.navigationHelper.setSessionVariable(RuntimeFields.DAM_CURRENT_SEARCH_LOADERDATA, loaderData);
                }
                this.navigationHelper.setSessionVariable(RuntimeFields.DAM_CURRENT_SEARCH_DATALOADER, dataLoader);
            }
            return dataLoader;
        } catch (ComoException e) {
            // Checked failures from folder loading or the last-search lookup reach the caller
            // unchecked.
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Null or blank forceCriteria leaves the existing criteria; anything else replaces them whole.
     */
    private void forceSearchCriteria(SearchAndThreadFolderConfigTO loaderData, String forceCriteria) {
        if (StringUtils.isNotBlank(forceCriteria)) {
            loaderData.criterias = forceCriteria;
        }
    }

    /**
     * With a requested search the criteria come from the last search saved for ktyKey, and the
     * session flag is reset so that search is fetched once; otherwise the criteria are empty.
     */
    private void initDAMCurrentSearchInternals(boolean doSearch) throws ComoException {
        AssetSearchDataProvider assetSearchDataProvider =
                new AssetSearchDataProvider(this.masterAccessor, this.cursorFactory, this.userName, true);
        loaderData = new SearchAndThreadFolderConfigTO();
        if (doSearch) {
            loaderData.criterias = assetSearchDataProvider.getLastSearch(this.ktyKey);
            this.navigationHelper.setSessionVariable(RuntimeFields.DAM_DO_CURRENT_SEARCH, false);
        } else {
            loaderData.criterias = "";
        }
    }

    @SuppressWarnings("unchecked")
    private IBasicDataLoader<MediaTO> handleDAMCurrentSearchFromCache(Runnable checkDataLoaderForLimitOnLoad) {
        // Both session entries must exist with the right types, else null is returned and the
        // caller builds new ones; on success loaderData is switched to the cached configuration as
        // a side effect.
        if (this.navigationHelper.getSessionVariable(RuntimeFields.DAM_CURRENT_SEARCH_LOADERDATA) instanceof SearchAndThreadFolderConfigTO configTo &&
                this.navigationHelper.getSessionVariable(RuntimeFields.DAM_CURRENT_SEARCH_DATALOADER) instanceof IBasicDataLoader<?> loader) {
            loaderData = configTo;

            IBasicDataLoader<MediaTO> assetLoader = (IBasicDataLoader<MediaTO>) loader;

            // The callback is rebound to this caller only when the loader has exactly this
            // nesting; otherwise the callback it already holds is kept.
            if (assetLoader instanceof IHasDataLoader hdl &&
                    hdl.getDataloader() instanceof IMemorizingDataLoader mdl &&
                    mdl.getDataloader() instanceof MediaTableSearchDataLoader innerDataLoader) {
                innerDataLoader.setCheckDataLoaderForLimitOnLoad(checkDataLoaderForLimitOnLoad);
            }

            // Queued assets are marked as invalid rows by their real keys, then the queue is
            // cleared so each list is applied once; an empty list is only cleared.
            if (this.navigationHelper.getSessionVariable(RuntimeFields.DAM_ASSETS_TO_UPDATE) instanceof List<?> keys) {
                List<BldKeyObj> bldKeys = (List<BldKeyObj>) keys;
                if (!bldKeys.isEmpty()) {

                    assetLoader.setInvalidRowDatas(bldKeys.stream()
                            .map(MediaTO::createRealKey)
                            .toList());
                }
                this.navigationHelper.setSessionVariable(RuntimeFields.DAM_ASSETS_TO_UPDATE, null);
            }
            return assetLoader;
        }
        return null;
    }

    @Override
    public SearchAndThreadFolderConfigTO getLoaderData() {
        return loaderData;
    }

    /**
     * This provider does not load by explicit asset keys; every call throws.
     */
    @Override
    public IBasicDataLoader<MediaTO> createMasterDataLoader(BldKeyObj[] assetKeys) {
        throw new UnsupportedOperationException();
    }
}
