/*
 * Implements the synchronize dialog's data access on top of a database cursor factory and the
 * services of the master accessor. The constructor takes the rights checker, master data accessor,
 * central config accessor and LFS client from the master accessor and keeps the user name. These,
 * together with the inherited cursorFactory and cache, form the state shared by all methods. Each
 * data method opens its own cursor in try-with-resources and hands it to a short-lived loader,
 * finder, synchronizer or config provider. The cursor is closed when that call returns. Checked
 * ComoExceptions are either declared, logged and rethrown unchecked, or turned into a default
 * value.
 */
package com.drasalor.lago.lfc.interaction.documentsync;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.kaufland.document.KLTargetVariantFinder;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyLoader;
import com.drasalor.lago.lfc.document.synchronize.DocumentSynchronizer;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.pickup.DataLoaderHelper;
import com.drasalor.lago.lfc.interaction.workflow.IEditWobDataProvider;
import com.drasalor.lago.lfc.interaction.workflow.LFCEditWobDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.xcg_config.UserConfigDataProviderLFC;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.List;
import java.util.Map;

/**
 * lfc implementation of the {@link IDocSyncDataProvider} interface
 */
public class DocSyncDataProviderLFC extends CachingUncheckedDataSetLoader implements IDocSyncDataProvider {

    private RightsChecker rightsChecker;
    private IAccessor accessor;
    private IEditWobDataProvider editWobDataProvider;
    private IMasterDataAccessor masterDataAccessor;
    private LFSClient lfsClient;
    private String username;

    public DocSyncDataProviderLFC(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, String userName) {
        // Each instance gets a fresh Cache, which is later handed to the edit wob provider so both
        // use the same one.
        super(cursorFactory, new Cache());
        rightsChecker = masterAccessor.getRightsChecker();
        masterDataAccessor = masterAccessor.getMasterDataAccessor();
        accessor = masterDataAccessor.getGlobalCentralConfigAccessor();
        lfsClient = masterAccessor.getLFSClient();
        username = userName;
    }

    /**
     * Returns {@link IEditWobDataProvider}, created on first use
     */
    @Override
    public IEditWobDataProvider getEditWobDataProvider() {
        if (editWobDataProvider == null) {
            // The provider is built once on the first call and reused after that. It receives the
            // same cursor factory, cache and user name as this provider.
            editWobDataProvider = new LFCEditWobDataProvider(cursorFactory, masterDataAccessor, rightsChecker, lfsClient, username, cache);
        }
        return editWobDataProvider;
    }

    /**
     * Log errors
     */
    @Override
    public void handleError(String context, ComoException error) {
        Logger.APPLICATION.error(context);
    }

    /**
     * Returns true if trace logging is enabled
     */
    @Override
    public boolean isLogging() {
        return Logger.APPLICATION.isTrace();
    }

    /**
     * Log information strings
     */
    @Override
    public void log(String message) {
        Logger.APPLICATION.trace(message);
    }

    @Override
    public DokKeyObj[] getDocuments(KatKeyObj katKeyObj, int firstPage, int lastPage) {
        try {
            // The outer try catches ComoException from opening the cursor, loading and closing.
            // The method declares no checked exception, so the error is logged and rethrown as
            // ComoRuntimeException.
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                DocumentLoader documentLoader = new DocumentLoader(sqlAccess);
                return documentLoader.getDocuments(katKeyObj, firstPage, lastPage);
            }
        }
        catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public List<KavData> getCatalogVariants(KatKeyObj katKey) throws ComoException {
        // Unlike the other data methods, no cursor is opened here; the helper receives the cursor
        // factory itself.
        DataLoaderHelper helper = new DataLoaderHelper(cursorFactory);
        return helper.getCatalogVariants(katKey);
    }

    @Override
    public boolean isWorkflowEnabled() {
        // Delegates to the visibility flag of the WORKFLOW feature.
        return LagoFeature.WORKFLOW.isVisible();
    }

