/*
 * Serves the catalog-variant editing model with database reads and writes and with master-data
 * lookups. Each data method opens its own SQLAccess cursor from the inherited cursorFactory in a
 * try-with-resources block, hands it to one loader, creator, eraser or handler, and closes it on
 * return. Checked ComoExceptions are mostly rewrapped in ComoRuntimeException, a few after
 * logging; the add, copy, update, erase, head-variant, single-variant assignment and PDF check
 * methods let them propagate instead. User name, locale, rights checker, preferences provider and
 * LFS connection values are read once from the master accessor in the constructor and reused by
 * later calls without being read again.
 */
package com.drasalor.lago.lfc.interaction.catalogvariant;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.catalog.CatalogEraser;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantTypeAssignmentsHandler;
import com.drasalor.lago.lfc.catalogvariant.copy.CatalogVariantCopier;
import com.drasalor.lago.lfc.catalogvariant.copy.CatalogVariantCopySettings;
import com.drasalor.lago.lfc.catalogvariant.creator.CatalogVariantCreator;
import com.drasalor.lago.lfc.catalogvariant.update.CatalogVariantUpdater;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.catvartypesassignment.KKzCreator;
import com.drasalor.lago.lfc.catvartypesassignment.KkzEraser;
import com.drasalor.lago.lfc.catvartypesassignment.KkzLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypesUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.pdfjob.CreateCrossProjectPDFJobModel;
import com.drasalor.lago.lfc.interaction.pdfjob.CreatePDFJobModel;
import com.drasalor.lago.lfc.interaction.pdfjob.LFCCreatePDFJobDataProvider;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache3.CatalogVariantTypeAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.projectarchive.ProjectArchiveValidator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyCreator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyUpdater;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.store.StoreAssignmentsHandler;
import com.drasalor.lago.lfc.store.StoreLoader;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.MasterCatalogHelperLFC;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BldKeyObj;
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
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.StoreAssignmentTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * The cursor-backed methods share no state between calls except the values captured in the
 * constructor, so each call works on a fresh cursor and leaves nothing open behind it.
 */
