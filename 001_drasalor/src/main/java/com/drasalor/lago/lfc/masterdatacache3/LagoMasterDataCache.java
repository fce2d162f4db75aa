/*
 * Gathers one part object per master-data segment and one StampWatcher shared by all of them.
 * Every getter first calls checkStamp on its part with the database accessor and the watcher, then
 * asks the part for the data, so staleness is judged before anything is returned. Several getters
 * also go through getMasterData, which checks the master lookup part as well, so one call can
 * consult two stamps. clear(StampId) hands the stamp id to the watcher first and then to each of
 * the seventeen parts.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatcher;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.channel.ChannelAccessor;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.masterdatacache3.fieldsresources.FieldsResourcesAccessor;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.rights.internal.UserInfo;
import com.drasalor.lago.lfc.rights.internal.WorkplanInfo;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanModel;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;

/**
 * A cache for frequently used segments of master data, relying on stamp values
 * that indicate if the cached data is still valid or has to be refreshed.
 * 
 */
public class LagoMasterDataCache {

    /**
     * Each field below is a separate part with its own stamp handling; they are created once per
     * cache and never replaced.
     */
    private final CatalogTypeHierarchyData catalogTypeData = new CatalogTypeHierarchyData();
    private final TypeMappingData typesData = new TypeMappingData();
    private final MenusData menuData = new MenusData();
    private final CentralConfigData centralConfigData = new CentralConfigData();
    private final FieldsResourcesData fieldResourcesData = new FieldsResourcesData();
    private final PrintingPlantDefsData printingPlantDefsData = new PrintingPlantDefsData();
    private final MediaTypeDataPart mediaTypeDataPart = new MediaTypeDataPart();
    private final CluAndKvtData cluAndKvtData = new CluAndKvtData();
    private final DepartmentData departmentData = new DepartmentData();
    private final WorkplanDataPart workplanDataPart = new WorkplanDataPart();
    private final RightsCheckerData rightsMasterData = new RightsCheckerData();
    private final RightsCheckerUserData rightsCheckerUserData = new RightsCheckerUserData();
    private final ImageOrderDefsData imageOrderDefsData = new ImageOrderDefsData();
    private final ScriptsData scriptsData = new ScriptsData();
    private final MasterDataLookUp.Part masterData = new MasterDataLookUp.Part();
    private final ChannelsData channelsData = new ChannelsData();
    private final AssetPropertyTypesDataPart assetPropertyTypesDataPart = new AssetPropertyTypesDataPart();

    /**
     * Shared by every checkStamp call, so all parts are judged against one watcher.
     */
    private final StampWatcher stampWatcher = new StampWatcher();

    /**
     * The watcher is cleared before the parts, and every part is offered the same stamp id,
     * including ones bound to other stamps.
     */
    public void clear(StampId stampId) {
        clearStampWatcher(stampId);
        catalogTypeData.clearIf(stampId);
        typesData.clearIf(stampId);
        menuData.clearIf(stampId);
        centralConfigData.clearIf(stampId);
        fieldResourcesData.clearIf(stampId);
        printingPlantDefsData.clearIf(stampId);
        mediaTypeDataPart.clearIf(stampId);
        cluAndKvtData.clearIf(stampId);
        departmentData.clearIf(stampId);
        workplanDataPart.clearIf(stampId);
        rightsMasterData.clearIf(stampId);
        rightsCheckerUserData.clearIf(stampId);
        imageOrderDefsData.clearIf(stampId);
        scriptsData.clearIf(stampId);
        masterData.clearIf(stampId);
        channelsData.clearIf(stampId);
        assetPropertyTypesDataPart.clearIf(stampId);
    }

    public void clearStampWatcher(StampId stampId) {
        stampWatcher.clear(stampId);
    }

    /**
     * Checks the catalog type part, then getMasterData checks and supplies the master lookup, so
     * both parts must be current before the result is built.
     */
    CatalogTypeData[] getCatalogTypeData(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        catalogTypeData.checkStamp(dataProvider, stampWatcher);
        return catalogTypeData.getCatalogTypeData(getMasterData(dataProvider));
    }

    CatalogTypeData getCatalogTypeData(MasterDataCacheDbAccessor dataProvider, KtyKeyObj ctyKey) throws ComoException {
        catalogTypeData.checkStamp(dataProvider, stampWatcher);
        return catalogTypeData.getCatalogTypeData(getMasterData(dataProvider), ctyKey);
    }