    @Override
    public boolean isKaufland() {
        try {
            // Compares the configured customer with a fixed customer constant from
            // CentralConfigDefs. A config read failure surfaces as ComoRuntimeException.
            return accessor.getCustomer().equals(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND);
        }
        catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public SynchronizeChangeLog synchronize(SynchronizeData settings, LfsloginData lfsLogin, ObzData[] userAssignments,
            DokKeyObj[] documentKeys,
            KavKeyObj[] targetVariants) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            DocumentSynchronizer synchronizer = new DocumentSynchronizer(sqlAcc, false);
            // An empty assignment array is passed on as null unless resetUserAssignments is set.
            // For example, an empty array with reset 0 becomes null, while an empty array with
            // reset 1, or any non-empty array, is passed unchanged.
            if (userAssignments != null && userAssignments.length == 0 && settings.getResetUserAssignments() == 0) {
                userAssignments = null;
            }
            // The provider's own user name is passed to the synchronizer together with the LFS
            // login.
            return synchronizer.synchronize(documentKeys, targetVariants, settings, lfsLogin, username, userAssignments, false);
        }
    }

    @Override
    public KavKeyObj[] getTargetVariants(DokKeyObj[] documents, boolean noEquivalences, KatKeyObj katKey, KavKeyObj[] allCatalogVariants) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // The document array goes both to the finder's constructor and to its
            // getTargetVariants call.
            TargetVariantFinder finder = new TargetVariantFinder(documents, katKey, allCatalogVariants, sqlAcc);
            return finder.getTargetVariants(documents, noEquivalences);
        }
    }

    @Override
    public KavKeyObj[] findSynchronizationTargetVariants(DokKeyObj dokKeyObj) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // KLTargetVariantFinder needs only the cursor and the single document key.
            KLTargetVariantFinder finder = new KLTargetVariantFinder(sqlAcc);
            return finder.find(dokKeyObj);
        }
    }

    @Override
    public XcgKeyObj[] getConfigurations(String userName, UserConfigObjectNameEnum applicationName, UserConfigNameEnum configName,
            UserConfigTypeEnum configType) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // Each configuration call builds a new UserConfigDataProviderLFC on its own cursor, so
            // no configuration provider outlives a single call.
            UserConfigDataProviderLFC prov = new UserConfigDataProviderLFC(sqlAcc);
            return prov.getConfigurations(userName, applicationName, configName, configType);
        }
    }

    @Override
    public void deleteConfiguration(XcgKeyObj xcgKeyObj) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            UserConfigDataProviderLFC prov = new UserConfigDataProviderLFC(sqlAcc);
            prov.deleteConfiguration(xcgKeyObj);
        }
    }

    @Override
    public XcgKeyObj[] getUserAndGlobalConfigurations(String strUser, String strDialogID, UserConfigTypeEnum dialogConfigType)
            throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            UserConfigDataProviderLFC prov = new UserConfigDataProviderLFC(sqlAcc);
            return prov.getUserAndGlobalConfigurations(strUser, strDialogID, dialogConfigType);
        }
    }

    @Override
    public XcgData updateConfiguration(XcgData oData) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            UserConfigDataProviderLFC prov = new UserConfigDataProviderLFC(sqlAcc);
            return prov.updateConfiguration(oData);
        }
    }

    @Override
    public boolean isCompression() {
        boolean result;
        try {
            // Reads LAGO/Compressor/CompressionEnabled from central config, with false as the
            // default. A read error is logged and also yields false, so this method does not
            // propagate ComoException.
            result = accessor.getBooleanValue("LAGO", "Compressor", "CompressionEnabled", false);
        }
        catch (ComoException e) {
            Logger.APPLICATION.error(e.getMessage(), e);
            result = false;
        }
        return result;
    }

    @Override
    public Map<DokKeyObj, String> getEquiDok(List<DokKeyObj> dokKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            DocEquivalencyLoader dveLoader = new DocEquivalencyLoader(sqlAcc);
            // The list is copied into an array for the loader, and the fixed short value 0 is
            // passed as the second argument.
            return dveLoader.getEquivalences(dokKeys.toArray(DokKeyObj[]::new), (short) 0);
        }
    }

    @Override
    public DokData findEquiDokData(DokKeyObj documentKey) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()){
            DokData foundEquiDocument = null;
            DokData conditionalDokData = new DokData();
            conditionalDokData.setDokkeyi(documentKey.getDokkeyi());
            // The bound DokData carries the dokkeyi of the given key as the selection condition.
            List<DokData> documentsData = DataSetUtils.select(DokData.class).bind(conditionalDokData).execute(sqlAccess);
            // Equivalences are fetched for all selected documents in one call and come back keyed
            // by document key.
            Map<DokKeyObj, String> equiList = getEquiDok(documentsData.stream().map(DokData::createKeyObj).toList());
            // Picks the first entry, in the map's iteration order, that matches a selected
            // document; documents without an entry are never chosen. For example, with rows A and
            // B where only B has an equivalence entry, B is returned.
            for (Map.Entry<DokKeyObj, String> entry : equiList.entrySet()) {
                foundEquiDocument = documentsData.stream().filter(dokKey -> dokKey.createKeyObj().equals(entry.getKey())).findFirst().orElse(null);
                if (foundEquiDocument != null){
                    break;
                }
            }
            // If no entry matched, foundEquiDocument is still null when it reaches this check.
            SafeGuard.notNull(foundEquiDocument, "foundEquiDocument has to be not null.");
            return foundEquiDocument;
        } catch (ComoException | NullPointerException e) {
            Logger.APPLICATION.error(e.getMessage(), e);
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public List<DokKeyObj> getDocumentKeysForCompressedList(int dokkeyi) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()){
            DokData conditionalDokData = new DokData();
            // This is the same dokkeyi query as in findEquiDokData, but here the key of every
            // matching row is returned.
            conditionalDokData.setDokkeyi(dokkeyi);
            List<DokData> documentsData = DataSetUtils.select(DokData.class).bind(conditionalDokData).execute(sqlAccess);
            List<DokKeyObj> dokKeys = documentsData.stream().map(DokData::createKeyObj).toList();
            // The collected keys go through the non-empty check before being returned. The
            // ComoException catch below logs and wraps failures from the query.
            SafeGuard.notEmptyCollection(dokKeys);
            return dokKeys;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e.getMessage(), e);
            throw new ComoRuntimeException(e);
        }
    }
}
