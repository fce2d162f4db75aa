/*
 * Serves the asset import and light-table views as a data provider. Most methods open a
 * short-lived SQLAccess cursor from the cursor factory, hand it to a helper tool (keyword,
 * cluster, language, asset file, copier or media tools), and close it in try-with-resources before
 * returning. Methods whose interface signature declares no checked exception wrap ComoException in
 * an unchecked one, while the others let it propagate. Row writes evict the row's key from the
 * cache behind the inherited load and loadAll calls. The sort drop-downs and initSortForDataLoader
 * read and write the same two session variables, so a choice made in the status bar becomes the
 * next loader's initial sort.
 */
package com.drasalor.lago.lfc.interaction.asset;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.MediaFilter;
import com.drasalor.lago.lfc.image.AssetAttributesTool;
import com.drasalor.lago.lfc.image.VariantCounter;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.workflow.IEditWobDataProvider;
import com.drasalor.lago.lfc.interaction.workflow.LFCEditWobDataProvider;
import com.drasalor.lago.lfc.keyword.KeywordFilter;
import com.drasalor.lago.lfc.keyword.KeywordMediaAssignments;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.media.AssetCopier;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.enums.FindVariantsBldEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.mam.MAMViewNamespaces;
import com.drasalor.lago.views.mam.lighttable.LightTableContentMode;
import com.drasalor.lago.views.mam.lighttable.LightTableIds;
import com.drasalor.lago.views.mam.lighttable.LightTableListeners;
import com.drasalor.lago.views.mam.lighttable.LightTableViewModel;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Extending the caching loader means load and loadAll results come from the cache created in the
 * constructor. All collaborators are built or fetched once per instance, so they and the
 * variant-counting flag stay fixed for its lifetime.
 */
public class AssetImportModelDataProviderLFC extends CachingUncheckedDataSetLoader implements IAssetImportModelDataProvider {
	/**
	 * Size applied to the sort label and to both sort drop-downs built in
	 * createStatusbarActionContent.
	 */
	private final static int SBI_WIDTH = 150;
	private final static int SBI_HEIGHT = 24;
	private final Locale locale;
	private final IMasterDataAccessor masterDataAccessor;
	private final RightsChecker rightsChecker;
	private final IPlaceholderDataProvider placeholderDataProvider;
	private final IEditWobDataProvider editWobDataProvider;
	private final GenericPropertiesDataProviderLFC genericPropertiesDataProvider;
	private final boolean variantCounting;
	private final PreferencesHolder preferencesHolder;
	private final LFSClient lfsClient;
	/**
	 * The only mutable field; this class stores it and hands it back through the interface
	 * accessors, but none of its own logic reads it.
	 */
	private String enforcedName;

	public AssetImportModelDataProviderLFC(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
			IPreferencesModelDataProvider preferencesModelDataProvider, RightsChecker rightsChecker, Locale locale, String userName, LFSClient lfsClient) {
		// A fresh Cache for each instance. The inherited field it fills is used on the next line,
		// so the super call must come first, and the workflow provider receives this same cache
		// object.
		super(cursorFactory, new Cache());
		this.masterDataAccessor = masterDataAccessor;
		this.rightsChecker = rightsChecker;
		this.locale = locale;
		this.editWobDataProvider = new LFCEditWobDataProvider(cursorFactory, this.masterDataAccessor, this.rightsChecker, lfsClient, userName, cache);
		this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
		this.genericPropertiesDataProvider = new GenericPropertiesDataProviderLFC(cursorFactory, placeholderDataProvider);
		// Read once here; setClustersOfAssets checks it to decide whether variant counts are
		// recomputed after cluster changes.
		this.variantCounting = LagoFeature.ASSETVARIANT_COUNTING.isVisible();
		this.lfsClient = lfsClient;
		// The holder is fetched once, so getPreferencesHolder returns this instance rather than
		// asking the preferences provider again.
		this.preferencesHolder = preferencesModelDataProvider.getPreferencesHolder();
	}

	@Override
	public RightsChecker getRightsChecker() {
		return rightsChecker;
	}

	@Override
	public IEditWobDataProvider getEditWobDataProvider() {
		return editWobDataProvider;
	}

