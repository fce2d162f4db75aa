/*
 * Wraps a MasterInfo and loads each group of master data (catalogs, clusters, variant types,
 * departments and campaigns) into it the first time an accessor that needs that group is called.
 * The constructor reads the config flags, the workplan info and the catalog types straight away.
 * Most accessors call the matching checkLoad method before they delegate to MasterInfo. A
 * checkLoad method initializes its group from the provider's master data accessor and then clears
 * its flag, so later calls skip that group. Loading variant types first loads clusters, and
 * MasterInfo resolves variant relations itself through the data provider.
 */
package com.drasalor.lago.lfc.rights.internal;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.List;

/**
 * Handles the loading of master data of the {@link MasterInfo}.
 * - all accessor methods first make sure that the accessed data of the masterInfo is available.
 * - the load methods are synchronized to ensure each group of master data is loaded exactly once.
 */
public final class MasterInfoAccessor {

    private final MasterInfo masterInfo;

    private final IRightsCheckerDataProvider dataProvider;

    /**
     * Field initializers run before the constructor body, so this is true both when the flags
     * below are initialized and when the constructor chooses its arrays; the constructor therefore
     * passes empty arrays for campaigns, catalogs, clusters, departments and variant types.
     */
    private boolean isOnDemandLoading = true;
    /**
     * Each load flag starts true, is cleared only after its group loads without error, and is read
     * and written only under this object's monitor inside the synchronized checkLoad methods.
     */
    private boolean isNeededLoadKat = isOnDemandLoading;
    private boolean isNeededLoadClt = isOnDemandLoading;
    private boolean isNeededLoadKvt = isOnDemandLoading;
    private boolean isNeededLoadDep = isOnDemandLoading;
    private boolean isNeededLoadSai = isOnDemandLoading;

    public MasterInfoAccessor(IRightsCheckerDataProvider dataProvider) throws ComoException {
        final IMasterDataAccessor masterDataAccessor = dataProvider.getMasterDataAccessor();
        final IAccessor ccfg = masterDataAccessor.getGlobalCentralConfigAccessor();
        final WorkplanInfo workplanInfo =
                masterDataAccessor.getRightsCheckerMasterInfo();
        final boolean clustersOn = ccfg.isClustersOn();
        final boolean globalElementWorkflow =
                ccfg.isGlobalElementWorkflow();
        final List<KtyData> catalogTypeList =
                masterDataAccessor.getCatalogTypes()
                        .toKtyList();
        // Element 0 of the departments array becomes the global departments and element 1 the
        // local ones, the same order checkLoadDep uses; the compression setting defaults to false
        // when it is not configured.
        this.masterInfo = new MasterInfo(workplanInfo,
                clustersOn,
                globalElementWorkflow,
                catalogTypeList.toArray(new KtyData[] {}),
                isOnDemandLoading ? new SaiData[] {} : masterDataAccessor.getCampaigns(),
                isOnDemandLoading ? new KatData[] {} : masterDataAccessor.getCatalogs(),
                isOnDemandLoading ? new CltData[] {} : masterDataAccessor.getCluster(),
                isOnDemandLoading ? new DepData[] {} : masterDataAccessor.getDepartments()[0],
                isOnDemandLoading ? new DepData[] {} : masterDataAccessor.getDepartments()[1],
                isOnDemandLoading ? new KvtData[] {} : masterDataAccessor.getCatalogVariantTypes().getAll(),
                ccfg.getBooleanValue("LAGO", "Compressor", "CompressionEnabled", false));
        this.dataProvider = dataProvider;
    }

    /**
     * Turns off on demand loading.
     */
    public void disableOnDemandLoading() {
        this.isOnDemandLoading = false;
    }

    final KtyKeyObj getKty(final CltKeyObj clukey) {
        checkLoadClt();
        return masterInfo.getKty(clukey, false);
    }

    final KtyKeyObj getKty(DepKeyObj depkey) {
        checkLoadDep();
        return masterInfo.getKty(depkey);
    }

    final KtyKeyObj getKty(final KvtKeyObj kvtkey) {
        checkLoadKvt();
        return masterInfo.getKty(kvtkey);
    }

    public final KtyKeyObj getKty(final KatKeyObj katkey) throws RightsDataNotFoundException {
        checkLoadKat();
        return masterInfo.getKty(katkey);
    }

