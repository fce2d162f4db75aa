/*
 * Builds view models for the media asset module from a view id plus either explicit parameters or
 * the selected navigation tree nodes. The constructor caches locale, user name and rights checker
 * from the master accessor and sets up a per-user model configuration accessor that stores through
 * the database. That state, together with the cursor factory and navigation helper, feeds every
 * view model created here. initializeViewWithParams serves views opened with arguments such as
 * asset keys, search folder params, order keys or a collection key. createViewModel serves views
 * opened from tree nodes. Both read the project type afresh on each call, may reload tree nodes
 * first, and return null for unmatched ids.
 */
package com.drasalor.lago.views.mam;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.interaction.asset.AssetImportModelDataProviderLFC;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.assetorder.AssetOrderViewModel;
import com.drasalor.lago.lfc.interaction.hierarchy.HierarchyModelDataProvider;
import com.drasalor.lago.lfc.interaction.hierarchy.IHierarchyModelDataProvider;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewBasicParams;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.InteractionType;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.WebAppContext;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.mam.assets.AssetImportDataProviderLFC;
import com.drasalor.lago.views.mam.assets.AssetImportViewModel;
import com.drasalor.lago.views.mam.downloadorders.DownloadOrderViewModel;
import com.drasalor.lago.views.mam.downloadorders.DownloadOrderViewModelDataProviderLFC;
import com.drasalor.lago.views.mam.importjobs.ImportJobDataProviderLFC;
import com.drasalor.lago.views.mam.importjobs.ImportJobsViewModel;
import com.drasalor.lago.views.mam.joblist.JobListViewModel;
import com.drasalor.lago.views.mam.keywords.KeywordsViewModel;
import com.drasalor.lago.views.mam.keywords.KeywordsViewModelDataProviderLFC;
import com.drasalor.lago.views.mam.lighttable.ILightTableViewModelDataProvider;
import com.drasalor.lago.views.mam.lighttable.LightTableViewModel;
import com.drasalor.lago.views.mam.lighttable.MediaForKeysViewModelDataProviderLFC;
import com.drasalor.lago.views.mam.mediahierarchy.MedieHierarchyViewModelDataProviderLFC;
import com.drasalor.lago.views.mam.searchfolder.DAMSearchFolderParams;
import com.drasalor.lago.views.mam.searchfolder.SearchFolderViewModelDataProviderLFC;
import com.drasalor.lago.views.mam.shoppingcart.ShoppingCartViewModel;
import com.drasalor.lago.views.mam.shoppingcart.ShoppingCartViewModelDataProviderLFC;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

public class AssetModuleViewFactory implements IViewModelFactory {

	private final String userName;
	private final Locale locale;
	private final AssetNavigationTreeDataLoader dataLoader;
	private final AbstractNavigationHelper navigationHelper;
	private final ModelConfigurationAccessor configurationAccessor;
	private final CMDataSourceAwareCursorFactory cursorFactory;
	private final RightsChecker rightsChecker;
	private final IFConfigurationAccessor ifConfigurationAccessor;
	private final ExtendableSession extendableSession;
	private final IPopupWindowCreator popupCreator;
	/**
	 * Shared for the factory's lifetime: the same list object is passed to each
	 * ShoppingCartViewModel that createViewModel builds, rather than a new list per view.
	 */
	private List<MediaTO> shoppingCartItems = new ArrayList<>();
	private IMasterAccessor masterAccessor;
	private final AbstractSimpleDialog simpleDialog;
	/**
	 * Called on every view creation rather than once, so each view gets the project type current
	 * when it is built.
	 */
	private Supplier<Integer> projectTypeGetter;
	private final String publicTempDirectoryPath;
	private final String publicTempDirectoryUrl;