    /**
     * Maps the asset type key to its catalog type key through typesData, then delegates to the
     * catalog-type overload, which runs its own stamp checks; the element type and field type
     * overloads below follow the same two steps.
     */
    CatalogTypeData getCatalogTypeData(MasterDataCacheDbAccessor dataProvider, AtyKeyObj atyKey) throws ComoException {
        CatalogTypeData ctyData = null;
        KtyKeyObj ctyKey = null;

        typesData.checkStamp(dataProvider, stampWatcher);
        ctyKey = typesData.getCatalogType(dataProvider, atyKey);
        ctyData = getCatalogTypeData(dataProvider, ctyKey);
        return ctyData;
    }

    CatalogTypeData getCatalogTypeData(MasterDataCacheDbAccessor dataProvider, EtyKeyObj etyKey) throws ComoException {
        CatalogTypeData ctyData = null;
        KtyKeyObj ctyKey = null;

        typesData.checkStamp(dataProvider, stampWatcher);
        ctyKey = typesData.getCatalogType(dataProvider, etyKey);
        ctyData = getCatalogTypeData(dataProvider, ctyKey);
        return ctyData;
    }

    CatalogTypeData getCatalogTypeData(MasterDataCacheDbAccessor dataProvider, FtyKeyObj ftyKey) throws ComoException {
        CatalogTypeData ctyData = null;
        KtyKeyObj ctyKey = null;

        typesData.checkStamp(dataProvider, stampWatcher);
        ctyKey = typesData.getCatalogType(dataProvider, ftyKey);
        ctyData = getCatalogTypeData(dataProvider, ctyKey);
        return ctyData;
    }

    /**
     * Returns the live part object, not a snapshot, so a later clear of its stamp affects what the
     * caller holds.
     */
    TypeMappingData getTypesData(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        typesData.checkStamp(dataProvider, stampWatcher);
        return typesData;
    }

    /**
     * All cluster, catalog, campaign, department-array and variant-type getters share the
     * cluAndKvtData part and therefore one stamp check.
     */
    CltData[] getCluster(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        cluAndKvtData.checkStamp(dataProvider, stampWatcher);
        return cluAndKvtData.getAllCluster(dataProvider);
    }

    CltData[] getCluster(KtyKeyObj ktyKey, MasterDataCacheDbAccessor dataProvider) throws ComoException {
        cluAndKvtData.checkStamp(dataProvider, stampWatcher);
        return cluAndKvtData.getCluster(ktyKey, dataProvider);
    }

    public KatData[] getCatalog(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        cluAndKvtData.checkStamp(dataProvider, stampWatcher);
        return cluAndKvtData.getAllCatalogs(dataProvider);
    }

    public AssetPropertyTypesAccessor getAssetPropertyTypes(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        assetPropertyTypesDataPart.checkStamp(dataProvider, stampWatcher);
        return assetPropertyTypesDataPart.getAssetPropertyTypes(dataProvider);
    }

    public KatData getCatalog(KatKeyObj katkey, MasterDataCacheDbAccessor dataProvider) throws ComoException {
        cluAndKvtData.checkStamp(dataProvider, stampWatcher);
        return cluAndKvtData.getCatalog(katkey, dataProvider);
    }

    public SaiData[] getCampaign(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        cluAndKvtData.checkStamp(dataProvider, stampWatcher);
        return cluAndKvtData.getAllCampaigns(dataProvider);
    }

    /**
     * Department arrays come from cluAndKvtData here, separate from getDepartmentAccessor, which
     * reads the departmentData part with its own stamp.
     */
    DepData[][] getDepartments(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        cluAndKvtData.checkStamp(dataProvider, stampWatcher);
        return cluAndKvtData.getAllDepartments(dataProvider);
    }

    CatalogVariantTypeAccessor getCatalogVariantTypes(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        cluAndKvtData.checkStamp(dataProvider, stampWatcher);
        return cluAndKvtData.getAllKvts(dataProvider);
    }

    /**
     * Each call wraps the menu part and the given database accessor in a new accessor.
     */
    IMenuAccessor getMenuAccessor(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        menuData.checkStamp(dataProvider, stampWatcher);
        return new MenusDataAccessor(menuData, dataProvider);
    }