public class LFCEditCatalogVariantDataProvider extends LFCUncheckedDataSetLoader
		implements IEditCatalogVariantModelDataProvider {

	/**
	 * The LFS servlet URL, user and password are taken from the master accessor's LFS client at
	 * construction and passed unchanged to the variant creator, copier and eraser.
	 */
	private final String lfsURL;
	private final String lfsUser;
    private final String lfsPassword;
	private final Locale locale;
	/**
	 * Field initializers run after super returns but before the constructor body, so
	 * masterAccessor is already set when the constructor reads the rights checker, user and LFS
	 * client from it.
	 */
	private final IMasterAccessor masterAccessor = LagoContext.getMasterAccessor();
	private final RightsChecker rightsChecker;
	private final IPlaceholderDataProvider placeholderDataProvider;
	private final VariantSelectionTreeBuilder treeBuilder;

	/**
	 * Assigned only in the constructor and then passed into every PDF job model this provider
	 * builds.
	 */
	private String lagoUser;
	private final IPreferencesModelDataProvider preferencesModelDataProvider;

	public LFCEditCatalogVariantDataProvider() {
        // The cursor factory given to super becomes the inherited cursorFactory used by every
        // method below, and also by the placeholder provider and tree builder built here.
        super(LagoContext.getCursorFactory());
        this.preferencesModelDataProvider = LagoContext.getIfConfigurationAccessor().getPreferencesModelDataProvider();
        this.rightsChecker = masterAccessor.getRightsChecker();
        this.lagoUser = masterAccessor.getUserName();
        this.locale= masterAccessor.getLocale();
        this.lfsURL = masterAccessor.getLFSClient().getServletUrl();
        this.lfsUser = masterAccessor.getLFSClient().getLfsUser();
        this.lfsPassword = masterAccessor.getLFSClient().getLfsPassword();
        this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
        // The quick-search field setting is evaluated once, so the single tree builder handed out
        // by getVariantSelectionTreeBuilder keeps the value that was in effect at construction.
        this.treeBuilder = new VariantSelectionTreeBuilder(VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(this.masterAccessor.getMasterDataAccessor()),cursorFactory,masterAccessor);
    }

	/**
	 * Passes the page range straight to DocumentLoader; a ComoException is logged and then
	 * rethrown unchecked.
	 */
	@Override
	public DokKeyObj[] getDocuments(KatKeyObj katKeyObj, int firstPage, int lastPage) {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DocumentLoader documentLoader = new DocumentLoader(sqlAccess);
			return documentLoader.getDocuments(katKeyObj, firstPage, lastPage);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Uses the inherited loader rather than a new cursor; any ComoException is logged and turned
	 * into false, so false can mean either "not a master catalog" or "lookup failed".
	 */
	@Override
    public boolean isMasterCatalog(KavKeyObj kavKey) {
        try {
            return new MasterCatalogHelperLFC(loader).isMasterCatalog(kavKey);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return false;
    }

    /**
     * Returns every variant of the catalog as read by CatalogVariantLoader.getAllKavs; a failure
     * is logged and rethrown unchecked.
     */
    @Override
    public KavData[] getCatalogVariants(KatKeyObj catalog) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()){
            return CatalogVariantLoader.getAllKavs(sqlAccess, catalog);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Builds the creator with an empty KplData array and the captured LFS values; a ComoException
     * from the creator propagates to the caller unchanged.
     */
    @Override
    public KavData addCatalogVariant(KavData newVariantData, KvtKeyObj targetVariantKey, KavKeyObj sourceShopAssignmentsVariantKey, boolean copyDocumentOfStdVar, boolean copyDocumentFiles) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()){
            CatalogVariantCreator creator = new CatalogVariantCreator(sqlAccess, newVariantData, targetVariantKey, sourceShopAssignmentsVariantKey, new KplData[0], copyDocumentOfStdVar, copyDocumentFiles, lfsURL, lfsUser, lfsPassword);
            return creator.addCatalogVariant();
        }
    }

	/**
	 * Packs the arguments into a CatalogVariantCopySettings, with an empty schedules array and the
	 * captured LFS values, and lets the copier produce the result list for the target variant type
	 * keys in the map.
	 */
	@Override
	public List<KavData> copyCatalogVariant(KavData sourceVariant, Map<KvtKeyObj, String> targetVariantKeys,
			KavKeyObj sourceShopAssignmentsVariantKey, boolean copyDocumentFiles,
			ComponentTranslationStatusEnum translationStatus) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()){
            CatalogVariantCopier copier = new CatalogVariantCopier(sqlAccess);
            CatalogVariantCopySettings settings = new CatalogVariantCopySettings();
            settings.sourceVariant = sourceVariant;
            settings.sourceShopAssignmentsVariantKey = sourceShopAssignmentsVariantKey;
            settings.schedules = new KplData[0];
            settings.copyDocumentFiles = copyDocumentFiles;
            settings.lfsURL = lfsURL;
            settings.lfsUser = lfsUser;
            settings.lfsPasswd = lfsPassword;
            settings.translationStatus = translationStatus;
            return copier.copy(settings, targetVariantKeys);
        }
	}

	/**
	 * The two trailing constructor arguments are passed as null; a ComoException from the update
	 * propagates.
	 */
	@Override
	public KavData updateCatalogVariant(KavData sourceVariant) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()){
			CatalogVariantUpdater updater = new CatalogVariantUpdater(sqlAccess, sourceVariant, null, null);
			return updater.update();
		}
	}

    /**
     * A new definitions provider is built on each call from the captured locale and the current
     * master data accessor.
     */
    @Override
    public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj catalogType) {
        return new CatalogVariantUserFieldsDefinitionProvider(locale, masterAccessor.getMasterDataAccessor(), catalogType);
    }

    @Override
    public IMasterDataAccessor getMasterDataAccessor() {
        return masterAccessor.getMasterDataAccessor();
    }

    @Override
    public RightsChecker getRightsChecker() {
        return rightsChecker;
    }

    /**
     * A null clusterFilter is accepted, as getCatalogVariantTypesToVariantsAssignments passes one
     * when the catalog has no cluster key.
     */
    @Override
    public KvtData[] getCatalogTypeVariants(KtyKeyObj catalogType, CltKeyObj[] clusterFilter) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return CatalogVariantTypeLoader.getKvts(sqlAccess, catalogType, clusterFilter);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Erases the variants one at a time on a single cursor; if one erase throws, the keys after it
     * are not processed and the exception reaches the caller.
     */
    @Override
    public void ereaseCatalogVariant(KavKeyObj[] variants) throws ComoException {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            CatalogEraser catalogEraser = new CatalogEraser(sqlAccess);
            for (KavKeyObj key : variants) {
                catalogEraser.erase(key, lfsURL, lfsUser, lfsPassword);
            }
        }
    }

    /**
     * Wraps the single key in an array and calls the same reader overload as getAvzs, with two
     * null Date arguments and (short) 0.
     */
    @Override
    public AvzData[] loadAllAssignedKvtToAdc(AdcKeyObj adckey) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            AdvertisingCircleReader reader = new AdvertisingCircleReader(sqlAccess);
            return reader.getAssignments(
                    new AdcKeyObj[] {adckey},
                    null,
                    null,
                    (short) 0
            );
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Asks the hierarchy loader only for the root keys aimed at the advertising-circle
     * destination, with no extra filter and an empty sort list.
     */
    @Override
    public HirData[] getAllRootHirDatas(int masterkey, HirMasterTypeEnum mastertype) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            HirLoader loader = new HirLoader(sqlAccess);
            HirKeyObj[] keys  = loader.getRootKeysForDest(
                    mastertype,
                    masterkey,
                    HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE,
                    null,
                    new SortItemData[0]
            );
            // The data sets are loaded through the inherited loadAll, not through the sqlAccess
            // cursor opened above.
            return loadAll(keys, HirData.class);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Passes the one parent as a single-element array and returns its direct children.
     */
    @Override
    public HirData[] getChildrenOfParent(HirKeyObj hirKey) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            HirLoader loader = new HirLoader(sqlAccess);
            return loader.getChildrenForParents(
                    new HirKeyObj[] {hirKey}
            );
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public AdcData[] getAllAdvertisingCirclesOfHir(HirKeyObj hirKey) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            AdvertisingCircleReader reader = new AdvertisingCircleReader(sqlAccess);
            return reader.getAll(hirKey);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Hands the whole array to KKzCreator.set in one call on one cursor.
     */
    @Override
    public void setAssignedCatVarTypesToVariant(KkzData[] kkzdatas) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            KKzCreator creator = new KKzCreator(sqlAccess);
            creator.set(kkzdatas);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Runs one assignment query per variant key and appends the results in input order; duplicate
     * variant keys yield duplicated rows.
     */
    @Override
    public KkzData[] loadAllAssignedKvtsOfVariants(KavKeyObj[] kavkeys) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            KkzLoader loader = new KkzLoader(sqlAccess);
            List<KkzData> kkz = new ArrayList<>();
            for(KavKeyObj kavkey : kavkeys) {
                kkz.addAll(Arrays.asList(loader.getAssignments(kavkey)));
            }
            return kkz.toArray(new KkzData[kkz.size()]);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public KkzData[] getKkzDatas(KvtKeyObj[] kvtkeys, KavKeyObj kavkey) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            KkzLoader loader = new KkzLoader(sqlAccess);
            return loader.getAssignments(kvtkeys, kavkey);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Reads from the master data cache, so no cursor is opened; each GenericPropertyType is
     * reduced to its PtyData in the accessor's order.
     */
    @Override
    public List<PtyData> getAssignedGenericPropertyTypes(int ktykeyi, GenericPropertyMasterEnum masterType, int masterKey) {
        try {
            GenericPropertyTypeAccessor ptyAcc = masterAccessor.getMasterDataAccessor().getGenericPropertyTypes(
                    new KtyKeyObj(ktykeyi)
            );
            List<GenericPropertyType> types = ptyAcc.getPropertyTypes(masterType, masterKey);
            List<PtyData> ptyDataList = new ArrayList<>(types.size());
            for(GenericPropertyType type : types){
                ptyDataList.add(type.getPropertyTypeData());
            }
            return ptyDataList;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Also served from the master data cache; Arrays.asList returns a fixed-size list backed by
     * the accessor's array, so callers cannot add or remove entries.
     */
    @Override
    public List<PtyData> getGenericPropertyTypes(int ktykeyi, GenericPropertyOwnerEnum objectType) {
        try {
            GenericPropertyTypeAccessor ptyAcc = masterAccessor.getMasterDataAccessor().getGenericPropertyTypes(
                    new KtyKeyObj(ktykeyi)
            );
            return Arrays.asList(ptyAcc.getPropertiesForType(objectType));
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Returns the generic property values for one object, narrowed by variant and secondary key,
     * exactly as the loader supplies them.
     */
    @Override
    public List<PflData> getGenericProperties(int objectKey, GenericPropertyOwnerEnum type, int variantKey, int secondaryKey) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            GenericPropertyLoader propLoader = new GenericPropertyLoader(sqlAccess);
            return propLoader.getGenericProperties(objectKey, type, variantKey, secondaryKey);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Always returns an immutable empty list without touching the database, whatever keys are
     * given.
     */
    @Override
    public List<BflData> getAssetProperties(List<BldKeyObj> assetKeys) throws ComoException {
        return Collections.emptyList();
    }

    /**
     * Always returns an immutable empty list, whatever keys or overlap flag are given.
     */
    @Override
    public List<BftData> getAssetPropertyTypes(List<BldKeyObj> assetKeys, boolean overlap) throws ComoException {
        return Collections.emptyList();
    }

    /**
     * Loads the properties for many typed keys through one loader call instead of one call per
     * key.
     */
    @Override
    public List<PflData> getBulkGenericProperties(GenericPropertyOwnerEnum type, TypedKey[] objectKeys) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            GenericPropertyLoader propLoader = new GenericPropertyLoader(sqlAccess);
            return propLoader.getBulkGenericProperties(type, objectKeys);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Converts the key list to an array for the loader and wraps the result in a fixed-size list.
     */
    @Override
    public List<PflData> getElementProperties(List<ProKeyObj> elementKeys, PtyKeyObj propertyTypeKey) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            GenericPropertyLoader propLoader = new GenericPropertyLoader(sqlAccess);
            return Arrays.asList(propLoader.getGenericProperties(elementKeys.toArray(new ProKeyObj[0]), propertyTypeKey));
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Returns the key that the creator assigns to the inserted property row.
     */
    @Override
    public PflKeyObj insertGenericProperty(PflData pflData) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            GenericPropertyCreator creator = new GenericPropertyCreator(sqlAccess);
            return creator.insert(pflData);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public void updateGenericProperty(PflData pflData) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            GenericPropertyUpdater.update(sqlAccess, pflData);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Takes the date from the database through the cursor, not from the JVM clock.
     */
    @Override
    public Date getCurrentDbDate() {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return sqlAccess.getCurrentDate();
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Collects the variant type keys assigned to the advertising circles, filtered by catalog
     * type, then resolves each key from the master data cache when present and from the database
     * otherwise.
     */
    @Override
    public KvtData[] getAllKvtAssignedToAdc(AdcKeyObj[] adckeys, KtyKeyObj ktykey) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            AdvertisingCircleReader loader = new AdvertisingCircleReader(sqlAccess);
            List<KvtKeyObj> kvtkeys = new ArrayList<>();
            AvzData[] avzDatas = loader.getAssignments(
                    adckeys,
                    ktykey,
                    null,
                    null
            );
            for(AvzData data : avzDatas){
                kvtkeys.add(new KvtKeyObj(data.getAvzkvtkeyi()));
            }
            List<KvtData> result = new ArrayList<>();
            List<KvtKeyObj> loadfromDBKvts = new ArrayList<>();
            CatalogVariantTypeAccessor allKvtDatas = masterAccessor.getMasterDataAccessor().getCatalogVariantTypes();
            // Cache hits go straight into the result; misses are collected so they can be fetched
            // together below.
            for(KvtKeyObj key : kvtkeys){
                KvtData kvtData = allKvtDatas.get(key);
                if(kvtData != null){
                    result.add(kvtData);
                }else {
                    loadfromDBKvts.add(key);
                }
            }
            // The database-loaded types are appended after the cached ones, so order can differ
            // from the assignment order: for keys 3, 7, 9 with 7 missing from the cache the result
            // is 3, 9, 7.
            result.addAll(Arrays.asList(loadAll(
                    loadfromDBKvts.toArray(new KvtKeyObj[loadfromDBKvts.size()]),
                    KvtData.class
            )));
            return result.toArray(new KvtData[result.size()]);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public IUserFieldsDefinitionProvider getCatVarTypeUserFieldsDefinitionsProvider(KtyKeyObj catalogType) {
        return new CatVarTypesUserFieldsDefinitionProvider(locale, masterAccessor.getMasterDataAccessor(), catalogType);
    }

    @Override
    public VariantSelectionTreeBuilder getVariantSelectionTreeBuilder() {
        return treeBuilder;
    }

    /**
     * Returns every variant-type-to-variant assignment row of the catalog in one loader call.
     */
    @Override
    public List<KkzData> getAllKkzForCatalog(KatKeyObj catalog) {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            KkzLoader loader = new KkzLoader(sqlAccess);
            return loader.getAssignments(catalog);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }
    
    /**
     * Loads every hierarchy key for the master, not only roots, then fetches their data sets on
     * the same cursor and keys them by HirKeyObj.
     */
    @Override
	public Map<HirKeyObj, HirData> getAllHirKeysOfMaster(int masterKey, HirMasterTypeEnum masterType) {
		try ( SQLAccess sqlAccess = cursorFactory.getCursor() ){
			HirLoader hirloader = new HirLoader(sqlAccess);
			HirKeyObj folderKeys[] = hirloader.getAllKeysForDest(masterType, masterKey, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE, null, new SortItemData[0]);
			DataSetLoader dataLoader = new DataSetLoader(sqlAccess);
			HirData[] datas = dataLoader.loadAll(folderKeys, HirData.class);
			
			Map<HirKeyObj, HirData> retval = DataSetHelper.getKeyMap(datas);
			return retval;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Builds a map from each advertising circle to the hierarchy node it is attached to, using the
	 * object-to-hierarchy assignment rows of the master.
	 */
	@Override
	public Map<AdcData, HirKeyObj> getAllAdvertisingCircleOfMaster(int masterKey, HirMasterTypeEnum masterType) {
		try ( SQLAccess sqlAccess = cursorFactory.getCursor() ){
			Map<AdcData, HirKeyObj> retval = new HashMap<>();
			OhzLoader ohzLoader = new OhzLoader(sqlAccess);
			OhzKeyObj[] ohzKeys = ohzLoader.getAll(masterKey, masterType, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE);
	
			AdcKeyObj[] advertisingCircleKeys = new AdcKeyObj[ohzKeys.length];
			Map<AdcKeyObj, HirKeyObj> adcHirMap = new HashMap<>();
			for(int i = 0; i < ohzKeys.length; i++) {
				AdcKeyObj adcKeyObj = new AdcKeyObj(ohzKeys[i].getOhzobjkeyi());
				advertisingCircleKeys[i] = adcKeyObj;
				// Each hierarchy key is made with 0 as its second part; if two rows name the same
				// circle, the later put wins, so rows (circle 5, node 10) and (circle 5, node 11)
				// leave circle 5 mapped to node 11.
				adcHirMap.put(adcKeyObj, new HirKeyObj(ohzKeys[i].getOhzhirkeyi(), 0));
			}
	
			DataSetLoader dataLoader = new DataSetLoader(sqlAccess);
			AdcData[] advertisingCircles = dataLoader.loadSorted(advertisingCircleKeys, AdcData.class);
			for(AdcData adcData : advertisingCircles) {
				// The lookup relies on createKeyObj yielding a key equal to the one built from the
				// assignment row; the result is a HashMap, so the order from loadSorted is not
				// kept.
				retval.put(adcData, adcHirMap.get(adcData.createKeyObj()));
			}
			
			return retval;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

    /**
     * The (Date) casts fix the type of the two null arguments for the reader call; the result
     * groups the assigned variant type keys under their circle key.
     */
    @Override
    public ListMap<AdcKeyObj, KvtKeyObj> getAvzs(List<AdcKeyObj> advertisingCircles) {
        try ( SQLAccess sqlAccess = cursorFactory.getCursor() ){
            AdvertisingCircleReader adcReader = new AdvertisingCircleReader(sqlAccess);
            AvzData[] avzDatas = adcReader.getAssignments(
                    advertisingCircles.toArray(new AdcKeyObj[advertisingCircles.size()]),
                    (Date) null,
                    (Date) null,
                    (short) 0
            );
            ListMap<AdcKeyObj, KvtKeyObj> retval = new ListMap<>();
            // A null result from the reader yields an empty ListMap rather than an exception.
            if(avzDatas != null){
                for(AvzData avzData : avzDatas){
                    retval.put(
                            new AdcKeyObj(avzData.getAvzadckeyi()),
                            new KvtKeyObj(avzData.getAvzkvtkeyi())
                    );
                }
            }
            return retval;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }

    }

    /**
     * Removes the assignments of the given variant types within one catalog in a single eraser
     * call.
     */
    @Override
    public void deleteKKzForCatalogVariantTypes(KatKeyObj katKey, KvtKeyObj[] kvtkeys) {
        try ( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
            KkzEraser eraser = new KkzEraser(sqlAccess);
            eraser.unassign(katKey, kvtkeys);
        }catch (ComoException e){
            throw new ComoRuntimeException(e);
        }
    }

	/**
	 * Maps each variant type of the catalog's type to the variants assigned to it in that catalog.
	 */
	@Override
	public ListMap<KvtKeyObj, KavKeyObj> getCatalogVariantTypesToVariantsAssignments(KatData catalog) {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			KkzLoader loader = new KkzLoader(sqlAccess);
			ListMap<KvtKeyObj, KavKeyObj> result = new ListMap<KvtKeyObj, KavKeyObj>();
			// A cluster key of 0 means no cluster filter, so null is passed; this nested call
			// opens a second cursor while the outer one is still open.
			KvtData[] kvtDatas = getCatalogTypeVariants(new KtyKeyObj(catalog.getKatktykeyi()), catalog.getKatcltkeyi() != 0 ? new CltKeyObj[] {new CltKeyObj(catalog.getKatcltkeyi())}  : null);
			List<KkzData> kkzDatas = loader.getAssignments(catalog.createKeyObj());
			for (KvtData kvt : kvtDatas) {
				KvtKeyObj kvtKey = kvt.createKeyObj();
				// The type key is added on its own before any variant keys, so types with no
				// assignment still appear; for types 1 and 2 and rows (1, 40) and (1, 41), type 1
				// gets 40 and 41 and type 2 gets none.
				result.add(kvtKey);
				for (KkzData kkzData : kkzDatas) {
					if (kvt.getKvtkeyi() == kkzData.getKkzkvtkeyi()) {
						result.add(kvtKey, new KavKeyObj(kkzData.getKkzkavkeyi()));
					}
				}
			}
			return result;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Returns true as soon as any generated statement counts at least one matching row, and false
	 * after all statements count zero.
	 */
	@Override
	public boolean checkHeadVariants(KavKeyObj[] variantKeys) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			// Counts dve rows whose document belongs to one of the variants, whose own variant key
			// is in the set and differs from dvekvekeyi; the $VARIANTS$ token appears twice and is
			// filled in by InClauseCreator.
			String cmd = "SELECT COUNT(1) FROM dve " + 
						"WHERE dvedokkeyi IN ( " + 
						" SELECT DISTINCT dokkeyi FROM dok WHERE dokkavkeyi IN $VARIANTS$ " + 
						" ) " + 
						"AND dvekavkeyi IN $VARIANTS$ " + 
						"AND dvekavkeyi <> dvekvekeyi";
			int keys[] = new int[variantKeys.length];
			for (int i = 0; i < variantKeys.length; i++) {
				keys[i] = variantKeys[i].getKavkeyi();
			}
			// InClauseCreator may turn the key list into several statements, each of which is
			// compiled and run in turn on the same cursor.
			List<String> statements = InClauseCreator.createStatementsForInClause(keys, cmd, "$VARIANTS$");
			for (String s : statements) {
				sqlAccess.compile(s);
				sqlAccess.execute();
				// endSelect is reached only when a row was fetched, before the count is checked.
				if (sqlAccess.fetch()) {
					int count = sqlAccess.getLongValue(0);
					sqlAccess.endSelect();
					if (count > 0) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Assigns each variant type separately on one cursor; a failing assignment stops the loop and
	 * its ComoException reaches the caller.
	 */
	@Override
	public void assignCatVarTypesToVariant(KavKeyObj variant, List<KvtKeyObj> variantTypes) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			KKzCreator kKzCreator = new KKzCreator(sqlAccess);
			for (KvtKeyObj variantType : variantTypes) {
				kKzCreator.assign(variant, variantType);
			}
		}
	}

	/**
	 * Removes the assignment rows identified by their own keys, unlike
	 * deleteKKzForCatalogVariantTypes which selects them by catalog and type.
	 */
	@Override
	public void deleteKKZs(KkzKeyObj[] kkzKeys) {
		try( SQLAccess sqlAccess = cursorFactory.getCursor()) {
			KkzEraser kkzEraser = new KkzEraser(sqlAccess);
			kkzEraser.unassign(kkzKeys);
		}catch (ComoException e){
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * The same placeholder provider built in the constructor is returned on every call.
	 */
	@Override
	public IPlaceholderDataProvider getPlaceholderDataProvider() {
		return this.placeholderDataProvider;
	}

    /**
     * Each call builds a fresh PDF job data provider from the shared cursor factory, user,
     * preferences, rights checker and locale.
     */
    @Override
    public CreatePDFJobModel getCreateVarPDFJobModel(KatKeyObj katKey, List<KavKeyObj> kavKeys) {
        return new CreatePDFJobModel(
                new LFCCreatePDFJobDataProvider(cursorFactory, this.lagoUser, preferencesModelDataProvider, rightsChecker, locale, getMasterDataAccessor()),
                this.locale, katKey, rightsChecker, kavKeys, this.lagoUser
        );
    }

    @Override
    public CreateCrossProjectPDFJobModel getCreateCrossProjectPDFJobModel(KatKeyObj katKey, List<KavKeyObj> kavKeys) {
        return new CreateCrossProjectPDFJobModel(
                new LFCCreatePDFJobDataProvider(cursorFactory, this.lagoUser, preferencesModelDataProvider, rightsChecker, locale, getMasterDataAccessor()),
                this.locale, katKey, rightsChecker, kavKeys, this.lagoUser
        );
    }

	@Override
	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}

    /**
     * Reads the rights checker and LFS client from the master accessor again rather than using the
     * captured fields; a ComoException propagates.
     */
    @Override
    public boolean checkExistingProjectVariantPDF(KavKeyObj kavKey) throws ComoException {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()){
            ProjectArchiveValidator validator = new ProjectArchiveValidator(sqlAccess, masterAccessor.getRightsChecker());
            return validator.existsPDF(kavKey, masterAccessor.getLFSClient());
        }
    }

	/**
	 * Returns at once on an empty list so that no cursor is opened when there is nothing to
	 * assign.
	 */
	@Override
	public void createVariantTypeAssignments(List<KavData> createdOrUpdatedVariants, ListMap<KavData, KvtKeyObj> variantCreationSettings) {
		if(createdOrUpdatedVariants.isEmpty()){
			return;
		}
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			CatalogVariantTypeAssignmentsHandler handler = new CatalogVariantTypeAssignmentsHandler(sqlAccess);
			handler.createVariantTypeAssignments(getMasterDataAccessor(), createdOrUpdatedVariants, variantCreationSettings);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Exposes the preferences provider captured at construction; unlike most members here it is
	 * not marked as an interface override.
	 */
	public IPreferencesModelDataProvider getPreferencesModelDataProvider() {
		return preferencesModelDataProvider;
	}

	/**
	 * The optional cluster key is passed through unchanged, so an empty Optional leaves the
	 * cluster choice to StoreLoader.
	 */
	@Override
	public List<StoData> getAvailableStores(KtyKeyObj ktyKey, Optional<CltKeyObj> cltKey) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			StoreLoader storeLoader = new StoreLoader(sqlAccess);
			return storeLoader.getStores(ktyKey, cltKey);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Queries the stores of each variant separately and collects them under that variant key.
	 */
	@Override
	public ListMap<KavKeyObj, StoData> getAssignedStores(List<KavKeyObj> kavKeys) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ListMap<KavKeyObj, StoData> assignments = new ListMap<>();
			StoreAssignmentsHandler handler = new StoreAssignmentsHandler(sqlAccess);
			// The lambda cannot throw the checked ComoException, so it rewraps it; the first
			// failure ends the loop and the partly filled map is dropped.
			kavKeys.forEach(kav -> {
				try {
					List<StoData> storeDataForKav = handler.getAssignedStores(new TypedKey(kav.getKavkeyi(), 0, StoreAssignmentTypeEnum.VARIANT.value));
					assignments.addAll(kav, storeDataForKav);
				} catch (ComoException e) {
					throw new ComoRuntimeException(e);
				}
			});
			return assignments;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Every store assignment for a variant is keyed by a TypedKey of the variant key, 0 and the
	 * VARIANT assignment type value.
	 */
	@Override
	public void assignStores(KavKeyObj kavKey, List<StoKeyObj> stores, boolean isExclusive) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			StoreAssignmentsHandler handler = new StoreAssignmentsHandler(sqlAccess);
			TypedKey kavTypedKey = new TypedKey(kavKey.getKavkeyi(), 0, StoreAssignmentTypeEnum.VARIANT.value);
			// With isExclusive the whole list goes to setAssignments in one call; otherwise each
			// store is passed to assignStore one at a time, and a failure stops the rest.
			if(isExclusive){
				handler.setAssignments(kavTypedKey, stores);
			}else{
				stores.forEach(stoKey -> {
					try {
						handler.assignStore(kavTypedKey, stoKey);
					} catch (ComoException e) {
						throw new ComoRuntimeException(e);
					}
				});
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Unassigns each store in turn, building the same variant TypedKey for each; the first failure
	 * stops the loop and is rethrown unchecked.
	 */
	@Override
	public void unassignStores(KavKeyObj kavKey, List<StoKeyObj> stores) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			StoreAssignmentsHandler handler = new StoreAssignmentsHandler(sqlAccess);
			stores.forEach(stoKey -> {
				try {
					handler.unassignStore(new TypedKey(kavKey.getKavkeyi(), 0, StoreAssignmentTypeEnum.VARIANT.value), stoKey);
				} catch (ComoException e) {
					throw new ComoRuntimeException(e);
				}
			});
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}
}