	public AssetModuleViewFactory(AssetNavigationTreeDataLoader dataLoader, IMasterAccessor masterAccessor,
			CMDataSourceAwareCursorFactory cursorFactory, IFConfigurationAccessor ifConfigurationAccessor,
			ExtendableSession extendableSession, IPopupWindowCreator popupCreator,
			AbstractNavigationHelper navigationHelper, AbstractSimpleDialog simpleDialog,
			Supplier<Integer> projectTypeGetter, String publicTempDirectoryPath,
			String publicTempDirectoryUrl) {
		// Locale, user name and rights checker are captured once here, whereas the static
		// createAssetImportDataProvider reads them from the accessor on each call.
		this.locale = masterAccessor.getLocale();
		this.userName = masterAccessor.getUserName();
		this.dataLoader = dataLoader;
		this.navigationHelper = navigationHelper;
		this.ifConfigurationAccessor = ifConfigurationAccessor;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.extendableSession = extendableSession;
		this.popupCreator = popupCreator;
		this.rightsChecker = masterAccessor.getRightsChecker();
		this.simpleDialog = simpleDialog;
		this.projectTypeGetter = projectTypeGetter;
		this.publicTempDirectoryPath = publicTempDirectoryPath;
		this.publicTempDirectoryUrl = publicTempDirectoryUrl;
		final DBStorageAccessor configStorageAccessor = new DBStorageAccessor(cursorFactory);
		// Must run after userName is assigned, because the configuration accessor is looked up per
		// user; it persists through a DBStorageAccessor over the same cursor factory.
		this.configurationAccessor = ModelConfigurationAccessor.getInstance(userName, configStorageAccessor);
	}

	@Override
	public StandardModuleView initializeViewWithParams(String viewId, List<?> viewParameters) {

		// Built before dispatch so every branch uses the same project type value for this call.
		final KtyKeyObj ktyKey = new KtyKeyObj(projectTypeGetter.get());
		if (isAssetViewByKeys(viewId)) {
			return prepareAssetViewByKeys(viewId, viewParameters, ktyKey);
		} else if (MAMViewNamespaces.VIEW_ID_SEARCH_FOLDER.getValue().equals(viewId)) {
			DAMSearchFolderParams sfParam = null;
			// Only the first parameter is inspected; if the list is empty or that element has
			// another type, sfParam stays null and is passed on as null.
			if (!viewParameters.isEmpty() && viewParameters.get(0) instanceof DAMSearchFolderParams sfP) {
				sfParam = sfP;
			}
			return new LightTableViewModel(
					new ModuleViewBasicParams(masterAccessor, cursorFactory, configurationAccessor, ifConfigurationAccessor),
					createSearchFolderViewDataProvider(), createAssetImportDataProvider(), sfParam, ktyKey, publicTempDirectoryPath, publicTempDirectoryUrl);
		} else if (MAMViewNamespaces.VIEW_OPEN_ASSET_ORDERS.getValue().equals(viewId)) {
			boolean onlyOpen = true;
			boolean userSpecific = false;
			// Every parameter must be a Number or the cast throws ClassCastException. For example
			// [3, 7L] gives {3, 7}, and an empty list gives an empty array, unlike the null keys
			// that createViewModel passes.
			int[] assetKeys = viewParameters.stream().map(Number.class::cast).mapToInt(Number::intValue).toArray();
			return new AssetOrderViewModel(onlyOpen, userSpecific, assetKeys, userName, masterAccessor.getUserPassword(),
					masterAccessor.getLFSUrl(), masterAccessor, locale, InteractionType.EDIT.name(), configurationAccessor,
					cursorFactory, navigationHelper);
		} else if (MAMViewNamespaces.VIEW_ID_ASSET_COLLECTION.getValue().equals(viewId)) {
			// The first WioKeyObj anywhere in the list is used and other elements are ignored.
			final WioKeyObj assetCollectionKey = viewParameters.stream()
					.filter(WioKeyObj.class::isInstance).map(WioKeyObj.class::cast).findFirst().orElse(null);
			// Without a collection key this branch falls through to return null instead of opening
			// a collection view.
			if (assetCollectionKey != null) {
				// These tree side effects happen before the view model is created, and only when a
				// key was found.
				dataLoader.preloadChildren(MAMNavigationNamespaces.NODE_DOWNLOAD_ORDERS.getValue());
				navigationHelper.reloadTree(MAMNavigationNamespaces.NODE_ORDER_LIST.getValue(), false);
				return new DownloadOrderViewModel(locale, configurationAccessor,
						new DownloadOrderViewModelDataProviderLFC(locale, userName, cursorFactory, rightsChecker, masterAccessor.getMasterDataAccessor()),
						navigationHelper, assetCollectionKey);
			}
		}
		// Reached for unknown view ids and for an asset collection request that carries no
		// WioKeyObj.
		return null;
	}

