/*
 * Runs an asset search for one session and returns the matching asset keys in search-result order.
 * It decodes the criteria data sets as an image-folder search config and converts that into an
 * asset filter request that carries the sort field and the session's rights checker. The filter
 * returns the candidate keys. These are then cut down to the assets the user may see, keeping the
 * filter's order.
 */
package com.drasalor.webservices.services.rest.assetsearch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilter;
import com.drasalor.lago.lfc.filter.operatorSupport.legacy.FilterLegacyConverter;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Runs through the stateful wrapper, which passes the session into execute; the returned list
 * becomes the endpoint's result.
 */
class SearchRunner extends StatefulMethodRunner<List<BldKeyObj>> {

    /**
     * Criteria data sets taken from the request body, passed to decoding in list order.
     */
    private final List<AbstractDataSet> criteriaList;
    private final BldSortItemDataExt sortField;

    public SearchRunner(List<AbstractDataSet> criteriaList, BldSortItemDataExt sortField) {
        this.criteriaList = criteriaList;
        this.sortField = sortField;
    }

    @Override
    public List<BldKeyObj> execute(LWSSession session) throws ComoException {
        // Each execution opens its own SQL cursor and closes it when the method returns or throws.
        try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
            List<BldKeyObj> foundAssets = new ArrayList<>();
            SearchConfig searchConfig = SearchfolderSerialisation.decode(HirDestinationTypeEnum.DEST_IMAGE_FOLDER, criteriaList.toArray(new AbstractDataSet[]{}));
            AssetFilter assetFilter = new AssetFilter(sqlAccess);
            // The rights checker goes into the filter request itself, and the second filterKeys
            // argument is passed as null.
            List<BldKeyObj> bldKeys = assetFilter.filterKeys(FilterLegacyConverter.convertAssetRequest(searchConfig, sortField, masterAccessor.getRightsChecker()), null);
            foundAssets = filterVisibleAssets(bldKeys, masterAccessor);
            return foundAssets;
        }
    }

    private static List<BldKeyObj> filterVisibleAssets(List<BldKeyObj> bldKeys, IMasterAccessor masterAccessor) throws ComoException {
        List<BldKeyObj> filteredBldKeys = new ArrayList<>();
        // A null or empty result returns an empty list at once, without building an image rights
        // checker.
        if (null == bldKeys || bldKeys.isEmpty()) {
            return filteredBldKeys;
        }
        ImageRightsChecker rightsChecker = masterAccessor.getRightsChecker().createImageRightsChecker();
        BldKeyObj[] bldKeysToCheck = bldKeys.toArray(new BldKeyObj[bldKeys.size()]);
        // The checker returns only the permitted keys, and their order may differ from the input.
        BldKeyObj[] bldKeysUnorderd = rightsChecker.maySeeImages(bldKeysToCheck);
        // Set.of rejects duplicate or null elements, so each permitted key must appear at most
        // once in the checker's result.
        Set<BldKeyObj> bldKeySet = Set.of(bldKeysUnorderd);
        // keep the sort order of the search result
        filteredBldKeys = bldKeys.stream().filter(bldKeySet::contains).toList();
        return filteredBldKeys;
    }
}
