/*
 * Builds the two settings objects an element pair loader needs for a similarity search. init must
 * run before getFilterSettings or getDataSettings, which return null until then. It finds the
 * catalog of the first target variant through two row lookups and loads filter settings for that
 * catalog's kty key from central configuration and the optional section. It then overrides some of
 * those settings and fills the data settings with the target variants and element keys.
 */
package com.drasalor.lago.lfc.element.similaritysearch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.pickup.component.DataSettings;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.config.GroupElementComparisonMode;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

final class SearchSettings {
    private final SQLAccess acc;
    private final ILoggingHandler loggingHandler;
    private Settings filterSettings;
    private DataSettings dataSettings;
    
    SearchSettings(SQLAccess acc, ILoggingHandler loggingHandler) {
        this.acc = acc;
        this.loggingHandler = loggingHandler;
    }
    
    void init(int[] targetElementKeys, KavKeyObj[] targetVariants, String centralConfigSection) throws ComoException {
        // Only the first variant decides the catalog; the caller has already rejected a null or
        // empty array.
        KatData catalog = getCatalog(targetVariants[0]);
        IAccessor configAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
        filterSettings = SettingsLoader.load(new KtyKeyObj(catalog.getKatktykeyi()), configAccessor, null, loggingHandler, acc, centralConfigSection);
        // These overrides apply after loading, whatever the configuration says: group elements are
        // picked up, global components are not, and group elements are compared in INTERSECTION
        // mode.
        filterSettings.setPickupGroupElements(true);
        filterSettings.getComponentFilter().setPickupGlobalCmps(false);
        filterSettings.setGroupElementComparisonMode(GroupElementComparisonMode.INTERSECTION);
        // Data settings use the catalog's own key with both flags false; the target variants and
        // element keys are added as given.
        dataSettings = new DataSettings(new KatKeyObj(catalog.getKatkeyi()), false, false);
        dataSettings.addTargetVariants(targetVariants);
        dataSettings.addTargetElements(targetElementKeys);
    }

    private boolean isLogging() {
        return loggingHandler != null && loggingHandler.isLogging();
    }

    /**
     * Each lookup throws a ComoException with its own ErrorType when selRow finds no row, so a
     * variant that points to a missing catalog fails with CATALOG_NOT_FOUND.
     */
    private KatData getCatalog(KavKeyObj variantKey) throws ComoException {
        KavData variant = new KavData();
        variant.setKavkeyi(variantKey.getKavkeyi());
        if (!DataHandler.selRow(variant, acc)) {
            if (isLogging()) loggingHandler.log("Catalog variant not found");
            throw new ComoException("Catalog variant not found", ErrorType.CATALOGVARIANT_NOT_FOUND);
        }
        KatData catalog = new KatData();
        catalog.setKatkeyi(variant.getKavkatkeyi());
        if (!DataHandler.selRow(catalog, acc)) {
            if (isLogging()) loggingHandler.log("Catalog not found");
            throw new ComoException("Catalog not found", ErrorType.CATALOG_NOT_FOUND);
        }
        return catalog;
    }

    Settings getFilterSettings() {
        return filterSettings;
    }

    DataSettings getDataSettings() {
        return dataSettings;
    }
}