	private boolean isAssetViewByKeys(String viewId) {
		// Both ids open the same light table; prepareAssetViewByKeys tells them apart only through
		// the allowDataChanging flag.
		return MAMViewNamespaces.VIEW_ID_ASSETS_BY_KEYS.getValue().equals(viewId)
				|| MAMViewNamespaces.VIEW_ID_ASSETSVIEW_BY_KEYS.getValue().equals(viewId);
	}

	private LightTableViewModel prepareAssetViewByKeys(String viewId, List<?> viewParameters, KtyKeyObj ktyKey) {
		// Only VIEW_ID_ASSETS_BY_KEYS yields true; VIEW_ID_ASSETSVIEW_BY_KEYS yields false.
		final boolean allowDataChanging = MAMViewNamespaces.VIEW_ID_ASSETS_BY_KEYS.getValue().equals(viewId);
		final ArrayList<BldKeyObj> assetKeys = new ArrayList<>();
		WebModuleUrl urlBack = null;
		// Parameters are sorted by type. BldKeyObj and String both become asset keys in list
		// order, and a valid WebModuleUrl becomes the back link, with the last valid one winning.
		// Anything else, including invalid URLs, is dropped; e.g. [key1, "12", url] gives two keys
		// and urlBack = url.
		for (Object viewParameter : viewParameters) {
			if (viewParameter instanceof BldKeyObj bldKey) {
				assetKeys.add(bldKey);
			} else if (viewParameter instanceof String str) {
				assetKeys.add(BldKeyObj.toBldKeyObj(str));
			} else if (viewParameter instanceof WebModuleUrl url && url.isValid()) {
				urlBack = url;
			}
		}
		// The assets node is reloaded on every open of this view, before the model is constructed.
		navigationHelper.reloadTree(MAMNavigationNamespaces.NODE_ASSETS.getValue(), false);
		return new LightTableViewModel(
				new ModuleViewBasicParams(masterAccessor, cursorFactory, configurationAccessor, ifConfigurationAccessor),
				assetKeys, ktyKey, publicTempDirectoryPath, publicTempDirectoryUrl, allowDataChanging, urlBack);
	}