	@Override
	public MediaType[] getMediaTypes() {
		try {
			return masterDataAccessor.getMediaTypes().getAll();
		} catch (ComoException e) {
			// Logged before rethrowing as unchecked, because this signature declares no checked
			// exception and the caller would otherwise see only the wrapped cause.
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(BtyKeyObj btyKeyObj) {
		return new MediaUserFieldsDefinitionProvider(locale, masterDataAccessor, btyKeyObj);
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return masterDataAccessor;
	}

	@Override
	public void updateRow(DataSet row) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DataHandler.updRow(row, sqlAccess);
		} finally {
			// Eviction runs in finally, so the cached copy is dropped even when the update throws,
			// and the next load reads the row from the database again.
			cache.evict(row.createKeyObj());
		}
	}

	@Override
	public void saveRow(DataSet row) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DataHandler.saveRow(row, sqlAccess);
		} finally {
			// Same eviction rule as updateRow: the cache entry is removed whether the save
			// succeeds or fails.
			cache.evict(row.createKeyObj());
		}
	}

	@Override
	public IPlaceholderDataProvider getPlaceholderDataProvider() {
		return placeholderDataProvider;
	}

	@Override
	public ListMap<BldKeyObj, CltKeyObj> getClustersOfImages(List<BldKeyObj> imageKeys) {
		try {
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

				// Copies the numeric keys into a primitive array in list order; an empty list
				// yields an empty array and the cluster query is still issued.
				int[] bldkeyis = new int[imageKeys.size()];
				for (int i = 0; i < bldkeyis.length; i++) {
					bldkeyis[i] = imageKeys.get(i).getBldkeyi();
				}

				ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAccess);
				// Queries with the same DBOBJTYPE_BLD type that setClustersOfAssets uses when it
				// writes assignments, so both sides address the same assignment records.
				return clusterAssignments.getClustersForObjects(bldkeyis, LagoDbObjType.DBOBJTYPE_BLD);
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setClustersOfAssets(List<BldKeyObj> imageKeys, List<CltKeyObj> clusters) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAccess);
			TypedKey[] typedKeys = TypedKey.createTypedKeys(imageKeys.toArray(BldKeyObj[]::new), LagoDbObjType.DBOBJTYPE_BLD);

			// A null cluster list is passed on as null rather than as an empty array.
			clusterAssignments.setClusterAssignments(typedKeys, (clusters != null) ? clusters.toArray(CltKeyObj[]::new) : null);

			// Variant counts are updated one asset at a time on the same cursor, after the
			// assignments have been written, and only when the counting feature was visible at
			// construction.
			if (variantCounting) {
				VariantCounter vc = new VariantCounter(sqlAccess);
				for (BldKeyObj bldKeyObj : imageKeys) {
					vc.update(bldKeyObj);
				}
			}
		}
	}

	@Override
	public SlwData[] getAllKeyWords(BtyKeyObj mediaType, LanKeyObj languageKey) {
		try {
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				KeywordFilter keywordFilter = new KeywordFilter(sqlAccess);
				List<SlwKeyObj> keyWords = keywordFilter.getAllKeywords(mediaType, languageKey);
				// The keyword keys found by the filter are resolved through the inherited cached
				// loadAll, so repeated calls can reuse rows already in the cache.
				return loadAll(keyWords.toArray(SlwKeyObj[]::new), SlwData.class);
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public SlwKeyObj[] getKeywords(BldKeyObj assetKey, LanKeyObj languageKey) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			KeywordFilter keywordFilter = new KeywordFilter(sqlAccess);
			return keywordFilter.getForMedia(assetKey, languageKey);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setKeyWords(BldKeyObj assetKey, SlwKeyObj[] keywords) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			KeywordMediaAssignments assignments = new KeywordMediaAssignments(sqlAccess);
			assignments.setKeywordAssignments(assetKey, keywords);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public LanData getLanguageMatchesToLocale(Locale locale) {
		// Loads every language on each call, then lets DialogUtils pick the match for the given
		// locale; this parameter shadows the locale field.
		List<LanData> allLanguages = Arrays.asList(getAllLanguages());
		return DialogUtils.resolveUserLanguageData(locale, allLanguages);
	}

	@Override
	public LanData[] getAllLanguages() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			LanguageFilter languageFilter = new LanguageFilter(sqlAccess);
			return languageFilter.getLanguages();
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Date getCurrentDbDate() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// The date comes from the cursor rather than from the local clock.
			return sqlAccess.getCurrentDate();
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public ListMap<BtyKeyObj, KtyKeyObj> getCatalogTypeAssignments() {
		// Built anew on every call: each media type from master data contributes its assigned
		// catalog types under its own key.
		ListMap<BtyKeyObj, KtyKeyObj> retval = new ListMap<>();
		try {
			MediaType[] mediaTypes = masterDataAccessor.getMediaTypes().getAll();
			for (MediaType mediaType : mediaTypes) {
				retval.addAll(mediaType.getMediaTypeDataKey(), mediaType.getAssignedCatalogTypes());
			}
			return retval;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Map<BldKeyObj, BidData> getBidForBld(BldKeyObj[] bldKeys) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			AssetFileTools afTools = new AssetFileTools(sqlAccess);
			// Only asset keys present in this map appear in the result; keys the tool returns no
			// file for are left out.
			Map<BldKeyObj, BidKeyObj> map = afTools.getAssetFiles(bldKeys);

			HashMap<BldKeyObj, BidData> map2 = new HashMap<>();
			for (BldKeyObj bldKey : map.keySet()) {
				BidData bidData = load(map.get(bldKey));
				// Cloning means changes the caller makes do not alter the instance returned by
				// load, which comes from the caching loader. A null load stays null and is still
				// stored under its asset key.
				bidData = bidData != null ? bidData.clone() : null;
				map2.put(bldKey, bidData);
			}
			return map2;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public BidKeyObj splitOffFilesAndThumbnail(BldKeyObj bldKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			AssetFileTools afTools = new AssetFileTools(sqlAcc);
			// Passes the LFS client along with the cursor; the cursor is closed once the split
			// returns.
			return afTools.splitOffFilesAndThumbnail(bldKey, lfsClient);
		}
	}

	@Override
	public IGenericPropertiesDataProvider getGenericPropertiesDataProvider() {
		return genericPropertiesDataProvider;
	}

	@Override
	public void setEnforcedName(String enforcedName) {
		this.enforcedName = enforcedName;
	}

	@Override
	public String getEnforcedName() {
		return enforcedName;
	}

	@Override
	public BldData copy(BldKeyObj sourceKey, boolean asVariant, boolean asClusterVariant, boolean copyKeywords, boolean copyWorkgroups, boolean copyClusters,
			boolean copyWorkflow, BtyKeyObj intoType) throws ComoException {

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			AssetCopier assetCopier = new AssetCopier(sqlAcc, lfsClient);
			// All copy flags and the target type are passed through unchanged, and the copier
			// works on this method's cursor, which closes when the copy returns.
			return assetCopier.copy(sourceKey, asVariant, asClusterVariant, copyKeywords, copyWorkgroups, copyClusters, copyWorkflow, intoType);
		}
	}

	@Override
	public List<BldKeyObj> getClusterVariants(BldKeyObj original) throws ComoException {
		BldKeyObj[] variants = new BldKeyObj[0];
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Searches on the BLDCOAKEYI field, the same field getOriginalClusterAsset reads
			// through getBldcoakeyi, and keeps only variants the user may see.
			variants = getVisibleVariants(original, FindVariantsBldEnum.BLDCOAKEYI, sqlAcc);
			// Finding no visible variant is not an error: a message is logged and a new mutable
			// list returned, whereas found variants come back as a fixed-size Arrays.asList view.
			if (variants == null || variants.length == 0) {
				Logger.APPLICATION.log(ResourceMgr.getInstance(locale).getText(MediaResId.MediaController_FindVariants));
				return new ArrayList<>();
			}
		}
		return Arrays.asList(variants);
	}

	@Override
	public BldKeyObj getOriginalClusterAsset(BldKeyObj assetKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Reads the asset through the cached loader. A zero cluster-original key means there
			// is no original, so a message is logged and null returned.
			BldData assetData = load(assetKey);
			BldKeyObj original = new BldKeyObj(assetData.getBldcoakeyi());
			if (original.getBldkeyi() == 0) {
				Logger.APPLICATION.log(ResourceMgr.getInstance(locale).getText(MediaResId.MediaController_FindOriginal));
				return null;
			}

			// Null is also returned when the original exists but is hidden from the user, so
			// callers cannot tell the two cases apart.
			boolean orgVisible = rightsChecker.createImageRightsChecker().maySee(original);
			if (!orgVisible) {
				return null;
			}

			return original;
		}
	}

	/**
	 * Wraps getVariants with a rights filter. A failed variant query already comes back as an
	 * empty array, so only a failure in the rights check reaches the RuntimeException here.
	 */
	private BldKeyObj[] getVisibleVariants(BldKeyObj original, FindVariantsBldEnum bldFieldName, SQLAccess sqlAcc) {
		BldKeyObj[] variants = getVariants(original, bldFieldName, sqlAcc);
		try {
			// check if the user has access to the found images
			variants = rightsChecker.createImageRightsChecker().maySeeImages(variants);
			return variants;
		} catch (ComoException exc) {
			Logger.APPLICATION.log(exc);
			throw new RuntimeException("Failed to query for variants", exc);
		}
	}

	private BldKeyObj[] getVariants(BldKeyObj original, FindVariantsBldEnum bldFieldName, SQLAccess sqlAcc) {
		// Whether hidden assets are included among the variants depends on the user's right to see
		// hidden images, checked before the query runs.
		boolean showHiddenMedia = rightsChecker.createImageRightsChecker().maySeeHiddenImages();
		try {
			MediaTools tools = new MediaTools(sqlAcc);
			BldKeyObj[] variants = tools.findVariants(original, bldFieldName, showHiddenMedia);
			return variants;
		} catch (ComoException exc) {
			// The failure is logged and reduced to an empty array, which getClusterVariants then
			// handles the same way as having no variants.
			Logger.APPLICATION.error("Failed to query for variants", exc);
			return new BldKeyObj[0];
		}
	}

	@Override
	public PreferencesHolder getPreferencesHolder() {
		return preferencesHolder;
	}

	@Override
	public IBasicDataLoader<MediaTO> initSortForDataLoader(IBasicDataLoader<MediaTO> dataLoader, AbstractNavigationHelper navigationHelper) {

		// A session value that is absent or of the wrong type counts as unset and stays null.
		MediaTableColumn criteriaValue = navigationHelper.getSessionVariable(RuntimeFields.DAM_DO_SORT_CRITERIA) instanceof MediaTableColumn
				? (MediaTableColumn) navigationHelper.getSessionVariable(RuntimeFields.DAM_DO_SORT_CRITERIA)
				: null;
		Boolean orderValue = navigationHelper.getSessionVariable(RuntimeFields.DAM_DO_SORT_ORDER) instanceof Boolean
				? (Boolean) navigationHelper.getSessionVariable(RuntimeFields.DAM_DO_SORT_ORDER)
				: null;

		IDataLoader.SortKey sortKey = dataLoader.getInitialSorting();
		// Each part is overridden independently. For example, if only an order of true is stored
		// and the loader's initial sort is column X ascending, the result is column X descending.
		sortKey = new IDataLoader.SortKey((criteriaValue != null) ? criteriaValue.getId() : sortKey.columnId,
				(orderValue != null) ? orderValue.booleanValue() : sortKey.descending);

		// Changes the passed loader in place and returns that same instance.
		dataLoader.setInitialSorting(sortKey);

		return dataLoader;
	}

	@Override
	public IFHBox createStatusbarActionContent(LightTableViewModel viewModel, AbstractNavigationHelper navigationHelper, BldKeyObj[] assetKeys) {
		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		// Horizontal box holding the label, the criteria drop-down and the order drop-down, in
		// that order.
		IFHBox content = IF.getLayoutComponentFactory().createHBox("SortingActionGroup");

		ILabelPropertyData label = factory.createLabelData(DefaultPropertyId.valueOf("sortLabel"), viewModel.getResourceMgr().getText(ViewsResId.SortingLabelText));
		label.setWidth(SBI_WIDTH);
		label.setHeight(SBI_HEIGHT);
		content.addChild(label);

		IPopupPropertyData<MediaTableColumn> dropDownCriteria = factory.createPopupPropertyData(DefaultPropertyId.valueOf("sortCriteria"),
				MediaTableColumn.class);
		dropDownCriteria.setWidth(SBI_WIDTH);
		dropDownCriteria.setHeight(SBI_HEIGHT);

		IPopupPropertyData<Boolean> dropDownOrder = factory.createPopupPropertyData(LightTableIds.SORT_ORDER, Boolean.class);
		dropDownOrder.setWidth(SBI_WIDTH);
		dropDownOrder.setHeight(SBI_HEIGHT);

		// Offers every column except null entries, THUMBNAIL and CLUSTERS, labelled from the view
		// model's resources and sorted case-insensitively by that localized text, so the list
		// order varies with the locale.
		List<PropertyOption<MediaTableColumn>> criteriaDropDownList = MediaTableColumn.valuesNoOrderNumber().stream()
				.filter(item -> item != null && item != MediaTableColumn.THUMBNAIL && item != MediaTableColumn.CLUSTERS)
				.map(item -> new PropertyOption<>(viewModel.getResourceMgr().getText(item.getDefaultText()), item))
				.sorted((o1, o2) -> o1.getText().compareToIgnoreCase(o2.getText())).collect(Collectors.toUnmodifiableList());

		dropDownCriteria.setPropertyOptions(criteriaDropDownList);

		// Ascending maps to false and descending to true, matching the descending flag of
		// IDataLoader.SortKey that initSortForDataLoader fills from the same session variable.
		List<PropertyOption<Boolean>> orderDropDownList = List.of(
				new PropertyOption<>(viewModel.getResourceMgr().getText(ViewsResId.SortingAscendingText), Boolean.FALSE),
				new PropertyOption<>(viewModel.getResourceMgr().getText(ViewsResId.SortingDescendingText), Boolean.TRUE));

		dropDownOrder.setPropertyOptions(orderDropDownList);

		content.addChild(dropDownCriteria);
		content.addChild(dropDownOrder);

		// Falls back to NAME and ascending, while initSortForDataLoader falls back to the loader's
		// own initial sort, so with no session value the shown selection may differ from the sort
		// actually applied.
		MediaTableColumn criteriaValue = navigationHelper.getSessionVariable(RuntimeFields.DAM_DO_SORT_CRITERIA) instanceof MediaTableColumn
				? (MediaTableColumn) navigationHelper.getSessionVariable(RuntimeFields.DAM_DO_SORT_CRITERIA)
				: MediaTableColumn.NAME;
		dropDownCriteria.setValue(criteriaValue);

		boolean orderValue = navigationHelper.getSessionVariable(RuntimeFields.DAM_DO_SORT_ORDER) instanceof Boolean
				? ((Boolean) navigationHelper.getSessionVariable(RuntimeFields.DAM_DO_SORT_ORDER)).booleanValue()
				: false;
		dropDownOrder.setValue(orderValue);

		// Criteria changes are delegated to LightTableListeners with the same view model,
		// navigation helper and asset keys.
		dropDownCriteria.addPropertyChangeListener(event -> LightTableListeners.listenDropDownCriteria(event, viewModel, navigationHelper, assetKeys));

		dropDownOrder.addPropertyChangeListener(event -> {
			// A non-Boolean value is ignored for storage, but the view still reloads below.
			Boolean doSortOrder = event.getSource().getValue() instanceof Boolean ? (Boolean) event.getSource().getValue() : null;

			if (doSortOrder != null) {
				navigationHelper.setSessionVariable(RuntimeFields.DAM_DO_SORT_ORDER, doSortOrder.booleanValue());
			}
			// In FOR_KEYS mode the keys view is reopened with the same assets; in any other mode
			// the master data is refreshed.
			if (viewModel.getContentMode() != LightTableContentMode.FOR_KEYS) {
				viewModel.refreshMasterData();
			} else {
				navigationHelper.switchContentView(MAMViewNamespaces.VIEW_ID_ASSETS_BY_KEYS.getValue(), Arrays.asList(assetKeys));

			}
		});

		return content;
	}

	@Override
	public void deletePhysicalAssets(List<BldKeyObj> selectedAssetKeys, LagoUser lagoUser) throws ComoException {
		// Does nothing when the list is null or empty or the user is null.
		if (selectedAssetKeys != null && !selectedAssetKeys.isEmpty() && lagoUser != null) {
			String lagoUserName = lagoUser.getName();
			String lagoUserPass = lagoUser.getPassword();
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				for (BldKeyObj assetToDelete : selectedAssetKeys) {
					// Each asset is deleted by its own call on one shared cursor, using the LFS
					// client's connection data and the given user's credentials. If one call
					// throws, the loop stops and the remaining assets are not processed.
					MediaTools.deleteMediumPhysically(sqlAccess, assetToDelete, lfsClient.getServletUrl(), lfsClient.getLfsUser(), lfsClient.getLfsPassword(),
							lagoUserName, lagoUserPass);
				}
			}
		}
	}

	@Override
	public List<BldKeyObj> loadLogicalDeletedAssets(boolean applyRightsChecking) {
		try {
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				// Null means no restriction: a user allowed every catalog type passes null instead
				// of an explicit list, and the same holds for clusters below.
				KtyKeyObj[] projectTypeKeys = !rightsChecker.maySeeAllCatalogTypes()
						? rightsChecker.getAccessibleKtys()
						: null;
				CltKeyObj[] visibleClusters = !rightsChecker.maySeeAllClusters()
						? rightsChecker.getAccessibleClusters()
						: null;

				SearchConfig searchConfig = new SearchConfig(HirDestinationTypeEnum.DEST_IMAGE_FOLDER);
				// Looks for assets whose deleted flag equals 1, matching case-insensitively.
				searchConfig.ignorecase = true;
				SearchCriteria serachCriteria = new SearchCriteria(EnumFields.BLD_flag_deleted);
				serachCriteria.setValue((short) 1);
				searchConfig.criterias.add(serachCriteria);
				MediaFilter filter = new MediaFilter(sqlAccess);
				// Results are ordered by asset key. A null or empty result becomes an immutable
				// empty list rather than null.
				BldKeyObj[] bldkeys = filter.getBldKeysArray(searchConfig, projectTypeKeys, visibleClusters, null, BldSortItemDataExt.BldKeyi);
				if (bldkeys != null && bldkeys.length > 0) {
					// The image-level rights pass runs only on request, on top of the catalog-type
					// and cluster limits already applied in the search.
					if (applyRightsChecking) {
						bldkeys = rightsChecker.createImageRightsChecker().maySeeImages(bldkeys, -1);
					}
					return Arrays.asList(bldkeys);
				} else {
					return Collections.emptyList();
				}
			}
		} catch (ComoException e) {
			// Logs the message and cause, then rethrows unchecked with the same message.
			Logger.APPLICATION.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public Optional<BldData> getExistingAssets(File file) {
		List<BldData> result = Collections.emptyList();

		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			// Only the file name is matched against the asset file record, not its path or
			// content.
			String fileName = file.getName();
			// Binds asset rows to file records with that name and sorts descending by BldData
			// column 0, so when several assets share the name only the first row of that order is
			// returned.
			result = DataSetUtils.select(BldData.class).bind(BldData.class).bind(new BidData.Builder().setBidfnmc(fileName).build()).orderBy(BldData.class, 0)
					.ascending(false).execute(sqlAccess);
			if (!result.isEmpty()) {
				return Optional.of(result.get(0));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getMessage(), e);
			// Query failures become a ComoRuntimeException naming the file.
			throw new ComoRuntimeException("Unable to analyze file after upload: " + file, e);
		}
		return Optional.empty();
	}

	@Override
	public void storeAssetProperties(List<BldData> images, Map<BftKeyObj, String> propTypeToValue) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			AssetAttributesTool tool = new AssetAttributesTool(sqlAccess);

			TypedKey[] objectKeys = new TypedKey[images.size()];

			for (int bldIdx = 0; bldIdx < objectKeys.length; bldIdx++) {
				objectKeys[bldIdx] = TypedKey.createImageKey(images.get(bldIdx).createKeyObj());
			}

			// Every asset gets every non-null value in the map; a null value is skipped, so no
			// call is made for that attribute on any asset.
			for (BldData asset : images) {
				for (Map.Entry<BftKeyObj, String> entry : propTypeToValue.entrySet()) {
					BftKeyObj bftKey = entry.getKey();
					String val = entry.getValue();
					if (val != null) {
						tool.setAssetAttribute(asset.createKeyObj(), bftKey, val, "", null);
					}
				}
			}
		}

	}

	@Override
	public Map<String, BftKeyObj> getAssetPropertiesTypes(BtyKeyObj typeKey, boolean useImportName) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			AssetAttributesTool tool = new AssetAttributesTool(sqlAccess);

			// Returns the tool's map from name to property type for the given media type;
			// useImportName is passed through unchanged.
			return tool.getAssetAttributeTypes(typeKey, useImportName);
		}
	}
}