    /**
     * Synchronized, so concurrent first callers load the catalogs once; a ComoException is
     * rethrown unchecked and leaves the flag set, so the next call tries again.
     */
    private synchronized void checkLoadKat() {
        if (isNeededLoadKat) {
            try {
                masterInfo.initKat(dataProvider.getMasterDataAccessor().getCatalogs());
                isNeededLoadKat = false;
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }
    }

    private synchronized void checkLoadKvt() {
        if (isNeededLoadKvt) {
            try {
                // The monitor is already held, and Java monitors are reentrant; a failed cluster
                // load escapes as ComoRuntimeException, so variant types stay unloaded and their
                // flag stays set.
                checkLoadClt(); // needed for init check.
                masterInfo.initKvt(dataProvider.getMasterDataAccessor().getCatalogVariantTypes()
                        .getAll());
                isNeededLoadKvt = false;
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }
    }

    private synchronized void checkLoadDep() {
        if (isNeededLoadDep) {
            try {
                // Index 0 holds the global departments and index 1 the local ones, matching the
                // parameter order of initDepartments.
                final DepData[][] depDatasArr = dataProvider.getMasterDataAccessor()
                        .getDepartments();
                masterInfo.initDepartments(depDatasArr[0], depDatasArr[1]);
                isNeededLoadDep = false;
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }
    }

    private synchronized void checkLoadClt() {
        if (isNeededLoadClt) {
            try {
                // initCluster returns the loaded cluster keys, which are then stored as the full
                // list that getAllClus returns.
                final CltKeyObj[] allClus =
                        masterInfo.initCluster(dataProvider.getMasterDataAccessor().getCluster());
                masterInfo.setAllClus(allClus);
                isNeededLoadClt = false;
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }

    }

    private synchronized void checkLoadSai() {
        if (isNeededLoadSai) {
            try {
                masterInfo.initSai(dataProvider.getMasterDataAccessor().getCampaigns());
                isNeededLoadSai = false;
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }
    }

    public KtyKeyObj getKty(final SaiKeyObj saiKey) throws RightsDataNotFoundException {
        checkLoadSai();
        return masterInfo.getKty(saiKey);
    }

    /**
     * Loads variant types, and through them clusters, before MasterInfo resolves the type; the
     * variant itself is fetched and cached by MasterInfo on a miss.
     */
    public final KtyKeyObj getKty(final KavKeyObj kavkey) throws ComoException {
        checkLoadKvt();
        return masterInfo.getKty(kavkey, dataProvider);
    }

    final CltKeyObj getClu(final KvtKeyObj kvtkey) {
        checkLoadKvt();
        // Clusters were already loaded by checkLoadKvt, so this call finds its flag cleared and
        // returns at once.
        checkLoadClt();
        return masterInfo.getClu(kvtkey);
    }

    /**
     * Only the catalogs are loaded here; the variant-to-catalog key comes from MasterInfo's own
     * cache, which is filled through the data provider on a miss.
     */
    public final KatKeyObj getKat(final KavKeyObj kavkey)
            throws RightsDataNotFoundException, ComoException {
        checkLoadKat();
        return masterInfo.getKat(kavkey, dataProvider);
    }

    final KvtKeyObj getKvt(final KavKeyObj kavkey) throws ComoException {
        checkLoadKvt();
        return masterInfo.getKvt(kavkey, dataProvider);
    }

    /**
     * This flag and the two below are fixed at construction, so they need no load step.
     */
    public final boolean isClusterFeatureOn() {
        return masterInfo.isClusterFeatureOn;
    }

    public final boolean isGlobalElementWorkflow() {
        return masterInfo.isGlobalElementWorkflow;
    }

    public final boolean isCompressionEnabled() {
        return masterInfo.isCompressionEnabled;
    }

    public final boolean isMasterCatalog(KatKeyObj katKeyObj) {
        checkLoadKat();
        return masterInfo.isMasterCatalog(katKeyObj);
    }

    /**
     * Throws when the variant cannot be resolved, instead of returning false.
     */
    public final boolean isMasterCatalog(KavKeyObj kavKeyObj) throws ComoException, RightsDataNotFoundException {
        checkLoadKat();
        return masterInfo.isMasterCatalog(kavKeyObj, dataProvider);
    }

    public final boolean isGlobalDep(DepKeyObj depKeyObj) {
        checkLoadDep();
        return masterInfo.isGlobalDep(depKeyObj);
    }

    /**
     * Catalog types are passed to MasterInfo at construction, so no load step is needed.
     */
    public final KtyKeyObj[] getAllKtys() {
        return masterInfo.getAllKtys();
    }

    public final CltKeyObj[] getAllClus() {
        checkLoadClt();
        return masterInfo.getAllClus();
    }

    public final CltKeyObj[] getAllClus(KtyKeyObj ktykey) {
        checkLoadClt();
        return masterInfo.getAllClus(ktykey);
    }

    public final KvtKeyObj[] getAllKvts(CltKeyObj clukey) {
        checkLoadKvt();
        return masterInfo.getAllKvts(clukey);
    }

    public final KvtKeyObj[] getAllKvts(KtyKeyObj ktykey) {
        checkLoadKvt();
        return masterInfo.getAllKvts(ktykey);
    }

    /**
     * MasterInfo queries the provider on every call here and also refreshes its variant caches.
     */
    public final KavKeyObj[] getAllKavs(KatKeyObj katkey) throws ComoException {
        checkLoadKat();
        return masterInfo.getAllKavs(katkey, dataProvider);
    }

    /**
     * No load check precedes this call or getStatus; both rely only on data that MasterInfo
     * received at construction.
     */
    final int countArticleTypes() {
        return masterInfo.countArticleTypes();
    }

    public final StatusData getStatus(StaKeyObj stakey) {
        return masterInfo.getStatus(stakey);
    }

    /**
     * The catalogs are loaded first, which clears their flag, so the lazy catalog load cannot run
     * after this entry has been added.
     */
    public void populateCatalog(final KatKeyObj katKey, final KtyKeyObj ktyKey) {
        checkLoadKat();
        masterInfo.populateCatalog(katKey, ktyKey);
    }

    /**
     * Without the load, a variant type that was missing only because variant types were never
     * loaded would count as absent.
     */
    boolean contains(final KvtKeyObj kvtKey) {
        checkLoadKvt();
        return masterInfo.contains(kvtKey);
    }

    /**
     * As in populateCatalog, campaigns are loaded before the entry is added, so the lazy load
     * cannot run after it.
     */
    public void populateCampaign(final SaiKeyObj saiKey, final KtyKeyObj ktyKey) {
        checkLoadSai();
        masterInfo.populateCampaign(saiKey, ktyKey);
    }

}