	@Override
	public StandardModuleView createViewModel(String viewId, Collection<String> treeNodeIds) {
		// Only the first selected node is used; it is null when treeNodeIds is null or empty.
		final String firstNodeId = getFirst(treeNodeIds);
		final KtyKeyObj ktyKey = new KtyKeyObj(projectTypeGetter.get());
		WebAppContext ctx = new WebAppContext(locale, navigationHelper, masterAccessor, simpleDialog);

		// The null check keeps prepareHirKey from receiving null here. A node id that does not
		// yield a numeric key makes Integer.parseInt throw NumberFormatException.
		if (MAMViewNamespaces.VIEW_ID_MEDIA_HIERARCHY.getValue().equals(viewId) && firstNodeId != null) {
			String hirKeyStr = prepareHirKey(firstNodeId);
			// Selecting the NODE_HIERARCHY root maps to "0" in prepareHirKey, so it opens
			// HirKeyObj(0, 0).
			final HirKeyObj hirKey = new HirKeyObj(Integer.parseInt(hirKeyStr), 0);
			return new LightTableViewModel(new ModuleViewBasicParams(masterAccessor,
					cursorFactory, configurationAccessor, ifConfigurationAccessor), ifConfigurationAccessor.getUserSettingsAccessor(),
					createMediaHierarchyViewDataProvider(), createAssetImportDataProvider(),
					createHierarchyModelDataProvider(), navigationHelper, simpleDialog, locale, userName, hirKey, ktyKey,
					rightsChecker, publicTempDirectoryPath, publicTempDirectoryUrl);
		} else if (MAMViewNamespaces.VIEW_ID_SHOPPING_CART.getValue().equals(viewId)) {
			// The cart's data provider takes the temp files directory from the master accessor,
			// while light table views use the publicTempDirectory values passed to this factory.
			return new ShoppingCartViewModel(masterAccessor.getMasterDataAccessor(), cursorFactory, configurationAccessor,
					new ShoppingCartViewModelDataProviderLFC(locale, cursorFactory, rightsChecker,
							masterAccessor.getMasterDataAccessor(), masterAccessor, masterAccessor.getTempFilesDirectoryPath()),
					navigationHelper, simpleDialog, locale, userName, ktyKey, shoppingCartItems);
		} else if (MAMViewNamespaces.VIEW_ID_SEARCH_FOLDER.getValue().equals(viewId)) {
			String hirKeyStr = prepareHirKey(firstNodeId);
			// Selecting the NODE_SEARCH_FOLDER root gives key 0, i.e. DAMSearchFolderParams(0, 0,
			// false).
			final DAMSearchFolderParams sfParam = new DAMSearchFolderParams(Integer.parseInt(hirKeyStr), 0, false);
			return new LightTableViewModel(new ModuleViewBasicParams(masterAccessor,
					cursorFactory, configurationAccessor, ifConfigurationAccessor),
					createSearchFolderViewDataProvider(), createAssetImportDataProvider(), sfParam, ktyKey, publicTempDirectoryPath, publicTempDirectoryUrl);
		} else if (MAMViewNamespaces.VIEW_ID_ASSET_COLLECTION.getValue().equals(viewId)) {
			// Opened from the tree, the collection view gets a null key and no tree reloads,
			// unlike the initializeViewWithParams branch.
			return new DownloadOrderViewModel(locale, configurationAccessor,
					new DownloadOrderViewModelDataProviderLFC(locale, userName, cursorFactory, rightsChecker, masterAccessor.getMasterDataAccessor()),
					navigationHelper, null);
		} else if (MAMViewNamespaces.VIEW_OPEN_ASSET_ORDERS.getValue().equals(viewId)) {
			// The three order views differ only in flags: open orders (onlyOpen true, userSpecific
			// false), my orders (false, true) and my open orders (true, true). All three pass null
			// keys.
			boolean onlyOpen = true;
			boolean userSpecific = false;
			int[] keys = null;
			return new AssetOrderViewModel(onlyOpen, userSpecific, keys, userName, masterAccessor.getUserPassword(),
					masterAccessor.getLFSUrl(), masterAccessor, locale, InteractionType.EDIT.name(), configurationAccessor,
					cursorFactory, navigationHelper);
		} else if (MAMViewNamespaces.VIEW_MY_ASSET_ORDERS.getValue().equals(viewId)) {
			boolean onlyOpen = false;
			boolean userSpecific = true;
			int[] keys = null;
			return new AssetOrderViewModel(onlyOpen, userSpecific, keys, userName, masterAccessor.getUserPassword(),
					masterAccessor.getLFSUrl(), masterAccessor, locale, InteractionType.EDIT.name(), configurationAccessor,
					cursorFactory, navigationHelper);
		} else if (MAMViewNamespaces.VIEW_MY_OPEN_ASSET_ORDERS.getValue().equals(viewId)) {
			boolean onlyOpen = true;
			boolean userSpecific = true;
			int[] keys = null;
			return new AssetOrderViewModel(onlyOpen, userSpecific, keys, userName, masterAccessor.getUserPassword(),
					masterAccessor.getLFSUrl(), masterAccessor, locale, InteractionType.EDIT.name(), configurationAccessor,
					cursorFactory, navigationHelper);
		} else if (MAMViewNamespaces.VIEW_ID_IMPORT_JOBS.getValue().equals(viewId)) {
			return new ImportJobsViewModel(locale, configurationAccessor,
					new ImportJobDataProviderLFC(cursorFactory, masterAccessor), navigationHelper);
		} else if (MAMViewNamespaces.VIEW_ID_IMPORT_ASSETS.getValue().equals(viewId)) {
			return new AssetImportViewModel(ctx, configurationAccessor, userName,
					new AssetImportModelDataProviderLFC(cursorFactory, masterAccessor.getMasterDataAccessor(),
							ifConfigurationAccessor.getPreferencesModelDataProvider(), rightsChecker,
							locale, userName, masterAccessor.getLFSClient()),
					new AssetImportDataProviderLFC(locale, cursorFactory));
		} else if (MAMViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue().equals(viewId)) {
			// The node id is converted by SearchFoldersDataProvider into a search folder key,
			// which is wrapped as an AufKeyObj.
			final AufKeyObj jobSFKey = new AufKeyObj(SearchFoldersDataProvider.convertToSearchFolderKey(firstNodeId));
			masterAccessor.getTempFilesDirectoryPath();
			masterAccessor.getLFSClient();
			return new JobListViewModel(masterAccessor, cursorFactory, extendableSession,
					ifConfigurationAccessor, jobSFKey, navigationHelper, ktyKey, LAGOViewsEnum.DAM, null);
		} else if (MAMViewNamespaces.VIEW_ID_KEYWORDS.getValue().equals(viewId)) {
			final KeywordsViewModelDataProviderLFC dataProvider = new KeywordsViewModelDataProviderLFC(cursorFactory,
					masterAccessor, ktyKey);
			// All languages are loaded before the view exists so the user's language can be
			// resolved from the locale and handed to the view model.
			final List<LanData> languages = Arrays.asList(dataProvider.loadAllLanguages());
			final LanKeyObj userLaguage = DialogUtils.resolveUserLanguage(locale, languages);
			return new KeywordsViewModel(configurationAccessor, dataProvider, navigationHelper, ktyKey, userLaguage);
		}
		// Any view id not matched above yields null.
		return null;
	}

