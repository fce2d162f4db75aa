/*
 * Declares the data operations the catalog variant editor relies on. These cover reading, adding,
 * copying, updating and erasing variants. They also cover variant-type assignments held as
 * KkzData, hierarchy and advertising circle lookups, store assignment, and PDF job models. Through
 * its extended interfaces it also serves generic properties and the variant selection tree. Most
 * writing operations declare ComoException, and the store and KkzData delete methods do not.
 */
package com.drasalor.lago.lfc.interaction.catalogvariant;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.pdfjob.CreateCrossProjectPDFJobModel;
import com.drasalor.lago.lfc.interaction.pdfjob.CreatePDFJobModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface IEditCatalogVariantModelDataProvider extends
        IGenericPropertiesDataProvider,
        VariantTypeSearchPanelBuilder.IVariantSelectionTreeDataProvider {

    /**
     * The start index and count let callers request a catalog's documents in slices.
     */
    DokKeyObj[] getDocuments(KatKeyObj katKeyObj, int startIndex, int count);
    
    boolean isMasterCatalog(KavKeyObj kavKey);

    /**
     * Takes a catalog type key, matching what CatalogVariantUserFieldsDefinitionProvider needs to
     * resolve the type.
     */
    IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj ktyKey);

    KavData[] getCatalogVariants(KatKeyObj katDataKey);

    /**
     * Works from one variant type key and returns a single variant. copyCatalogVariant instead
     * takes a map from type keys to names and returns a list.
     */
    KavData addCatalogVariant(KavData kavExisting, KvtKeyObj kvtKey, KavKeyObj parentKavKey, boolean addDocSeq, boolean copyDocStatus) throws ComoException;

    List<KavData> copyCatalogVariant(KavData kavExisting, Map<KvtKeyObj, String> variantTypeNames, KavKeyObj parentKavKey, boolean addDocSeq, ComponentTranslationStatusEnum translationState) throws ComoException;

    KavData updateCatalogVariant(KavData kavData) throws ComoException;

    RightsChecker getRightsChecker();

    KvtData[] getCatalogTypeVariants(KtyKeyObj ktyKeyObj, CltKeyObj[] cltKey);
    
    @Override
    IMasterDataAccessor getMasterDataAccessor();

    /**
     * Takes an array, so several variants can be erased in one call.
     */
    void ereaseCatalogVariant(KavKeyObj[] removeCatalogVariantKeys) throws ComoException;

    HirData[] getAllRootHirDatas(int headLevelPosition, HirMasterTypeEnum hirMasterType);

    HirData[] getChildrenOfParent(HirKeyObj headHirKeyObj);

    AdcData[] getAllAdvertisingCirclesOfHir(HirKeyObj hirKey);

    AvzData[] loadAllAssignedKvtToAdc(AdcKeyObj singleAdcDataKey);

    /**
     * Takes existing KkzData records, while assignCatVarTypesToVariant builds assignments from a
     * variant key and type keys.
     */
    void setAssignedCatVarTypesToVariant(KkzData[] existingKkzDatas);

    void assignCatVarTypesToVariant(KavKeyObj kavKey, List<KvtKeyObj> selectedKvtKeyObjs) throws ComoException;

    KkzData[] loadAllAssignedKvtsOfVariants(KavKeyObj[] kavKeyObjs);

    /**
     * Filters assignments by a set of type keys and one variant key.
     */
    KkzData[] getKkzDatas(KvtKeyObj[] kvtKeyObjs, KavKeyObj kavKey);

    KvtData[] getAllKvtAssignedToAdc(AdcKeyObj[] adcKeyObjs, KtyKeyObj ktyKeyObj);

    VariantSelectionTreeBuilder getVariantSelectionTreeBuilder();

    List<KkzData> getAllKkzForCatalog(KatKeyObj katKey);

    Map<HirKeyObj, HirData> getAllHirKeysOfMaster(int masterId, HirMasterTypeEnum toAssignType);

    Map<AdcData, HirKeyObj> getAllAdvertisingCircleOfMaster(int masterId, HirMasterTypeEnum toAssignType);

    /**
     * A ListMap result lets each advertising circle key map to several type keys.
     */
    ListMap<AdcKeyObj, KvtKeyObj> getAvzs(List<AdcKeyObj> reducedAdcKeys);

    /**
     * Given a catalog and the type keys no longer selected, this removes their assignments, while
     * deleteKKZs removes records by their own keys.
     */
    void deleteKKzForCatalogVariantTypes(KatKeyObj katKey, KvtKeyObj[] notStillSelectedKvtDatas);

    void deleteKKZs(KkzKeyObj[] kkzKeyObjs);

    /**
     * Groups variant keys under each variant type key for one catalog.
     */
    ListMap<KvtKeyObj, KavKeyObj> getCatalogVariantTypesToVariantsAssignments(KatData katData);

	/**
	 * Declares ComoException, so the check itself can fail separately from a false result.
	 */
	boolean checkHeadVariants(KavKeyObj[] varKeys) throws ComoException;

	CreatePDFJobModel getCreateVarPDFJobModel(KatKeyObj katKey, List<KavKeyObj> kavKeys);

	CreateCrossProjectPDFJobModel getCreateCrossProjectPDFJobModel(KatKeyObj katKey, List<KavKeyObj> kavKeys);

	boolean checkExistingProjectVariantPDF(KavKeyObj kavKey) throws ComoException;
	
    /**
     * The first parameter has the same type as copyCatalogVariant's result, and the ListMap gives
     * the type keys to assign per variant.
     */
    void createVariantTypeAssignments(List<KavData> createdCatalogVariantKeys, ListMap<KavData, KvtKeyObj> variantTypesToAssign);
    
    /**
     * An empty Optional lets callers request stores without a client filter.
     */
    List<StoData> getAvailableStores(KtyKeyObj selectedKtyKeyObj, Optional<CltKeyObj> selectedClt);
    
    ListMap<KavKeyObj,StoData> getAssignedStores(List<KavKeyObj> kavList);
    
    /**
     * Assignment takes a bookmark flag that unassignStores does not have.
     */
    void assignStores(KavKeyObj kavKey,List<StoKeyObj> storeKeys,boolean withBookmarks);
    
    void unassignStores(KavKeyObj kavKey,List<StoKeyObj> storeKeys) ;
    
}