    /**
     * The checked ComoException is rethrown wrapped in ComoRuntimeException, so this method and
     * getClusterCentralConfigAccessor declare no checked exception and callers see failures
     * unchecked.
     */
    IAccessor getGlobalCentralConfigAccessor(MasterDataCacheDbAccessor dataProvider) {
        try {
            centralConfigData.checkStamp(dataProvider, stampWatcher);
            return centralConfigData.getGlobalCentralConfigAccessor(dataProvider);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * The stamp check runs before the per-catalog-type load, so a cleared part reloads on this
     * same call.
     */
    IDepartmentAccessor getDepartmentAccessor(MasterDataCacheDbAccessor dataProvider, KtyKeyObj ktyKey)
            throws ComoException {
        departmentData.checkStamp(dataProvider, stampWatcher);
        return departmentData.getDepartmentAccessor(dataProvider, ktyKey);
    }

    IAccessor getClusterCentralConfigAccessor(MasterDataCacheDbAccessor dataProvider, CltKeyObj clusterKey,
            boolean isIncludeGlobal) {
        try {
            centralConfigData.checkStamp(dataProvider, stampWatcher);
            return centralConfigData.getClusterCentralConfigAccessor(dataProvider, clusterKey, isIncludeGlobal);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    FieldsResourcesAccessor getFieldsResourcesAccessor(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        fieldResourcesData.checkStamp(dataProvider, stampWatcher);
        return fieldResourcesData.getFieldsResourcesAccessor(dataProvider);
    }

    IFields getPrintingPlantData(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        printingPlantDefsData.checkStamp(dataProvider, stampWatcher);
        return printingPlantDefsData.getPrintingPlantDefinitions(dataProvider);
    }

    /**
     * Besides the media-type stamp, this also checks the master lookup through getMasterData.
     */
    MediaTypeAccessor getMediaTypes(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        mediaTypeDataPart.checkStamp(dataProvider, stampWatcher);
        return mediaTypeDataPart.getMediaTypes(dataProvider, getMasterData(dataProvider));
    }

    /**
     * Shares the media-type part's stamp check with getMediaTypes but does not consult the master
     * lookup.
     */
    AdvertisingCircleMatcher getAdvertisingCircleMatcher(MasterDataCacheDbAccessor dataProvider,
            IAccessor centralCfg) throws ComoException {
        mediaTypeDataPart.checkStamp(dataProvider, stampWatcher);
        return mediaTypeDataPart.getAdvertisingCircleMatcher(dataProvider, centralCfg);
    }

    WfWorkplanModel getAllWorkplans(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        workplanDataPart.checkStamp(dataProvider, stampWatcher);
        return workplanDataPart.getWorkplans(dataProvider);
    }

    WorkplanInfo getRightsCheckerMasterInfo(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        rightsMasterData.checkStamp(dataProvider, stampWatcher);
        return rightsMasterData.getRightsCheckerMasterInfo(dataProvider);
    }

    UserInfo getRightsCheckerUserInfo(MasterDataCacheDbAccessor dataProvider, BnuKeyObj bnukey) throws ComoException {
        rightsCheckerUserData.checkStamp(dataProvider, stampWatcher);
        return rightsCheckerUserData.getRightsCheckerUserInfo(dataProvider, bnukey);
    }

    IFields getImageOrderData(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        imageOrderDefsData.checkStamp(dataProvider, stampWatcher);
        return imageOrderDefsData.getImageOrderDefinitions(dataProvider);
    }

    ScriptAccessor getScripts(MasterDataCacheDbAccessor dataProvider, CatalogType catalogType) throws ComoException {
        scriptsData.checkStamp(dataProvider, stampWatcher);
        return scriptsData.get(dataProvider, catalogType);
    }

    /**
     * Used internally by the catalog type and media type getters as well as by outside callers.
     */
    MasterDataLookUp getMasterData(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        masterData.checkStamp(dataProvider, stampWatcher);
        return masterData.getLookUp(dataProvider);
    }

    ChannelAccessor getChannels(MasterDataCacheDbAccessor dataProvider, CatalogType catalogType) throws ComoException {
        channelsData.checkStamp(dataProvider, stampWatcher);
        return channelsData.get(dataProvider, catalogType);
    }
}