	private String prepareHirKey(final String firstNodeId) {
		// Root nodes carry no folder key, so both are mapped to "0". For example
		// "NODE_SEARCH_FOLDER" returns "0", while any other id returns whatever getMediaFolderKey
		// extracts.
		String hirKeyStr = AssetNavigationTreeDataLoader.getMediaFolderKey(firstNodeId);
		if (MAMNavigationNamespaces.NODE_HIERARCHY.getValue().equals(firstNodeId)
				|| MAMNavigationNamespaces.NODE_SEARCH_FOLDER.getValue().equals(firstNodeId)) {
			hirKeyStr = "0";
		}
		return hirKeyStr;
	}

	private ILightTableViewModelDataProvider createMediaHierarchyViewDataProvider() {
		return new MedieHierarchyViewModelDataProviderLFC(masterAccessor, cursorFactory, rightsChecker);
	}

	private ILightTableViewModelDataProvider createSearchFolderViewDataProvider() {
		// The project type is read when the provider is created, so each provider gets the type
		// current when its view was built.
		return new SearchFolderViewModelDataProviderLFC(cursorFactory, masterAccessor, navigationHelper,
				projectTypeGetter.get());
	}

	private ILightTableViewModelDataProvider createMeidaForKeysViewDataProvider() {
		return createMeidaForKeysViewDataProvider(masterAccessor, cursorFactory);
	}

	/**
	 * Static so code without a factory instance can build the same provider; the cursor factory is
	 * passed directly and also wrapped in a PlaceholderDataProviderCursorFactory.
	 */
	public static ILightTableViewModelDataProvider createMeidaForKeysViewDataProvider(IMasterAccessor masterAccessor,
			CMCursorFactory cursorFactory) {
		return new MediaForKeysViewModelDataProviderLFC(masterAccessor, cursorFactory,
				new PlaceholderDataProviderCursorFactory(cursorFactory));
	}

	private IAssetImportModelDataProvider createAssetImportDataProvider() {
		// Delegates to the static overload with this factory's cursor factory, master accessor and
		// preferences provider.
		return createAssetImportDataProvider(cursorFactory, masterAccessor,
				ifConfigurationAccessor.getPreferencesModelDataProvider());
	}

	/**
	 * Locale, user name and rights checker are read from the accessor at call time, not from
	 * cached fields.
	 */
	public static IAssetImportModelDataProvider createAssetImportDataProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
			IPreferencesModelDataProvider preferencesModelDataProvider) {
		return new AssetImportModelDataProviderLFC(cursorFactory, masterAccessor.getMasterDataAccessor(),
				preferencesModelDataProvider, masterAccessor.getRightsChecker(),
				masterAccessor.getLocale(), masterAccessor.getUserName(), masterAccessor.getLFSClient());
	}

	private IHierarchyModelDataProvider createHierarchyModelDataProvider() {
		return new HierarchyModelDataProvider(cursorFactory);
	}

	/**
	 * Returns the first element in the collection's iteration order, or null for a null or empty
	 * collection.
	 */
	private static String getFirst(Collection<String> treeNodeIds) {
		if (treeNodeIds != null && !treeNodeIds.isEmpty()) {
			return treeNodeIds.iterator().next();
		}
		return null;
	}
}
