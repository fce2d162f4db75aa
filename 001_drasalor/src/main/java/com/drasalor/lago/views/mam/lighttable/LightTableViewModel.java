/*
 * Drives an asset "light table" view that shows media assets in one of three content modes: a
 * fixed list of asset keys, a search folder (stored, new, or the ad hoc current search), or a
 * media-hierarchy node. Each public constructor picks the mode, chains to the private constructor
 * that creates every toolbar action, and then wires listeners and builds the data loader through
 * initStandardToolbars. One data loader feeds three selectable presentations: a thumbnail grid, a
 * cover flow with a large preview, and a plain table. The view-mode radio options decide which
 * presentation is the master data, and that choice is stored in user settings. checkActionState
 * re-derives which actions are enabled after selection, model or layout changes, and session
 * variables on the navigation helper carry the current search's loader, pending selections and
 * pending updates across reloads.
 */
package com.drasalor.lago.views.mam.lighttable;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.MimeType;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.hierarchy.media.MediaHierarchyAssets;
import com.drasalor.lago.lfc.interaction.asset.AssetImportModelFactory;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.asset.models.EditAssetModel;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderDataProvider;
import com.drasalor.lago.lfc.interaction.hierarchy.HierarchyModel;
import com.drasalor.lago.lfc.interaction.hierarchy.IHierarchyModelDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewBasicParams;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupSliderAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.InteractionType;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponentResizeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.search.asset.AssetSearchDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.services.LFSRequestDescriptor;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobCreator;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FpoPreviewRecreationTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AssetServerResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ConfigurablePropertiesDialogResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.ImagePrintResId;
import com.drasalor.lago.resources.enums.LighttableResId;
import com.drasalor.lago.resources.enums.MediaActionsResId;
import com.drasalor.lago.resources.enums.MediaListResId;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.SpecialTasksResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.ViewMode;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.navigationhelper.NavigationHelperContext;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.config.toolbar.DamAssetsToolbarConfigItem;
import com.drasalor.lago.views.mam.AssetModuleViewFactory;
import com.drasalor.lago.views.mam.MAMNavigationNamespaces;
import com.drasalor.lago.views.mam.MAMViewNamespaces;
import com.drasalor.lago.views.mam.lighttable.dialogs.OpenAssetInProofDialog;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.lago.views.mam.searchfolder.DAMSearchFolderParams;
import com.drasalor.lago.views.mam.searchfolder.ISearchFolderViewModelDataProvider;
import com.drasalor.lago.views.mam.searchfolder.SearchFolderViewModel;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.webservices.clients.link.LinkFileServiceClient;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.media.MediaPacker;
import com.drasalor.webservices.common.lfc.media.MediaTableSearchDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.HierarchyAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.HierarchyTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

public class LightTableViewModel extends CustomModuleView {
  /**
   * Returned by getToolbarConfigurationId, so the base view can look up the configurable toolbar
   * subgroup for DAM assets.
   */
  public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_DAM_ASSETS_TOOLBAR;

  /**
   * Matched against an asset's file type by isAssetAudio, comparing each format's uiName without
   * regard to case. Audio and video both count as playable, which keeps the zoom slider disabled
   * and makes setPreviewAndFileType request the high-resolution file instead of the preview.
   */
  protected static final List<FormatDetector.Format> AUDIO_FORMATS = Arrays.asList(
    FormatDetector.Format.WAV,
    FormatDetector.Format.MP3
  );

  /**
   * Video counterpart of AUDIO_FORMATS, used by isAssetVideo with the same case-insensitive uiName
   * comparison.
   */
  protected static final List<FormatDetector.Format> VIDEO_FORMATS = Arrays.asList(
    FormatDetector.Format.MP4,
    FormatDetector.Format.AVI,
    FormatDetector.Format.MKV,
    FormatDetector.Format.MOV,
    FormatDetector.Format.MPG,
    FormatDetector.Format.WEBM
  );

  /**
   * Assigned only by the public constructors after the private one returns, so any code run from
   * the private constructor still sees null here.
   */
  private LightTableContentMode contentMode;
  /**
   * True only in search-folder mode when the folder's hir key is 0. This is the unsaved current
   * search, whose loader and criteria are kept in session variables rather than in a stored
   * folder.
   */
  private boolean currentSearch;
  /**
   * Read once from the master accessor. checkSearchfolderLoadLimitOnLoad compares the loader's
   * preload total against it and only shows a message; loading is not cut short.
   */
  private final int searchFolderLoadLimit;

  private boolean isAssetEditingEnabled = true;

  /**
   * Replaced whenever createMasterDataTableLoader or updateLightTable runs. initializeTables then
   * binds all three presentation property datas to the new instance, so they never point at
   * different loaders.
   */
  private IBasicDataLoader<MediaTO> dataLoader;
  protected final IAssetImportModelDataProvider dataProvider;
  private String userName;

  /**
   * Passed only by the asset-key constructor; the other modes pass null, so createStepBackToolbar
   * adds nothing for them.
   */
  private final WebModuleUrl urlBack;

  /**
   * Package-visible and also exposed through getters, so helper classes such as
   * LightTableListeners can reach the same accessor and cursor factory.
   */
  final IMasterAccessor masterAccessor;
  final CMCursorFactory cursorFactory;
  private IUserSettingsAccessor userSettingsAccessor;
  private RightsChecker rightsChecker;

  protected AbstractSimpleDialog simpleDialog;
  private IHierarchyModelDataProvider hierarchyModelDataProvider;
  private IRemotelyAccessedPEModel hierarchyModel;

  /**
   * Created in every mode. Its model listener is registered, and its content box is inserted, only
   * in search-folder mode.
   */
  private SearchFolderViewModel searchFolderViewModel;
  /**
   * Holds the search folder key in search-folder mode and the hierarchy node in media-hierarchy
   * mode, in both cases with variant key 0 when built here. It stays null for asset-key mode,
   * which makes createMasterDataTableLoader fall back to assetKeys.
   */
  HirKeyObj folderKey;
  private DAMSearchFolderParams searchFolderParams;
  private KtyKeyObj ktyKey;
  /**
   * Set only by the asset-key constructor; a null list given there becomes an empty array.
   */
  private BldKeyObj[] assetKeys;

  /**
   * The three presentations share one property id and one data loader. Exactly one of them is
   * installed as master data at a time, chosen by view mode: SIMPLE_LIST uses tableData, PREVIEWS
   * uses lightTableData, and DETAILS uses coverFlowData.
   */
  private IDataLoaderPropertyData<MediaTO> lightTableData;
  private IDataLoaderPropertyData<MediaTO> tableData;
  private IDataLoaderPropertyData<MediaTO> coverFlowData;

  /**
   * Created once in the private constructor. It is registered with the view only while the DETAILS
   * layout is built and is unregistered again for the list layouts.
   */
  private IPreviewPropertyData previewData;

  private final ILightTableViewModelDataProvider viewDataProvider;

  // ##################################
  // - actions
  // ##################################

  private IPropertiesGroupAction
    exportMediaHierarchyAction,
    switchViewAction
  ;

  private IPropertiesGroupSliderAction
    zoomAction
  ;

  private IPropertiesGroupAction
    newFolderAction, saveFolderAction, discardFolderAction, deleteFolderAction, startSearchAction, openCloseSFContentAction, // Search Folder Actions
    selectAllAssetsAction, printAssetsAction, showAssetOrdersAction, addAllAssetsToCartAction, openInProofAction
  ;

  private IPropertiesGroupAction
    hideAssetAction
  ;

  private IPropertiesGroupAction
    reactivateLogicallyDeletedAsset
  ;

  /**
   * Built lazily and cached by startEditSearchFolder, so toggling visibility or changing layout
   * reuses the same box and its resize listener.
   */
  private IFLayoutContainer
    searchFolderBox
  ;

  /**
   * Recreated on every enterDetailsMode call and null before the first DETAILS layout, which is
   * why isRecalcBoxSizeForPreview checks it.
   */
  private IFHBox
    previewBox
  ;

  private IPropertiesGroupAction
    showClusterVariantsAction, showOriginalOfClusterVariantAction, exportAssetsAction, administrativeTasksAction, createAIKeyWords
  ;

  /**
   * newSearchFolder is true while the folder key is -1. cannotEditSearchCriteria becomes true
   * after loading the search folder content failed with NO_PERMISSION. duplicateMode is true while
   * a copy-mode editing model is active, and it blocks the COPY action.
   */
  private boolean
    newSearchFolder = false,
    cannotEditSearchCriteria = false,
    duplicateMode = false
  ;

  /**
   * Collects the values of properties the user changed in the current asset editing model, keyed
   * by property id; it is cleared each time createEditingModel builds a new asset model.
   */
  private Map<IPropertyId, Object> propertyIdValueMap = new HashMap<>();
  /**
   * Both selection flags are recomputed by masterSelectionChanged and read by checkActionState.
   * The logically-deleted flag is left untouched when the selection becomes empty.
   */
  private boolean hasAssetOrdersInSelection = false;
  private boolean hasLogicallyDeletedAssetsInSelection = false;
  /**
   * Set by saveChanges after it invalidated only the edited rows. The next refreshMasterData then
   * rebuilds the tables on the existing loader instead of reloading the navigation selection, and
   * clears the flag again.
   */
  private boolean
    ignoreNextFullReload = false
  ;

  /**
   * -1 means the height is not known yet (IFComponent.isValueSet). Resize listeners fill these in
   * and recalcBoxSize derives the preview or table height from them.
   */
  private int
    mainContentBoxHeight = -1,
    searchFolderBoxHeight = -1,
    coverFlowBoxHeight = -1
  ;

  // set the model dirty again after the next editing model reset
  private boolean setDirty;

  // ##################################

  private LightTableViewModel(ModuleViewBasicParams baseParams, String viewId, ILightTableViewModelDataProvider viewDataProvider,
      IAssetImportModelDataProvider dataProvider, KtyKeyObj ktyKey, WebModuleUrl urlBack) {
    // The base view is created without a hierarchy-specific setup; copy support is switched on so
    // createEditingModelForCopyMode can be reached from the standard COPY action.
    super(
      baseParams.getMasterAccessor().getLocale(),
      viewId,
      baseParams.getConfigurationAccessor(),
      new LightTableViewModelResultAdapter(),
      StandardModuleViewSettings.newSettings()
        .setSupportsCopyAction(true),
      false
    );

    this.masterAccessor = baseParams.getMasterAccessor();
    this.cursorFactory = baseParams.getCursorFactory();
    // These defaults come from the master accessor. The media-hierarchy constructor overwrites
    // user name, settings accessor, rights checker, navigation helper and dialog with the
    // instances it is given.
    this.userName = this.masterAccessor.getUserName();
    this.ktyKey = ktyKey;
    this.userSettingsAccessor = baseParams.getIfConfigurationAccessor().getUserSettingsAccessor();
    this.rightsChecker = this.masterAccessor.getRightsChecker();
    this.navigationHelper = NavigationHelperContext.getInstance(LAGOViewsEnum.DAM);
    this.simpleDialog = AbstractSimpleDialog.getInstance();

    this.viewDataProvider = viewDataProvider;
    this.dataProvider = dataProvider;

    this.urlBack = urlBack;

    // Every action object is created here, before any public constructor calls
    // initStandardToolbars, which attaches listeners to these actions and places them on toolbars;
    // reversing that order would dereference null actions.
    this.searchFolderLoadLimit = MediaTableSearchDataLoader.readSearchFolderLoadLimit(masterAccessor);
    searchFolderViewModel = new SearchFolderViewModel(this.locale, this.resourceMgr, this.masterAccessor, this.cursorFactory, userName, this.ktyKey);
    this.createViewAndOrderActions();
    this.createClusterActions();
    this.createFurtherActions();
    // The preview property is created here but added to a layout only by enterDetailsMode.
    previewData = FACTORY.createPreviewPropertyData(LightTableIds.ID_ASSET_PREVIEW);
    previewData.setCenterImage(true);
  }

  public LightTableViewModel(ModuleViewBasicParams baseParams, List<BldKeyObj> assetKeys, KtyKeyObj ktyKey, String publicTempDirectoryPath, String publicTempDirectoryUrl, boolean allowDataChanging, WebModuleUrl urlBack) {
    this(
      baseParams,
      "MediaForKeys",
      AssetModuleViewFactory.createMeidaForKeysViewDataProvider(baseParams.getMasterAccessor(), baseParams.getCursorFactory()),
      AssetModuleViewFactory.createAssetImportDataProvider(baseParams.getCursorFactory(), baseParams.getMasterAccessor(), baseParams.getIfConfigurationAccessor().getPreferencesModelDataProvider()),
      ktyKey,
      urlBack
    );

    // A null key list becomes an empty array, so createMasterDataLoader(assetKeys) always receives
    // an array in this mode.
    this.assetKeys = assetKeys == null ? new BldKeyObj[0] : assetKeys.toArray(new BldKeyObj[0]);
    this.contentMode = LightTableContentMode.FOR_KEYS;
    this.currentSearch = false;

    // Called before initStandardToolbars, so the back-navigation set is added to the toolbar
    // before the standard sets.
    this.createStepBackToolbar();
    this.initStandardToolbars(allowDataChanging);
  }

  public LightTableViewModel(ModuleViewBasicParams baseParams, ILightTableViewModelDataProvider viewDataProvider, IAssetImportModelDataProvider dataProvider, DAMSearchFolderParams searchFolderParams, KtyKeyObj ktyKey, String publicTempDirectoryPath, String publicTempDirectoryUrl) {
    this(
      baseParams,
      "SearchFolder",
      viewDataProvider,
      dataProvider,
      ktyKey,
      null
    );

    // The folder key takes the parameter's hir key with variant 0. A hir key of 0 marks the
    // current search and -1 marks a folder not yet saved; for example 57 gives a stored folder
    // with both flags false.
    this.folderKey = new HirKeyObj(searchFolderParams.getHirKey(), 0);
    this.searchFolderParams = searchFolderParams;
    this.contentMode = LightTableContentMode.SEARCH_FOLDER;
    this.currentSearch = folderKey.getHirkeyi() == 0;
    this.newSearchFolder = folderKey.getHirkeyi() == -1;

    this.initStandardToolbars(true);
    if(folderKey != null) {
      // Sets the same DAM_DO_CURRENT_SEARCH session flag that refreshMasterData and searchFolder
      // set before a reload.
      navigationHelper.setSessionVariable(RuntimeFields.DAM_DO_CURRENT_SEARCH, true);
    }
    // Enabled unconditionally at construction; postCreationAction and checkActionState later
    // re-enable it only when the loader's preload total is above zero.
    this.addAllAssetsToCartAction.setEnabled(true);
  }

  /**
   * Media-hierarchy mode takes its collaborators explicitly instead of relying on the defaults set
   * in the private constructor.
   */
  public LightTableViewModel(ModuleViewBasicParams baseParams, IUserSettingsAccessor userSettingsAccessor, ILightTableViewModelDataProvider viewDataProvider, IAssetImportModelDataProvider dataProvider,
      IHierarchyModelDataProvider hierarchyModelDataProvider, AbstractNavigationHelper navigationHelper, AbstractSimpleDialog simpleDialog, Locale locale, String userName, HirKeyObj folderKey, KtyKeyObj ktyKey, RightsChecker rightsChecker, String publicTempDirectoryPath, String publicTempDirectoryUrl) {
    this(
      baseParams,
      "MediaHierarchy",
      viewDataProvider,
      dataProvider,
      ktyKey,
      null
    );
    this.userSettingsAccessor = userSettingsAccessor;
    this.navigationHelper = navigationHelper;
    this.simpleDialog = simpleDialog;
    this.userName = userName;
    this.rightsChecker = rightsChecker;

    this.contentMode = LightTableContentMode.MEDIA_HIERARCHY;
    this.currentSearch = false;
    this.folderKey = folderKey;
    this.hierarchyModelDataProvider = hierarchyModelDataProvider;

    this.initStandardToolbars(true);

    // An editing model is opened only for a real node (key above 0). Any change in that model
    // marks the view dirty through the listener added before resetEditingModel installs it.
    if(this.folderKey != null && this.folderKey.getHirkeyi() > 0) {
      HierarchyModel hirModel = HierarchyModel.createEditingModel(List.of(this.folderKey), this.hierarchyModelDataProvider, this.locale, this.rightsChecker, this.navigationHelper);
      hirModel.addModelListener(event -> setDirty(true));
      resetEditingModel(hirModel);
    }
  }

  /**
   * The file action set and the search-folder filter toolbar exist only when data changes are
   * allowed. The export action is inserted at index size-1, for example at index 4 of five
   * standard actions, so it lands just before the last one. The loader is built last, with no
   * forced criteria.
   */
  private void initStandardToolbars(boolean allowDataChanging) {
    if(allowDataChanging) {
      createSearchFolderToolbar();
      createFileActionSet();
      this.exportMediaHierarchyAction.addListener(e -> exportMediaHierarchy());
      fileActionSet.addAction(this.exportMediaHierarchyAction, fileActionSet.getActions().size() - 1); // insert at a relatave location to the standard actions
    }

    this.customizeToolbar(allowDataChanging);
    createMasterDataTableLoader(null);
  }

  /**
   * With a folder key the provider builds a folder-based loader that runs the load-limit check as
   * a callback; otherwise it loads the fixed asset keys. The initial sort is set on the KEY column
   * with flag true, then initSortForDataLoader may return a different loader, and that returned
   * loader is what initializeTables binds all three presentations to.
   */
  private void createMasterDataTableLoader(String forceCriteria) {
    if(folderKey != null) {
      dataLoader = viewDataProvider.createMasterDataLoader(folderKey, forceCriteria, this::checkSearchfolderLoadLimitOnLoad);
    } else {
      dataLoader = viewDataProvider.createMasterDataLoader(assetKeys);
    }
    dataLoader.setInitialSorting(new IDataLoader.SortKey(MediaTableColumn.KEY.getId(), true));
    dataLoader = dataProvider.initSortForDataLoader(dataLoader, navigationHelper);
    initializeTables(dataLoader);
  }

  /**
   * Creates the view, print, cart, reactivation and order actions without listeners.
   * openInProofAction stays null unless asset proofing is visible, and customizeToolbar and
   * checkActionState both test it for null.
   */
  private void createViewAndOrderActions() {
    this.hideAssetAction = FACTORY.createAction(
      "actionHideAssets",
      "actionHideAssets",
      resourceMgr.getText(MediaActionsResId.LightTableRemoveAction_tooltiptext)
    );
    this.switchViewAction = FACTORY.createAction(
      "SwitchPresentationMode",
      "SwitchPresentationMode",
      resourceMgr.getText(DocumentsResId.ActionViewSelectModeTooltip)
    );
    this.selectAllAssetsAction = FACTORY.createAction(
      "SelectAllAssets",
      "SelectAllAssets",
      resourceMgr.getText(MediaResId.ActionSelectAllAssetsTooltip)
    );
    this.printAssetsAction = FACTORY.createAction(
        "PrintAction",
        "PrintAction",
        resourceMgr.getText(MediaResId.PrintImages)
    );
    // Each print option's id travels back in the action event as its additional option, and
    // printAssets passes that option to the PDF printer to pick the page grid.
    this.printAssetsAction.setAdditionalOptions(gePtrintOptions());
    this.addAllAssetsToCartAction = FACTORY.createAction(
      "AddSearchResultToCart",
      "AddSearchResultToCart",
      resourceMgr.getText(MediaResId.ActionAddSearchResultToCartTooltip)
    );
    this.reactivateLogicallyDeletedAsset= FACTORY.createAction(
        "ReactivateLogicallyDeletedAsset",
        "ReactivateLogicallyDeletedAsset",
       resourceMgr.getText(MediaActionsResId.UnDeleteMediaLogicalAction_tooltiptext)
    );
    this.showAssetOrdersAction = FACTORY.createAction(
      "showAssetOrders",
      "showAssetOrders",
      resourceMgr.getText(MediaResId.ActionShowAssetOrdersTooltip)
    );
    if(isAssetProofingEnabled()) {
      this.openInProofAction = FACTORY.createAction(
        "OpenAssetInProof",
        "OpenAssetInProof",
        resourceMgr.getText(ActionsResId.OpenAssetInProofTooltip)
    );
    }
  }

  private List<IMenuOption> gePtrintOptions() {
    List<IMenuOption> options = new ArrayList<>();
    options.add(createMenuOption(ImagePrintResId.PrintImagesDialog_1x1,"PrintAction1x1"));
    options.add(createMenuOption(ImagePrintResId.PrintImagesDialog_1x2,"PrintAction1x2"));
    options.add(createMenuOption(ImagePrintResId.PrintImagesDialog_2x3,"PrintAction2x3"));
    options.add(createMenuOption(ImagePrintResId.PrintImagesDialog_3x4,"PrintAction3x4"));
    options.add(createMenuOption(ImagePrintResId.PrintImagesDialog_4x6,"PrintAction3x6"));
    options.add(createMenuOption(ImagePrintResId.PrintImagesDialog_5x7,"PrintAction5x7"));
    options.add(createMenuOption(ImagePrintResId.PrintImagesDialog_6x8,"PrintAction6x8"));
    return options;
  }

  /**
   * Uses the current selection when it has keys. With nothing selected it preloads every row key
   * from the loader in its initial sort order, so printing without a selection covers the whole
   * result.
   */
  private List<BldKeyObj> getAssetKeys() {
    List<BldKeyObj> bldKeys = IAssetImportModelDataProvider.convertRowKeys(getMasterData().getValue());
    if (bldKeys.isEmpty()) {
      bldKeys = IAssetImportModelDataProvider.convertRowKeys(dataLoader.preloadRowDatas(dataLoader.getInitialSorting()));
    }
    return bldKeys;
  }

  /**
   * Writes a PDF into the public temp directory and opens it through the public temp URL. An empty
   * key list returns before any file is created, and any failure is logged and rethrown as
   * ComoRuntimeException.
   */
  private void printAssets(PropertiesGroupActionEvent event) {
    List<BldKeyObj> bldKeys = getAssetKeys();
    if (bldKeys.isEmpty()) {
      return;
    }
    try {
      // Specify: format, .pdf, temp directory etc..
      IMenuOption option = event.getAdditionalOption();
      File parentDir = new File(LagoContext.getPublicTempDirectoryPath());
      String dateTimeStr = CMDate.getCurrentDateTimeStamp();
      // createTempFile adds its own unique part between the prefix and ".pdf", so two prints with
      // the same timestamp do not overwrite each other.
      File outputFile = File.createTempFile("PrintAssets_" + dateTimeStr, ".pdf", parentDir);
      // The stream is closed by try-with-resources before the link is opened, so the PDF is
      // completely written when the browser requests it.
      try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
        LightTablePrinterPDF printer = new LightTablePrinterPDF(this.masterAccessor, this.cursorFactory, LagoContext.getPublicTempDirectoryPath());
        printer.printAssets(bldKeys, option, outputStream);
      }
      String pathURL = LagoContext.getPublicTempDirectoryUrl();
      String fileName = outputFile.getName();
      // Joins base URL and file name with exactly one slash: a base ending in "/tmp" gains
      // "/PrintAssets_….pdf", while a base ending in "/tmp/" only gains the file name.
      if (!pathURL.endsWith("/")) {
        pathURL += "/" + fileName;
      } else {
        pathURL += fileName;
      }
      openLink(pathURL);
    } catch (Exception e) {
      Logger.APPLICATION.error(e);
      throw new ComoRuntimeException(e);
    }
  }

  private IMenuOption createMenuOption(ImagePrintResId stringId, String id) {
    return MenuOption.createMenuOption(resourceMgr.getText(stringId), id);
  }

  /**
   * The zoom slider runs from 100 to 400 and starts at 100. Its value is passed to
   * previewData.setScale by the zoom listener, by the preview box resize listener and by
   * masterSelectionChanged.
   */
  private void createFurtherActions() {
    final double START_ZOOM=100.0;
    final int MIN_ZOOM = 100;
    final int MAX_ZOOM = 400;

    this.zoomAction = FACTORY.createSliderAction(
      "zoomPreviewSlider",
      "zoomPreviewSlider",
      resourceMgr.getText((ActionsResId.Zoom_tooltiptext)),
      START_ZOOM, MIN_ZOOM, MAX_ZOOM,
      true
    );
    this.newFolderAction = FACTORY.createAction(
      "newSearchFolderButton",
      StandardModuleViewAction.NEW.iconId,
      resourceMgr.getText(ActionsResId.NewSearchFolder_tooltiptext)
    );
    this.saveFolderAction = FACTORY.createAction(
      "saveSearchFolderButton",
      StandardModuleViewAction.SAVE.iconId,
      resourceMgr.getText(ActionsResId.SaveSearchFolder_tooltiptext)
    );
    this.exportMediaHierarchyAction = FACTORY.createAction(
      "exportSearchFolderButton",
      "exportSearchFolderButton",
      resourceMgr.getText(ActionsResId.ExportMediaHierarchy_tooltiptext)
    );
    this.discardFolderAction = FACTORY.createAction(
      "discardSearchFolderButton",
      StandardModuleViewAction.RESET.iconId,
      resourceMgr.getText(ActionsResId.DiscardSearchFolder_tooltiptext)
    );
    this.deleteFolderAction = FACTORY.createAction(
      "deleteSearchFolderButton",
      StandardModuleViewAction.DELETE.iconId,
      resourceMgr.getText(ActionsResId.DeleteSearchFolder_tooltiptext)
    );
    this.startSearchAction =  FACTORY.createAction(
      "startSearchButton",
      "startSearchButton",
      resourceMgr.getText(ActionsResId.Start_Search)
    );
    this.openCloseSFContentAction =  FACTORY.createAction(
      "openSearchFolderButton",
      "openSearchFolderButton",
      resourceMgr.getText(ActionsResId.Open_SearchFolder)
    );
    this.exportAssetsAction =  FACTORY.createAction(
      "downloadXLSXButton",
      "downloadXLSXButton",
      resourceMgr.getText(MediaResId.ExportAssetsTooltip)
    );
    this.administrativeTasksAction =  FACTORY.createAction(
        "administrativeTasksButton",
        "administrativeTasksButton",
      resourceMgr.getText(MediaResId.AdministrativeTasksTooltip)
    );

    // The option ids set here are the values administrativeTasksActionLsnr switches on: the three
    // recreation enum names select runRecreationTask, and the two toolbar constants select
    // physical deletion and cleanup.
    final ArrayList<IMenuOption> menuOptions = new ArrayList<>();
    menuOptions.add(
      MenuOption.createMenuOption(
        getResourceMgr().getText(AssetServerResId.FpoPreviewRecreation_FPO),
        FpoPreviewRecreationTypeEnum.FPO.name()
      )
    );
    menuOptions.add(
      MenuOption.createMenuOption(
        getResourceMgr().getText(AssetServerResId.FpoPreviewRecreation_Preview),
        FpoPreviewRecreationTypeEnum.PREVIEW.name()
      )
    );
    menuOptions.add(
      MenuOption.createMenuOption(
        getResourceMgr().getText(AssetServerResId.FpoPreviewRecreation_dialogTitle),
        FpoPreviewRecreationTypeEnum.FPO_AND_PREVIEW.name()
      )
    );
    menuOptions.add(
      MenuOption.createMenuOption(
        getResourceMgr().getText(MediaResId.AdministrativeTasksOptionPhysicalDeleteAsset),
        DamAssetsToolbarConfigItem.ACTION_DAM_ADMINISTRATIVE_TASKS_DELETE_PHYSICAL_ASSET
      )
    );
    menuOptions.add(
      MenuOption.createMenuOption(
        getResourceMgr().getText(MediaResId.AdministrativeTasksOptionCleanupLogicallyDeletedAssets),
        DamAssetsToolbarConfigItem.ACTION_DAM_ADMINISTRATIVE_TASKS_OPTION_CLEANUP_LOGICALLY_DELETED_ASSETS
      )
    );
    administrativeTasksAction.setAdditionalOptions(menuOptions);
    this.createAIKeyWords =  FACTORY.createAction(
        "createAIKeyWords",
        "createAIKeyWords",
      resourceMgr.getText(MediaResId.GenerateKeyWordsByAI)
    );
  }

  private boolean isAssetProofingEnabled()  {
    return LagoFeature.ASSET_PROOFING.isVisible();
  }

  private Boolean isClusterFeatureEnabled;
  /**
   * The central config flag is read once and cached in the Boolean field. The cluster actions stay
   * null when the flag is off, and customizeToolbar unboxes the cached value, so this method must
   * run before customizeToolbar.
   */
  private void createClusterActions() {
    if(this.isClusterFeatureEnabled == null) {
      this.isClusterFeatureEnabled = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
    }

    if(this.isClusterFeatureEnabled) {
      this.showClusterVariantsAction = FACTORY.createAction("ShowClusterVariants", "ShowClusterVariants",     resourceMgr.getText(MediaActionsResId.FindClusterVariantsAction_tooltiptext));
      this.showClusterVariantsAction.addListener(this::showClusterVariants);
      this.showOriginalOfClusterVariantAction = FACTORY.createAction("ShowOriginalOfClusterVariant", "ShowOriginalOfClusterVariant", resourceMgr.getText(MediaActionsResId.FindClusterVariantRootAction_tooltiptext));
      this.showOriginalOfClusterVariantAction.addListener(this::showOriginalOfClusterVariants);
    }
  }

  /**
   * Whether assets are waiting to be selected is evaluated from the session variable up front; the
   * list itself is consumed later by restoreAssetSelectionFromRuntimeFields during changeLayout.
   * Only search-folder mode subscribes to the search folder model, and cart availability is then
   * re-evaluated against the loader's preload total.
   */
  @Override
  public void postCreationAction(boolean noNextPostCreationCall) {
    boolean hasAssetsToSelect = navigationHelper.getSessionVariable(RuntimeFields.DAM_ASSETS_TO_SELECT) instanceof List<?> assetsToSelect && !assetsToSelect.isEmpty();
    super.postCreationAction(noNextPostCreationCall);

    if(contentMode == LightTableContentMode.FOR_KEYS) {
      if(hasAssetsToSelect) this.showDummyAssetView();
      setViewMode(getLastViewMode());
    }
    else if(contentMode == LightTableContentMode.SEARCH_FOLDER) {
      if(hasAssetsToSelect) this.showDummyAssetView();
      setViewMode(getLastViewMode());
      this.searchFolderViewModel.addModelListener(this::searchFolderModelListener);
    }
    else if(contentMode == LightTableContentMode.MEDIA_HIERARCHY) {
      setViewMode(getLastViewMode());
    }

    if(this.addAllAssetsToCartAction != null) {
      this.addAllAssetsToCartAction.setEnabled(dataLoader.getTotalNumberOfPreload() > 0);
    }
  }

  /**
   * While the search folder model is undoing a create, save and discard are disabled. Otherwise
   * starting a search needs a valid model and edit permission, saving needs a valid model, and
   * discard is always offered. Open/close and new-folder are unavailable while the folder itself
   * is still unsaved.
   */
  private void searchFolderModelListener(ModelChangeEvent event) {
    if(this.searchFolderViewModel.isModelInRevertCreate()) {
      saveFolderAction.setEnabled(false);
      discardFolderAction.setEnabled(false);
    } else {
      this.startSearchAction.setEnabled(this.searchFolderViewModel.isModelValid() && !this.cannotEditSearchCriteria);
      this.saveFolderAction.setEnabled(this.searchFolderViewModel.isModelValid());
      this.discardFolderAction.setEnabled(true);
    }
    this.openCloseSFContentAction.setEnabled(!this.newSearchFolder && !this.cannotEditSearchCriteria);
    this.newFolderAction.setEnabled(!this.newSearchFolder);
  }

  /**
   * After the base reset, a pending setDirty request from copy mode is applied and cleared, so the
   * copy stays dirty. duplicateMode follows the new model: true only for an EditAssetModel whose
   * interaction type is COPY.
   */
  @Override
  protected void resetEditingModel(IRemotelyAccessedPEModel editingModel, boolean internal) {
    super.resetEditingModel(editingModel, internal);
    if(this.setDirty) {
      this.setDirty(true);
      this.setDirty = false;
    }
    if(editingModel instanceof EditAssetModel editAssetModel && InteractionType.COPY.equals(editAssetModel.getInteractionType())) {
      duplicateMode = true;
    } else {
      this.duplicateMode = false;
    }
    if(mayCheckActionState()) checkActionState();
  }

  /**
   * Uses the first selected key; checkActionState enables this action only for a single selection.
   * The variants are copied into a new list so the selected asset can be inserted at index 0
   * without changing the list the provider returned, and the table then shows the selected asset
   * followed by its variants.
   */
  protected void showClusterVariants(PropertiesGroupActionEvent event) {
    if(this.masterData == null) return;
    List<String> masterSelection = this.masterData.getValue();
    BldKeyObj assetKey = new BldKeyObj(Integer.parseInt(masterSelection.get(0)));
    List<BldKeyObj> clusterVariants = new ArrayList<>();
    try {
      clusterVariants = dataProvider.getClusterVariants(assetKey);
      clusterVariants = new ArrayList<>(clusterVariants);
      clusterVariants.add(0, assetKey);
    } catch(ComoException e) {
      logAndThrowRTException(e);
    }
    updateLightTable(masterSelection, clusterVariants);
  }

  /**
   * Builds the list from the selected asset followed by its cluster original, when the provider
   * finds one. Without an original, only the selected asset is shown.
   */
  protected void showOriginalOfClusterVariants(PropertiesGroupActionEvent event) {
    if(this.masterData == null) return;
    List<String> masterSelection = this.masterData.getValue();
    BldKeyObj assetKey = new BldKeyObj(Integer.parseInt(masterSelection.get(0)));
    ArrayList<BldKeyObj> selectionAndOriginal = new ArrayList<BldKeyObj>();
    try {
      BldKeyObj original = dataProvider.getOriginalClusterAsset(assetKey);
      selectionAndOriginal.add(0, assetKey);

      if(original != null) selectionAndOriginal.add(original);
    } catch(ComoException e) {
      logAndThrowRTException(e);
    }
    updateLightTable(masterSelection, selectionAndOriginal);
  }

  /**
   * Replaces the loader with a key-based one for exactly the given assets, independent of the
   * view's own data provider, and sorts it by KEY with flag false after initSortForDataLoader. The
   * previous selection is then set on the presentation matching the stored view mode before it
   * becomes master data, and the layout is rebuilt.
   */
  private void updateLightTable(List<String> masterSelection, List<BldKeyObj> assetKeys) {
    if(assetKeys == null) return;

    PlaceholderDataProviderCursorFactory placeholderDataProvider = new PlaceholderDataProviderCursorFactory(this.cursorFactory);
    MediaForKeysViewModelDataProviderLFC dataProv = new MediaForKeysViewModelDataProviderLFC(masterAccessor, cursorFactory, placeholderDataProvider);
    dataLoader = dataProv.createMasterDataLoader(assetKeys.toArray(new BldKeyObj[0]));
    dataLoader = dataProvider.initSortForDataLoader(dataLoader, navigationHelper);
    dataLoader.setInitialSorting(new IDataLoader.SortKey(MediaTableColumn.KEY.getId(), false));

    initializeTables(dataLoader);

    if(masterSelection != null) lightTableData.setValue(masterSelection);
    ViewMode viewMode = getLastViewMode();
    var newMasterData = viewMode.equals(ViewMode.DETAILS) ? coverFlowData : viewMode.equals(ViewMode.PREVIEWS) ? lightTableData : tableData;
    newMasterData.setValue(masterSelection);
    this.setMasterData(newMasterData);

    changeLayout();
    if(mayCheckActionState()) checkActionState();
  }

  /**
   * Recreates all three presentations on the same loader and property id, so older instances are
   * discarded. The grid and cover flow share one status-bar content and one check-in upload item
   * action; the table gets neither. Double-clicking an item in the grid or the table opens the
   * detail preview.
   */
  private void initializeTables(IBasicDataLoader<MediaTO> dataLoader) {
    IFHBox content = dataProvider.createStatusbarActionContent(this, navigationHelper, assetKeys);

    IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
    lightTableData = FACTORY.createStructuredSelectForDataLoader(
      masterDataPropertyId,
      "",
      dataLoader
    );
    lightTableData.setControlType(ControlType.LIGHT_TABLE);
    lightTableData.setMultiselectionSupported(true);
    lightTableData.addDoubleClickEventListener(this.itemDoubleClickListener);
    lightTableData.setStatusBarActionContent(content);
    lightTableData.setCopyNPasteEnabled(false);
    lightTableData.setShowDefaultActionsWithCustom(true);

    coverFlowData = FACTORY.createStructuredSelectForDataLoader(
      masterDataPropertyId,
      "",
      dataLoader
    );
    coverFlowData.setControlType(ControlType.COVER_FLOW);
    coverFlowData.setMultiselectionSupported(true);
    coverFlowData.setStatusBarActionContent(content);
    coverFlowData.setCopyNPasteEnabled(false);
    coverFlowData.setShowDefaultActionsWithCustom(true);

    IPropertiesGroupUploadAction upload = FACTORY.createUploadAction("checkInAction", "checkInAction", resourceMgr.getText(LighttableResId.CheckinAsset));
    // The uploaded file is checked in against the item it was dropped on, which arrives as the
    // data argument and is cast to MediaTO.
    upload.setFileUploadedListener((file, realFileName, mimeType, data) -> LightTableListeners.lightTableCheckIn(this, (MediaTO)data, file, masterAccessor.getLFSClient()));
    List<IPropertiesGroupAction> actions = Arrays.asList(upload);
    this.lightTableData.setItemActions(actions);
    this.coverFlowData.setItemActions(actions);

    tableData = FACTORY.createStructuredSelectForDataLoader(
        masterDataPropertyId,
        "",
        dataLoader
    );

    tableData.setMultiselectionSupported(true);
    tableData.addDoubleClickEventListener(this.itemDoubleClickListener);
    tableData.setCopyNPasteEnabled(false);
  }
  
  /**
   * Sets the same single-key selection on all three presentations, so whichever one becomes master
   * data in DETAILS mode already holds it, then switches to DETAILS. A null asset only switches
   * the mode.
   */
  private void showImagePreview(MediaTO asset) {
    if(asset != null) {
      List<String> selection = Arrays.asList(Integer.toString(asset.getKey()));
      lightTableData.setValue(selection);
      coverFlowData.setValue(selection);
      tableData.setValue(selection);
    }
    setViewMode(ViewMode.DETAILS);
  }

  /**
   * Installs an empty placeholder editing model; a creation failure is logged and rethrown as a
   * runtime exception.
   */
  private void showDummyAssetView() {
    try {
      this.resetEditingModel(AssetImportModelFactory.createDummyView(dataProvider, locale));
    } catch (ComoException e) {
      logAndThrowRTException("Error during editing model creation", e);
    }
  }

  /**
   * Loader callback that only warns. For example, with a limit of 1000 and 1200 preloaded rows,
   * the LoadLimitExceeded text is shown with 1000 bound into it.
   */
  private void checkSearchfolderLoadLimitOnLoad() {
    if (dataLoader != null && dataLoader.getTotalNumberOfPreload() > searchFolderLoadLimit) {
      ResourceMgr resourceMgr = ResourceMgr.getInstance(masterAccessor.getLocale());

      String msg = CMResourceFormat.bind(resourceMgr.getText(MediaListResId.LoadLimitExceeded), searchFolderLoadLimit);
      simpleDialog.showMsg(msg);
    }
  }

  /**
   * Reads the stored "ViewMode" user setting and falls back to PREVIEWS when none is stored.
   */
  ViewMode getLastViewMode() {
    String modeStr = userSettingsAccessor.getValue("ViewMode", ViewMode.PREVIEWS.name());
    return ViewMode.getEnum(modeStr);
  }

  // ##################################

  private void createStepBackToolbar() {
    // Added only when a valid back URL was given. The tooltip appends the target module id, and a
    // navigation failure is logged and rethrown as a runtime exception.
    if(urlBack != null && urlBack.isValid()) {
      PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet("NavigationActionSet", resourceMgr.getText(PreLayoutViewResId.ActionSetView));

      IPropertiesGroupAction stepBackAction = FACTORY.createAction(
        "backButton",
        "backButton",
        resourceMgr.getText(ActionsResId.StepBackFromDAMActionToolTip) + urlBack.getModuleId()
      );
      stepBackAction.addListener(e -> {
        try {
          this.navigationHelper.navigateInternal(urlBack.getModuleId(), urlBack.getUrl());
        } catch (Exception ex) {
          logAndThrowRTException(getSimpleName(this) + " - Cannot navigate to " + urlBack.getModuleId() + "!", ex);
        }
      });

      viewActionSet.addAction(stepBackAction);
      addToToolbar(viewActionSet);
    }
  }

  /**
   * Builds the search-folder filter toolbar in search-folder mode only. Save and discard start
   * disabled until searchFolderModelListener sees a change, new is blocked while the folder itself
   * is new, and delete is offered only for a stored folder, not the current search.
   */
  private void createSearchFolderToolbar() {
    if(contentMode == LightTableContentMode.SEARCH_FOLDER) {
      PropertiesGroup viewActionGroup = new PropertiesGroup("SearchFolderActionSet");

      newFolderAction.addListener(this::newSearchFolderActionListener);
      newFolderAction.setEnabled(!newSearchFolder);
      viewActionGroup.addAction(newFolderAction);

      saveFolderAction.addListener(e -> searchFolder(true));
      saveFolderAction.setEnabled(false);
      viewActionGroup.addAction(saveFolderAction);

      // Discarding reloads the master data, which rebuilds the view and so drops the unsaved
      // criteria edits.
      discardFolderAction.addListener(e -> refreshMasterData());
      discardFolderAction.setEnabled(false);
      viewActionGroup.addAction(discardFolderAction);

      startSearchAction.addListener(this::startSearchActionListener);
      viewActionGroup.addAction(startSearchAction);

      openCloseSFContentAction.addListener(this::openCloseSFContentActionListener);
      viewActionGroup.addAction(openCloseSFContentAction);

      deleteFolderAction.addListener(this::deleteSearchFolderActionListener);
      deleteFolderAction.setEnabled(!currentSearch && !newSearchFolder);
      viewActionGroup.addAction(deleteFolderAction);

      addToToolBarFilter(viewActionGroup);
    }
  }

  private void newSearchFolderActionListener(PropertiesGroupActionEvent e) {
    navigationHelper.switchContentView(MAMViewNamespaces.VIEW_ID_SEARCH_FOLDER.getValue(), Arrays.asList(getSFKeyForNew()));
  }

  /**
   * With unsaved criteria it runs searchFolder(currentSearch): the current search passes true and
   * stores its criteria, while a stored folder passes false and runs the edited criteria without
   * saving them. Without unsaved criteria it just reloads.
   */
  private void startSearchActionListener(PropertiesGroupActionEvent e) {
    if (this.searchFolderViewModel.isDirty()) {
      this.searchFolder(currentSearch);
    } else {
      refreshMasterData();
    }
  }

  /**
   * The current search and stored folders keep separate visibility flags in the session: the
   * current search defaults to visible and stored folders default to hidden. The box height is
   * reset because the box may no longer be shown, and the layout is rebuilt.
   */
  private void openCloseSFContentActionListener(PropertiesGroupActionEvent e) {
    this.searchFolderBoxHeight = -1;
    if(currentSearch) {
      Boolean searchFolderVisibility = navigationHelper.getSessionVariable(RuntimeFields.DAM_CURRENT_SEARCH_CONTENT_VISIBLE) instanceof Boolean boolVal ? boolVal : true;
      navigationHelper.setSessionVariable(RuntimeFields.DAM_CURRENT_SEARCH_CONTENT_VISIBLE, !searchFolderVisibility);
    } else {
      Boolean searchFolderVisibility = navigationHelper.getSessionVariable(RuntimeFields.DAM_SEARCH_FOLDER_CONTENT_VISIBLE) instanceof Boolean boolVal && boolVal;
      navigationHelper.setSessionVariable(RuntimeFields.DAM_SEARCH_FOLDER_CONTENT_VISIBLE, !searchFolderVisibility);
    }
    setViewModeImpl(getLastViewMode());
  }

  private void deleteSearchFolderActionListener(PropertiesGroupActionEvent e) {
    if (contentMode == LightTableContentMode.SEARCH_FOLDER) {
      LightTableListeners.deleteSearchFolder(this, navigationHelper);
	}
  }

  /**
   * Works in media-hierarchy mode only. It asks for confirmation with the node's file and folder
   * counts filled into %FILES% and %FOLDERS%, and on OK starts the export. The download callback
   * is passed only when the checkbox was ticked, otherwise null.
   */
  public synchronized void exportMediaHierarchy() {
    if(this.contentMode == LightTableContentMode.MEDIA_HIERARCHY) {
      PropertiesGroup group = new PropertiesGroup(DialogFactory.DialogIds.SIMPLE_PROPERTY_DIALOG.name());
      group.setLayoutGroup(true);
      group.setHorizontalVertical(true);

      IHierarchyModelDataProvider.MediaHierarchyLog mediaHierarchyLog = hierarchyModelDataProvider.getMediaHierarchyLog(folderKey);
      String queryMessage = resourceMgr
        .getText(MediaResId.ExportMediaHierarchyQuery)
        .replace("%FILES%", String.valueOf(mediaHierarchyLog.fileCount()))
        .replace("%FOLDERS%", String.valueOf(mediaHierarchyLog.folderCount()))
      ;
      ILabelPropertyData textData = IF.getPropertyDataFactory().createLabelData(
        DefaultPropertyId.valueOf("ExportMediaHierarchyQuery"),
        queryMessage
      );
      group.addChild(textData);

      ITypedPropertyData<Boolean> openAfterConfirmation = FACTORY.createBooleanData(DefaultPropertyId.valueOf("OpenAfterConfirmation"));
      openAfterConfirmation.setDefaultName(resourceMgr.getText(MediaResId.OpenAfterConfirmation));
      openAfterConfirmation.setValue(false);
      group.addChild(openAfterConfirmation);

      simpleDialog.showCustomDialog(
        "",
        group,
        List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL),
        clickType -> {
          if(IPEDialog.ButtonId.OK.equals(clickType)) {
            boolean doDownload = Boolean.TRUE.equals(openAfterConfirmation.getValue());
            hierarchyModelDataProvider.exportMediaHierarchy(
              folderKey,
              doDownload ? simpleDialog::downloadLink : null
            );
          }
        }
      );
    }
  }

  /**
   * A hir key of -1 marks the folder as new. Its parent is the current folder key, or 0 without
   * one, and the global flag is inherited from the current provider's loader config when the
   * provider is a search folder provider.
   */
  private DAMSearchFolderParams getSFKeyForNew() {
    boolean folderisglobal = false;
    if(this.viewDataProvider instanceof ISearchFolderViewModelDataProvider sfProvider) {
      SearchAndThreadFolderConfigTO config = sfProvider.getLoaderData();
      folderisglobal = config.folderisglobal;
    }
    return new DAMSearchFolderParams(-1, folderKey != null ? folderKey.getHirkeyi() : 0, folderisglobal);
  }
  /**
   * Reacts only to MediaTO items and opens them in the detail preview.
   */
  private PEItemClickEvent.ItemClickListener itemDoubleClickListener = (event) -> {
    ITransferObject item = event.getItem();
    if(item instanceof MediaTO mediaTO) {
      this.showImagePreview(mediaTO);
    }
  };

  /**
   * The three view options share radio group "1", so selecting one deselects the others, and
   * getViewMode reads the mode back from that selection. View switching and hiding are always
   * present, the AI action only when its feature is visible, and everything else only when data
   * changes are allowed.
   */
  private void customizeToolbar(boolean allowDataChanging) {
    PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet("ViewActionSet", resourceMgr.getText(PreLayoutViewResId.ActionSetView));
    String groupId01 = "1";

    ArrayList<IMenuOption> viewOptions = new ArrayList<>();
    viewOptions.add(
      MenuOption.createRadioGroupOption(
        resourceMgr.getText(ViewsResId.ShowSimpleList),
        ViewMode.SIMPLE_LIST.name(),
        groupId01
      )
    );
    viewOptions.add(
      MenuOption.createRadioGroupOption(
        resourceMgr.getText(ViewsResId.ShowPreviews),
        ViewMode.PREVIEWS.name(),
        groupId01
      )
    );
    viewOptions.add(
      MenuOption.createRadioGroupOption(
        resourceMgr.getText(ViewsResId.ShowSimpleListWithPreview),
        ViewMode.DETAILS.name(),
        groupId01
      )
    );
    switchViewAction.setAdditionalOptions(viewOptions);
    switchViewAction.addListener(e -> {
      ViewMode newViewMode = ViewMode.getEnum(e.getAdditionalOption().getObjectId());
      setViewModeImpl(newViewMode);
    });
    viewActionSet.addAction(switchViewAction);
    
    hideAssetAction.addListener(this::handleHiddenThumbnails);
    viewActionSet.addAction(hideAssetAction);
    
    if(this.createAIKeyWords != null && LagoFeature.AI.isVisible()) {
      createAIKeyWords.addListener(e -> LightTableListeners.createAIKeyWords(this, getMasterSelection()));
      viewActionSet.addAction(createAIKeyWords);
    }

    if(allowDataChanging) {
      // Preloads every row key from the shared loader sorted by KEY with flag false and makes that
      // whole list the master selection.
      this.selectAllAssetsAction.addListener((e) -> {
        if(e.getSource() != null) {
          IDataLoader.SortKey sortKey = new IDataLoader.SortKey(MediaTableColumn.KEY.getId(), false);
          List<String> currentSelection = lightTableData.getDataLoader().preloadRowDatas(sortKey);
          masterData.setValue(currentSelection);
        }
      });
      viewActionSet.addAction(this.selectAllAssetsAction);

      this.printAssetsAction.addListener(this::printAssets);
      viewActionSet.addAction(this.printAssetsAction);

      this.addAllAssetsToCartAction.addListener(e -> LightTableListeners.addAllAssetsToCart(e, navigationHelper, lightTableData));
      viewActionSet.addAction(this.addAllAssetsToCartAction);

      if(this.isClusterFeatureEnabled) {
        viewActionSet.addAction(this.showClusterVariantsAction);
        viewActionSet.addAction(this.showOriginalOfClusterVariantAction);
      }

      if(this.openInProofAction != null) {
        this.openInProofAction.setEnabled(false);
        this.openInProofAction.addListener((event) -> redirectToProof());
        viewActionSet.addAction(this.openInProofAction);
      }

      // Reloads both asset-order navigation nodes before switching to the open-orders view,
      // passing the selected asset keys as plain integers.
      this.showAssetOrdersAction.addListener(e -> {
        List<BldKeyObj> bldKeys = IAssetImportModelDataProvider.convertRowKeys(getMasterData().getValue());
        navigationHelper.reloadTree(MAMNavigationNamespaces.NODE_ASSET_ORDERS.name(), false);
        navigationHelper.reloadTree(MAMNavigationNamespaces.NODE_OPEN_ASSET_ORDERS.name(), false);
        navigationHelper.switchContentView(
          MAMViewNamespaces.VIEW_OPEN_ASSET_ORDERS.getValue(),
          bldKeys.stream().map(bldKey -> bldKey.getBldkeyi()).toList()
        );
      });
      viewActionSet.addAction(this.showAssetOrdersAction);

      this.exportAssetsAction.addListener(e -> LightTableListeners.listenExportAssets(this));
      viewActionSet.addAction(this.exportAssetsAction);

      this.administrativeTasksAction.addListener(this::administrativeTasksActionLsnr);
      viewActionSet.addAction(this.administrativeTasksAction);

      this.reactivateLogicallyDeletedAsset.addListener(e -> undeleteLogicallyDeletedAsset());
      reactivateLogicallyDeletedAsset.setEnabled(false);
      viewActionSet.addAction(this.reactivateLogicallyDeletedAsset);

      addToToolbar(viewActionSet);

      viewActionSet = new PropertiesGroupActionSet("ZoomActionSet", resourceMgr.getText(PreLayoutViewResId.ActionSetView));
      // Only slider events change the preview scale, and only once the preview exists.
      this.zoomAction.addListener((e) -> {
        IPropertiesGroupAction source = e.getSource();
        if(source instanceof IPropertiesGroupSliderAction slider && previewData != null) {
          double val = slider.getValue();
          previewData.setScale(val);
        }
      });
      this.zoomAction.setEnabled(false);
      viewActionSet.addAction(this.zoomAction);
    }

    // When data changes are allowed the view set was already added and this variable now holds the
    // zoom set; otherwise this call adds the view set.
    addToToolbar(viewActionSet);
  }

  /**
   * Hands the selected keys to LightTableListeners and removes those rows from the table
   * presentation; an empty selection does nothing.
   */
  private void handleHiddenThumbnails(PropertiesGroupActionEvent e) {
    if(e.getSource() != null) {
      List<String> masterSelection = (this.masterData != null ? masterData.getValue(): Collections.emptyList());
      if(!masterSelection.isEmpty()) {
        LightTableListeners.handleHiddenThumbnails(masterSelection);
        tableData.setRowsToRemove(masterSelection);
      }
    }
  }
  
  /**
   * Dispatches on the chosen option's object id using keys converted from the current selection.
   * Any id not listed is turned into an IllegalArgumentException and rethrown through
   * logAndThrowRTException.
   */
  private void administrativeTasksActionLsnr(PropertiesGroupActionEvent evt) {
    if(evt.getAdditionalOption() instanceof MenuOption menuOption) {

      List<BldKeyObj> bldKeys = IAssetImportModelDataProvider.convertRowKeys(getMasterData().getValue());
      switch(menuOption.getObjectId()) {
        case "FPO":
        case "PREVIEW":
        case "FPO_AND_PREVIEW":
          runRecreationTask(evt, bldKeys);
          break;
        case "AdministrativeTasksOptionPysicalDeleteAsset":
          deletePhysicalAssets(evt, bldKeys);
          break;
        case "CLEANUP_LOGICALLY_DELETED_ASSETS":
          cleanupLogicallyDeletedAssets(bldKeys);
          break;
        default:
          IllegalArgumentException ex = new IllegalArgumentException("Illegal administrative tasks identifier!");
          logAndThrowRTException(ex.getMessage(),ex);
      }
    }
  }

  private void undeleteLogicallyDeletedAsset(){
    UndeleteLogicallyDeletedAsset undeleteLogicallyDeletedAsset = new UndeleteLogicallyDeletedAsset(this);
    List<BldKeyObj> bldKeys = IAssetImportModelDataProvider.convertRowKeys(getMasterData().getValue());
    undeleteLogicallyDeletedAsset.reactivateLogicallyDeletedAsset(bldKeys);
  }

  /**
   * Builds the criteria editor once and caches it. A stored folder loads its config from the
   * provider, the current search prefers the loader data kept in the session, and a new folder
   * starts from an empty config carrying only parent key and global flag. The folder key is passed
   * only for a stored folder.
   */
  protected IFLayoutContainer startEditSearchFolder() throws ComoException{
    if(this.searchFolderBox == null) {
      SearchAndThreadFolderConfigTO config;
      if(!newSearchFolder && this.viewDataProvider instanceof ISearchFolderViewModelDataProvider sfProvider) {
        if(LightTableContentMode.SEARCH_FOLDER.equals(contentMode) && currentSearch && navigationHelper.getSessionVariable(RuntimeFields.DAM_CURRENT_SEARCH_LOADERDATA) instanceof SearchAndThreadFolderConfigTO satfcTo) {
          config = satfcTo;
        } else {
          config = sfProvider.getLoaderData();
        }

      } else {
        config = new SearchAndThreadFolderConfigTO();
        config.hirhirkey = this.searchFolderParams.getHirHirKey();
        config.folderisglobal = this.searchFolderParams.isFolderGlobal();
      }
      // For example, params with hir key 0 give true here, which makes the editor work on the
      // current search and pass no folder key.
      boolean currentSearchVal = !newSearchFolder && searchFolderParams.getHirKey() == 0;
      this.searchFolderBox = searchFolderViewModel.createMAMSearchFolderContent(!newSearchFolder && !currentSearchVal ? folderKey : null, config, currentSearchVal);
      this.searchFolderBox.addResizeListener(this::searchFolderBoxResize);
    }
    return this.searchFolderBox;
  }

  /**
   * Uses only the first selected asset. The dialog's result supplies the project and document to
   * open in proof, and nothing happens with an empty selection.
   */
  private void redirectToProof() {
    List<BldKeyObj> bldKeys = IAssetImportModelDataProvider.convertRowKeys(getMasterData().getValue());
    if(bldKeys.isEmpty()) return;

    OpenAssetInProofDialog dialog = new OpenAssetInProofDialog(this.cursorFactory, this.masterAccessor, this.userSettingsAccessor, this.ktyKey, bldKeys.get(0));
    dialog.showDialog(result -> {
      openProofModule(result.projectKey(), result.documentKey());
    });
  }

  private void openProofModule(KatKeyObj projectKey, DokKeyObj documentKey) {
    try {
      // The back URL to DAM is embedded in the proof URL, so the proof module can navigate back to
      // this key type's DAM view.
      String urlBackToDAM = WebModuleURLTools.buildDAMBaseUrl(null, null, null, this.ktyKey);
      String urlTo = WebModuleURLTools.buildProofCorrectionDocumentUrl(null, null, null, this.ktyKey, projectKey, Arrays.asList(documentKey), new WebModuleUrl("DAM", urlBackToDAM));
      navigationHelper.navigateInternal("Proof", urlTo);
    } catch (ComoException ex) {
      String msg = getSimpleName(this) + " - Cannot open asset proof projectKey=" + projectKey + " and documentKey=" + documentKey;
      logAndThrowRTException(msg, ex);
    }
  }

  private void searchFolderBoxResize(IFComponentResizeEvent event) {
    List<ViewMode> supportedModes = List.of(ViewMode.DETAILS, ViewMode.PREVIEWS, ViewMode.SIMPLE_LIST);
    ViewMode viewMode = getLastViewMode();
    // The search folder height is recorded only for the three known modes; otherwise it is treated
    // as unknown (-1).
    this.searchFolderBoxHeight = supportedModes.contains(viewMode) ? event.getHeight() : -1;
    recalcBoxSize();
  }

  /**
   * The box is added when the session flag says visible, or always for a new folder, since its
   * criteria must be entered before saving. A NO_PERMISSION failure disables start search and
   * open/close and clears the model; every ComoException is logged and shown in an error dialog.
   */
  protected void insertSearchFolderBox(IFLayoutContainer destinationContaner) {
    try {
      Boolean searchFolderVisibility;
      if (currentSearch) {
        searchFolderVisibility = navigationHelper.getSessionVariable(RuntimeFields.DAM_CURRENT_SEARCH_CONTENT_VISIBLE) instanceof Boolean boolVal ? boolVal : true;
      } else {
        searchFolderVisibility = navigationHelper.getSessionVariable(RuntimeFields.DAM_SEARCH_FOLDER_CONTENT_VISIBLE) instanceof Boolean boolVal && boolVal;
      }
      if (contentMode == LightTableContentMode.SEARCH_FOLDER && searchFolderViewModel != null && (searchFolderVisibility || newSearchFolder)) {
        IFLayoutContainer sFolderBox = startEditSearchFolder();
        destinationContaner.addChild(sFolderBox);
      }
    } catch (ComoException e) {
      if (e.getErrorType() == ErrorType.NO_PERMISSION) {
        cannotEditSearchCriteria = true;
        startSearchAction.setEnabled(!cannotEditSearchCriteria);
        openCloseSFContentAction.setEnabled(!cannotEditSearchCriteria);
        searchFolderViewModel.clearModel();
      }
      String msg = "Error by search folder!";
      Logger.APPLICATION.error(msg, e);
      simpleDialog.showErrorDialog(msg, e);
    }
  }

  /**
   * Clears the cached current-search loader first. A global folder without the right to edit
   * global folders only shows a message. Otherwise the current search either saves its criteria (a
   * save disables save and discard) or runs them as forced criteria, while a regular folder is
   * handled by handleRegularSF. The resulting criteria rebuild the loader and the layout.
   */
  public synchronized void searchFolder(boolean saveSearch) {
    this.resetDataLoader();

    SearchAndThreadFolderConfigTO config = searchFolderViewModel.getFinalData();
    if(mayCreateGlobalSF(config)){
      simpleDialog.showMessage(
        resourceMgr.getText(DialogResId.Lago),
        resourceMgr.getText(CommonStringsResId.CommonStrings_noRightTitle),
        null
      );
    } else {
      String currentCriteria = null;
      AssetSearchDataProvider assetSearchDataProvider = new AssetSearchDataProvider(masterAccessor, cursorFactory, userName, true);
      if (currentSearch) {
        navigationHelper.setSessionVariable(RuntimeFields.DAM_DO_CURRENT_SEARCH, true);
        if (saveSearch) {
          this.searchFolderViewModel.saveCurrentSearchCriteria();
          this.saveFolderAction.setEnabled(false);
          this.discardFolderAction.setEnabled(false);
        } else {
          currentCriteria = config.criterias;
        }
      } else {
        currentCriteria = handleRegularSF(assetSearchDataProvider, config, saveSearch);
      }

      createMasterDataTableLoader(currentCriteria);

      setViewModeImpl(getLastViewMode());
      if(mayCheckActionState()) checkActionState();
    }
  }

  /**
   * Returns true when the folder is global and the user may not add or edit all search folders;
   * searchFolder then shows a message instead of searching.
   */
  private boolean mayCreateGlobalSF(SearchAndThreadFolderConfigTO config) {
    return config.folderisglobal && !this.rightsChecker.mayAddOrEditAllSearchfolders();
  }

  /**
   * For a stored folder it returns the edited criteria, and when saving it first updates the
   * folder and reloads its navigation node. A new folder is created instead and null is returned,
   * so the loader reads the criteria from the folder's key.
   */
  private String handleRegularSF(AssetSearchDataProvider assetSearchDataProvider , SearchAndThreadFolderConfigTO config, boolean saveSearch){
    if (!currentSearch) {
      if (!newSearchFolder) {
        if (!saveSearch) {
          return config.criterias;
        }
        assetSearchDataProvider.updateSearchFolder(config);
        navigationHelper.reloadTree(MAMNavigationNamespaces.getSearchFolderNodeId(config.hirkey), true);
        return config.criterias;
      } else {
        handleNewRegularSF(assetSearchDataProvider, config);
      }
    }
    return null;
  }

  /**
   * A global folder is created with an empty aspect and a private one with the user name. A
   * duplicate name shows a message and returns with the folder key unchanged; any other runtime
   * failure is rethrown.
   */
  private void handleNewRegularSF(AssetSearchDataProvider assetSearchDataProvider, SearchAndThreadFolderConfigTO config){
    if (newSearchFolder) {
      String aspect = config.folderisglobal ? "" : userName;
      String keyStr;
      try {
        keyStr = assetSearchDataProvider.createSearchFolder(config.foldername, aspect, config.criterias, config.hirhirkey);
      } catch(RuntimeException e) {
        if(e.getCause() instanceof ComoException comoEx && comoEx.getErrorType() == ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
          simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), resourceMgr.getText(ConfigurablePropertiesDialogResId.SaveConfigurationDialog_Name_Exists));
          return;
        } else {
          throw e;
        }
      }
      // The new key replaces the -1 placeholder in config, folder key and params. Both the parent
      // node (or the search-folder root when the parent is 0) and the new node are reloaded in the
      // navigation tree.
      config.hirkey = Integer.parseInt(keyStr);
      String parentSFKey = config.hirhirkey > 0 ? MAMNavigationNamespaces.getSearchFolderNodeId(config.hirhirkey) : MAMNavigationNamespaces.NODE_SEARCH_FOLDER.name();
      this.folderKey = new HirKeyObj(config.hirkey, 0);
      this.searchFolderParams = new DAMSearchFolderParams(config.hirkey, config.hirhirkey, config.folderisglobal);
      this.newSearchFolder = folderKey.getHirkeyi() == -1;
      navigationHelper.reloadTree(parentSFKey, true);
      navigationHelper.reloadTree(MAMNavigationNamespaces.getSearchFolderNodeId(config.hirkey), false);
    }
  }

  /**
   * Drops the cached current-search loader and its loader data from the session, so the next load
   * queries again.
   */
  public void resetDataLoader() {
    this.navigationHelper.setSessionVariable(RuntimeFields.DAM_CURRENT_SEARCH_DATALOADER, null);
    this.navigationHelper.setSessionVariable(RuntimeFields.DAM_CURRENT_SEARCH_LOADERDATA, null);
  }

  /**
   * Returns early when the mode is unchanged. Otherwise it only marks the option active on
   * switchViewAction, the same action whose listener calls setViewModeImpl.
   */
  void setViewMode(ViewMode newViewMode) {
    if(getViewMode() == newViewMode) return;

    this.zoomAction.setEnabled(false);
    this.switchViewAction.setAdditionalOptionActivated(newViewMode.name(), null);
  }

  /**
   * Carries the current selection over to the presentation for the new mode. The grid and the
   * cover flow copy the table's sort key, so the order stays the same across modes.
   */
  private void setMasterDataImpl(ViewMode newViewMode) {
    List<String> currentSelection = this.masterData != null ? this.masterData.getValue() : Collections.emptyList();
    IDataLoaderPropertyData<MediaTO> newMasterData = null;
    switch(newViewMode) {
      case SIMPLE_LIST:
        newMasterData = tableData;
        break;
      case PREVIEWS:
        newMasterData = lightTableData;
        lightTableData.setSortKey(tableData.getSortKey());
        break;
      case DETAILS:
        newMasterData = coverFlowData;
        coverFlowData.setSortKey(tableData.getSortKey());
        break;
      default:
        logAndThrowRTException("Unknown view mode: " + newViewMode);
        break;
    }

    if (newMasterData != null) {
      newMasterData.setValue(currentSelection);
      this.setMasterData(newMasterData);
    }
  }

  /**
   * The master data must be switched before changeLayout, because the layout adds the current
   * master data. The mode is saved afterwards, read back from the radio options.
   */
  void setViewModeImpl(ViewMode newViewMode) {
    this.zoomAction.setEnabled(false);
    this.setMasterDataImpl(newViewMode);
    this.changeLayout();
    this.saveLastViewMode();

    if(mayCheckActionState()) checkActionState();
  }

  /**
   * Clears the content area and rebuilds it. The list modes unregister the preview and stack the
   * optional search folder box above the master data, while DETAILS is built by enterDetailsMode.
   * Pending selections from the session are applied last, once master data is in place.
   */
  private void changeLayout() {
    this.getContentAreaLayout().removeAllChildren();

    ViewMode viewMode = getViewMode();

    IFVBox searchFolderAndMasterDataBox = FACTORY_LAYOUT.createVBox("SearchFolderAndMasterDataBox");
    searchFolderAndMasterDataBox.setPercentHeight(100);
    searchFolderAndMasterDataBox.addResizeListener(event -> {
      this.mainContentBoxHeight = event.getHeight();
      this.recalcBoxSize();
    });

    switch(viewMode) {
      case SIMPLE_LIST:
      case PREVIEWS: {
        if(getPropertyData(previewData.getId()) != null) this.unregisterPropertyData(previewData);
        insertSearchFolderBox(searchFolderAndMasterDataBox);
        addMasterDataToLayout(searchFolderAndMasterDataBox);
        this.getContentAreaLayout().addChild(searchFolderAndMasterDataBox);
        break;
      }
      case DETAILS:
        enterDetailsMode();
        break;
      default:
        logAndThrowRTException("Unknown view mode: " + viewMode);
        break;
    }

    restoreAssetSelectionFromRuntimeFields();
  }

  /**
   * The session variable is consumed even when there is no master data, so a stored selection is
   * applied at most once. Keys are mapped with MediaTO.createRealKey, and failures are only
   * logged.
   */
  private void restoreAssetSelectionFromRuntimeFields() {
    try {
      List<BldKeyObj> assetsToSelect = navigationHelper.getSessionVariable(RuntimeFields.DAM_ASSETS_TO_SELECT) instanceof List<?> alst ? (List<BldKeyObj>)alst : null;
      navigationHelper.setSessionVariable(RuntimeFields.DAM_ASSETS_TO_SELECT, null);
      if(assetsToSelect != null && this.masterData != null) {
        List<String> selection = assetsToSelect.stream().map(MediaTO::createRealKey).toList();
        this.masterData.setValue(selection);
      }
    } catch(Exception ex) {
      Logger.APPLICATION.error("Cannot restore asset selection from runtime fields!", ex);
    }
  }

  /**
   * In DETAILS the preview takes what the cover flow and search box leave: main 800, cover flow
   * 150 and search 200 give 450, and the result never drops below 10. In list modes, main 600 with
   * search 550 gives 50, which is raised to the 100 minimum.
   */
  private void recalcBoxSize() {
    ViewMode viewMode = getLastViewMode();
    boolean isPreview = isRecalcBoxSizeForPreview(viewMode);
    boolean isTable = isRecalcBoxSizeForTable(viewMode);

    if (isPreview) {
      int previewBoxHeight = mainContentBoxHeight - coverFlowBoxHeight;
      if (IFComponent.isValueSet(searchFolderBoxHeight)) {
        previewBoxHeight -= searchFolderBoxHeight;
      }
      if (previewBoxHeight < 10) {
        previewBoxHeight = 10;
      }
      this.previewBox.setHeight(previewBoxHeight);
    } else if (isTable) {
      int tableHeight = mainContentBoxHeight;
      if (IFComponent.isValueSet(searchFolderBoxHeight)) {
        tableHeight -= searchFolderBoxHeight;
      }
      if (tableHeight < 100) {
        tableHeight = 100;
      }

      if (ViewMode.PREVIEWS.equals(viewMode)) {
        lightTableData.setHeight(tableHeight);
      } else {
        tableData.setHeight(tableHeight);
      }
    }
  }

  /**
   * The preview height is recalculated only in DETAILS, once both main and cover flow heights are
   * known and the preview box exists.
   */
  private boolean isRecalcBoxSizeForPreview(ViewMode viewMode) {
    return ViewMode.DETAILS.equals(viewMode)
            && IFComponent.isValueSet(mainContentBoxHeight)
            && IFComponent.isValueSet(coverFlowBoxHeight)
            && previewBox != null;
  }

  /**
   * The table height is recalculated for the grid or the list once the main height is known; the
   * search box height is optional.
   */
  private boolean isRecalcBoxSizeForTable(ViewMode viewMode) {
    return (ViewMode.PREVIEWS.equals(viewMode)
           || ViewMode.SIMPLE_LIST.equals(viewMode)) && IFComponent.isValueSet(mainContentBoxHeight);
  }

  /**
   * Stacks the optional search folder box, the preview box at 100% height and the cover flow box
   * sized to its content. The preview is unregistered before being re-parented and registered
   * again at the end; each preview resize passes its size on as the preview's maximum and
   * reapplies the zoom.
   */
  private void enterDetailsMode() {
    IFVBox previewAndCoverFlowBox = FACTORY_LAYOUT.createVBox("PreviewAndCoverFlowBox");
    previewAndCoverFlowBox.setPercentHeight(100);
    previewAndCoverFlowBox.addResizeListener(event -> {
      this.mainContentBoxHeight = event.getHeight();
      this.recalcBoxSize();
    });
    insertSearchFolderBox(previewAndCoverFlowBox);
    if(getPropertyData(previewData.getId()) != null) this.unregisterPropertyData(previewData);
    previewBox = FACTORY_LAYOUT.createHBox("PreviewBox");
    previewBox.addResizeListener(event->{
      this.previewData.setMaxWidth(event.getWidth());
      this.previewData.setMaxHeight(event.getHeight());
      this.previewData.setScale(zoomAction.getValue());
    });
    previewBox.addChild(previewData);
    previewBox.setPercentHeight(100);
    previewAndCoverFlowBox.addChild(previewBox);

    IFHBox coverFlowBox = FACTORY_LAYOUT.createHBox("CoverFlowBox");
    coverFlowBox.setHeightUndefined();
    coverFlowBox.addResizeListener(event -> {
      var viewMode = getLastViewMode();
      this.coverFlowBoxHeight = ViewMode.DETAILS.equals(viewMode) ? event.getHeight() : -1;
      this.recalcBoxSize();
    });
    previewAndCoverFlowBox.addChild(coverFlowBox);
    addMasterDataToLayout(coverFlowBox);

    registerPropertyData(previewData);
    this.getContentAreaLayout().addChild(previewAndCoverFlowBox);
  }

  private void saveLastViewMode() {
    this.userSettingsAccessor.setValue("ViewMode", getViewMode().name());
  }

  /**
   * Returns null while no option is selected, for example before the first setViewMode;
   * setViewMode then never sees the new mode as equal and proceeds.
   */
  public ViewMode getViewMode() {
    Optional<IMenuOption> selected = this.switchViewAction.getOptions().stream().filter(IMenuOption::isSelected).findFirst();
    return selected.isPresent() ? ViewMode.getEnum(selected.get().getObjectId()) : null;
  }

  /**
   * For the current search with no pending updated assets, the cached loader is dropped, a fresh
   * search is requested and the incremental path is cancelled. Normally the navigation selection
   * is reloaded; after saveChanges set ignoreNextFullReload, the tables are rebuilt on the
   * existing loader instead.
   */
  @Override
  public void refreshMasterData() {
    List<?> toRefreshKeys = navigationHelper.getSessionVariable(RuntimeFields.DAM_ASSETS_TO_UPDATE) instanceof List<?> keys ? keys : null;
    if(currentSearch && (toRefreshKeys == null || toRefreshKeys.isEmpty())) {
      resetDataLoader();
      navigationHelper.setSessionVariable(RuntimeFields.DAM_DO_CURRENT_SEARCH, true);
      this.ignoreNextFullReload = false;
    }
    this.duplicateMode = false;
    if(!this.ignoreNextFullReload) {
      navigationHelper.reloadSelection();
    } else {
      this.ignoreNextFullReload = false;
      this.initializeTables(this.dataLoader);
      this.changeLayout();
      if(mayCheckActionState()) checkActionState();
    }
  }

  /**
   * Empty or missing selections count as empty. Cluster, AI and proof actions need exactly one
   * selected asset; hide, admin tasks and orders need a selection; print and add-to-cart need rows
   * in the loader. Reactivation is updated only when something is selected.
   */
  @Override
  protected void checkActionState() {
    if(!mayCheckActionState()) return;

    List<String> masterSelection = null;
    if(this.masterData != null) masterSelection = masterData.getValue();
    if(masterSelection == null) masterSelection = Collections.emptyList();

    checkStandardActionState(masterSelection);
    if(this.exportMediaHierarchyAction != null) {
      this.exportMediaHierarchyAction.setEnabled(
        contentMode == LightTableContentMode.MEDIA_HIERARCHY && folderKey != null && folderKey.getHirkeyi() > 0
      );
    }
    if(this.showClusterVariantsAction != null) this.showClusterVariantsAction.setEnabled(masterSelection.size() == 1);
    if(this.showOriginalOfClusterVariantAction != null) this.showOriginalOfClusterVariantAction.setEnabled(masterSelection.size() == 1);
    if(this.administrativeTasksAction != null) this.administrativeTasksAction.setEnabled(!masterSelection.isEmpty());
    if(this.showAssetOrdersAction != null) this.showAssetOrdersAction.setEnabled(!masterSelection.isEmpty() && this.hasAssetOrdersInSelection);
    if(this.addAllAssetsToCartAction != null) {
      this.addAllAssetsToCartAction.setEnabled(dataLoader.getTotalNumberOfPreload() > 0);
    }
    if(this.printAssetsAction != null) {
      this.printAssetsAction.setEnabled(dataLoader.getTotalNumberOfPreload() > 0);
    }
  
    if (this.reactivateLogicallyDeletedAsset!=null && !masterSelection.isEmpty()){
      this.reactivateLogicallyDeletedAsset.setEnabled(hasLogicallyDeletedAssetsInSelection);
    }
    if(this.hideAssetAction != null) {
      this.hideAssetAction.setEnabled(!masterSelection.isEmpty());
    }
    if(this.createAIKeyWords != null) {
      this.createAIKeyWords.setEnabled(masterSelection.size() == 1);
    }
    if(this.openInProofAction != null) {
      this.openInProofAction.setEnabled(masterSelection.size() == 1);
    }
  }

  /**
   * Only file actions whose ids map to a StandardModuleViewAction are touched. For example, save
   * needs dirty and valid details, copy needs one selected item outside duplicate mode, and
   * refresh is unavailable in asset-key mode.
   */
  protected void checkStandardActionState(List<String> masterSelection) {
    if(!mayCheckActionState()) return;

    boolean dirty = isDirty();
    boolean valid = isDetailsModelValid();

    for(IPropertiesGroupAction groupAction : fileActionSet.getActions()) {
      boolean enabled = false;
      StandardModuleViewAction action = StandardModuleViewAction.getEnum(groupAction.getObjectId());
      if(action == null) continue;

      switch(action) {
        case DELETE:
          enabled = (!dirty && !newSearchFolder);
          break;
        case COPY:
          enabled = masterSelection.size() == 1 && !newSearchFolder && !this.duplicateMode;
          break;
        case SAVE:
          enabled = dirty && valid;
          break;
        case NEW:
          enabled = !dirty && contentMode == LightTableContentMode.MEDIA_HIERARCHY && !newSearchFolder && !currentSearch;
          break;
        case REFRESH:
          enabled = !dirty && contentMode != LightTableContentMode.FOR_KEYS;
          break;
        case RESET:
          enabled = dirty;
          break;
        default:
          enabled = true;
          break;
      }
      groupAction.setEnabled(enabled);
    }
  }

  /**
   * Media-hierarchy mode may delete the node or its assets; the other two modes only delete
   * assets.
   */
  @Override
  public void delete(List<String> masterSelection) throws ComoException {
    if(this.contentMode == LightTableContentMode.MEDIA_HIERARCHY) {
      deleteMediaHierarchyContext(masterSelection);
    } else if (this.contentMode == LightTableContentMode.SEARCH_FOLDER ||
               this.contentMode == LightTableContentMode.FOR_KEYS) {
      deleteRemoveAssets(masterSelection, true);
    }
  }

  /**
   * With nothing selected and a folder open, the folder node itself is deleted; otherwise the
   * selected assets get the delete-or-deassign dialog.
   */
  protected void deleteMediaHierarchyContext(List<String> masterSelection) throws ComoException {
    if(!rightsChecker.createImageRightsChecker().mayEditMediaHierarchy()){
      showNoPermissionWarning();
      return;
    }
    if(masterSelection.isEmpty() && this.folderKey != null) {
      deleteMediaHierarchy();
    } else {
      deleteRemoveAssets(masterSelection, false);
    }
  }

  /**
   * Deletes only a node with no children and no assignments, after confirmation. The node's data
   * is read before deletion because its parent key is needed afterwards to reload the parent's
   * navigation node.
   */
  protected void deleteMediaHierarchy() throws ComoException{
    if(!rightsChecker.createImageRightsChecker().mayEditMediaHierarchy()){
      showNoPermissionWarning();
      return;
    }
    if(this.folderKey != null) {
      if(isHierarchyAbleToDelete()) {
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton-> {
          if(pressedButton == IPEDialog.ButtonId.OK) {
            try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
              HierarchyTO[] hirData = MediaHierarchyAssets.getHierarchies(sqlAccess, new HirKeyObj[]{new HirKeyObj(folderKey.getHirkeyi(), 0)});
              MediaHierarchyAssets.deleteHierarchy(sqlAccess, folderKey.getHirkeyi());
              navigationHelper.reloadTree(MAMNavigationNamespaces.getMediaHierarchyNodeId(hirData[0].getParentKey()), false);
            } catch(ComoException e) {
              Logger.APPLICATION.error(e.getMessage());
              simpleDialog.showErrorDialog(resourceMgr.getText(MediaResId.MAM_deleteNodeFailed), null);
            }
          }
        };
        simpleDialog.showConfirmDialog("", resourceMgr.getText(MediaResId.MAM_deleteNode), buttonClickListener, List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL));
      } else {
        simpleDialog.showMsg(resourceMgr.getText(MediaResId.MAM_deleteNodeNotEmpty));
      }
    }
  }

  /**
   * Non-numeric keys are dropped before conversion. Plain delete asks a yes/no question and calls
   * the listener only on OK. In a folder, a three-button dialog offers delete (OK), deassign (NO)
   * or cancel, and every button is passed to the listener.
   */
  protected void deleteRemoveAssets(List<String> masterSelection, boolean deleteOnly) {
    if(!masterSelection.isEmpty()) {
      String question = null;
      List<BldKeyObj> selectedKeys = masterSelection
        .stream()
        .filter(key -> !StringUtils.isEmpty(key) && key.matches("\\d+"))
        .map(key -> new BldKeyObj(Integer.parseInt(key)))
        .toList();
      if(deleteOnly) {
        question = resourceMgr.getText(MediaResId.MediaController_ConfirmDeleteMsg);
        simpleDialog.showConfirmDialog("", question, (clickType) -> {
            if(IPEDialog.ButtonId.OK.equals(clickType)) {
                DeleteOrDeassignQuestionDialogListener dialogListener = new DeleteOrDeassignQuestionDialogListener(this, selectedKeys);
                dialogListener.dialogClosed(clickType);
            }
          }
        );
      } else if(this.folderKey != null) {
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
          DeleteOrDeassignQuestionDialogListener dialogListener = new DeleteOrDeassignQuestionDialogListener(this, selectedKeys);
          dialogListener.dialogClosed(pressedButton);
        };

        // The listener is built first, but the dialog is shown only after the edit-hierarchy right
        // is confirmed.
        if(!this.rightsChecker.createImageRightsChecker().mayEditMediaHierarchy()){
          showNoPermissionWarning();
          return;
        }
        question = resourceMgr.getText(
          masterSelection.size() == 1 ?
          MediaResId.MAM_deleteOrDeassignQuestionSingle :
          MediaResId.MAM_deleteOrDeassignQuestionMulti
        );

        PropertiesGroup group = PropertiesGroup.createLayoutGroup("DIALOG", true);
        group.addChild(
          IF.getPropertyDataFactory().createLabelData(
            DefaultPropertyId.valueOf(MediaResId.MediaController_ConfirmDeleteMsg.name()),
            question
          )
        );
        group.setHeight(100);

        IPopupWindowView dialog = simpleDialog.showCustomDialog("", group, new ArrayList<>(), buttonClickListener);
        dialog.addControl(IPEDialog.ButtonId.OK, resourceMgr.getText(MediaResId.MAM_deleteButton));
        dialog.addControl(IPEDialog.ButtonId.NO, resourceMgr.getText(MediaResId.MAM_deassignButton));
        dialog.addControl(IPEDialog.ButtonId.CANCEL);
      }
    }
  }

  /**
   * A node counts as deletable only when it has no child nodes visible to this user and no global
   * image-hierarchy assignments for its variant.
   */
  private boolean isHierarchyAbleToDelete() throws ComoException {
    try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
      HierarchyTO[] hierarchy = MediaHierarchyAssets.getChildren(
        sqlAccess,
        this.folderKey.getHirkeyi(),
        this.folderKey.getHirvarkeyi(),
        this.userName
      );
      if(hierarchy.length > 0) return false;

      List<HierarchyAssignmentTO> assignment = MediaHierarchyAssets.getHierarchyAssignments(
        sqlAccess,
        0,
        HirMasterTypeEnum.MASTER_GLOBAL.value,
        HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value,
        this.folderKey.getHirkeyi(),
        new int[]{this.folderKey.getHirvarkeyi()}
      );
      if(!assignment.isEmpty()) return false;

      return true;
    }
  }

  /**
   * Only media-hierarchy mode can create new objects, namely a child node under the current
   * folder.
   */
  @Override
  public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
    if(this.contentMode == LightTableContentMode.MEDIA_HIERARCHY) {
      return createEditingModelForNewModeMediaHierarchyContext();
    }
    return null;
  }

  protected IRemotelyAccessedPEModel createEditingModelForNewModeMediaHierarchyContext() {
    if(!rightsChecker.createImageRightsChecker().mayEditMediaHierarchy()){
      showNoPermissionWarning();
      return null;
    }
    hierarchyModel = HierarchyModel.createCreationModel(folderKey, this.hierarchyModelDataProvider, locale, this.rightsChecker, HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY, HirMasterTypeEnum.MASTER_GLOBAL, this.navigationHelper);
    return hierarchyModel;

  }

  /**
   * In hierarchy mode, with a hierarchy model already open and a selection present, it edits the
   * selected nodes, and the first one becomes the folder key. Otherwise it opens an asset edit
   * model, drops any hierarchy model, and records every changed property value in
   * propertyIdValueMap.
   */
  @Override
  protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
    if(this.contentMode == LightTableContentMode.MEDIA_HIERARCHY && hierarchyModel != null && editedMasterObjects != null && !editedMasterObjects.isEmpty()) {
      List<HirKeyObj> hirKeys = editedMasterObjects.stream().map(s -> new HirKeyObj(Integer.valueOf(s), 0)).toList();
      hierarchyModel = HierarchyModel.createEditingModel(hirKeys, this.hierarchyModelDataProvider, locale, this.rightsChecker, this.navigationHelper);
      folderKey = hirKeys.get(0);
      return hierarchyModel;
    }

    if(editedMasterObjects == null) return null;

    List<BldKeyObj> bldKeys = IAssetImportModelDataProvider.convertRowKeys(editedMasterObjects);
    hierarchyModel = null;
    propertyIdValueMap.clear();

    IRemotelyAccessedPEModel assetModel = AssetImportModelFactory.createAssetForEdit(dataProvider, locale, userName, bldKeys, masterAccessor.getLFSClient(), cursorFactory);
    assetModel.addModelListener((ModelChangeEvent event) -> {
      if (event.getType() == ModelChangeEvent.ModelChangeType.PROPERTIES_CHANGED) {
        IPropertyData property = assetModel.getPropertyData(event.getPropertyId());
        if (property != null && property.isChanged()) {
          propertyIdValueMap.put(event.getPropertyId(), property.getValue());
        }
      }
    });

    return assetModel;
  }

  /**
   * Hierarchy mode reuses the open hierarchy model. Asset copying needs a selection and the copy
   * right. The view is marked dirty now, and setDirty makes resetEditingModel mark it again after
   * the base class resets the model.
   */
  @Override
  public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
    if(this.contentMode == LightTableContentMode.MEDIA_HIERARCHY && hierarchyModel != null) {
      return hierarchyModel;
    }

    if(masterSelection == null || masterSelection.isEmpty()) return null;

    if(!rightsChecker.createImageRightsChecker().mayCopyImage()){
      showNoPermissionWarning();
      return null;
    }
    List<BldKeyObj> bldKeys = IAssetImportModelDataProvider.convertRowKeys(masterSelection);
    this.hierarchyModel = null;

    setDirty(true);
    this.setDirty = true;
    this.duplicateMode = true;
    if(mayCheckActionState()) checkActionState();
    return AssetImportModelFactory.createAssetEditViewForCopy(dataProvider, locale, userName, bldKeys, masterAccessor.getLFSClient(), cursorFactory);
  }

  /**
   * For the current search, the edited keys are put in the session for updating and reselecting.
   * Otherwise only those rows are invalidated in the shared loader and the next refresh is told to
   * reuse it. The base class then performs the save.
   */
  @Override
  public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
    if(getDetailsModel() instanceof EditAssetModel eam) {
      List<BldKeyObj> bldKeys = eam.getAssetKeys();
      if (currentSearch && !bldKeys.isEmpty()) {
        navigationHelper.setSessionVariable(RuntimeFields.DAM_ASSETS_TO_UPDATE, bldKeys);
        navigationHelper.setSessionVariable(RuntimeFields.DAM_ASSETS_TO_SELECT, bldKeys);
      } else if(this.lightTableData != null && this.coverFlowData != null && !bldKeys.isEmpty()) {
        if(!bldKeys.isEmpty()) lightTableData.getDataLoader().setInvalidRowDatas(bldKeys.stream().map(MediaTO::createRealKey).toList());
        this.ignoreNextFullReload = true;
      }
    }
    return super.saveChanges(progressMonitor, answer);
  }

  boolean isAssetEditingEnabled() {
    return this.isAssetEditingEnabled;
  }

  void setAssetEditingEnabled(boolean enabled) {
    this.isAssetEditingEnabled = enabled;
  }

  /**
   * Loads one row of asset data for the key; a failure is logged and rethrown unchecked.
   */
  private BidData getBidData(TypedKey bldKey) {
    try {
      try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
        return DataSetTools.getRow(sqlAccess, BidData.class, new AbstractDataSet[]{new BldKeyObj(bldKey.getObjectKey()),new BidData()});
      }
    } catch (ComoException e) {
      String message = "Cannot load asset data!";
      Logger.APPLICATION.error(message, e);
      throw new ComoRuntimeException(message, e);
    }
  }

  /**
   * An empty selection installs the placeholder model. In DETAILS with exactly one asset, the
   * preview gets its key, size, file and scale, and the deleted badge when the loaded row is
   * invalid or deleted; zoom is allowed only for non-playable assets. Any other case clears the
   * preview and disables zoom.
   */
  @Override
  public void masterSelectionChanged(List<String> masterSelection) {
    if(hierarchyModel != null) masterSelection.clear();
    if(masterSelection == null || masterSelection.isEmpty()) {
      showDummyAssetView();
    }

    this.hasAssetOrdersInSelection = masterSelection != null && !masterSelection.isEmpty();
    if (masterSelection != null && !masterSelection.isEmpty()) {
      List<BldKeyObj> bldKeys = IAssetImportModelDataProvider.convertRowKeys(masterSelection);
      this.hasAssetOrdersInSelection = EditAssetOrderDataProvider.hasAssetOrders(this.cursorFactory, this.masterAccessor, bldKeys);
      this.hasLogicallyDeletedAssetsInSelection = !UndeleteLogicallyDeletedAsset.getLogicallyDeletedAssets(this.cursorFactory,bldKeys).isEmpty();
    }

    if(getViewMode() == ViewMode.DETAILS && masterSelection != null && masterSelection.size() == 1) {
      TypedKey bldKey = IAssetImportModelDataProvider.convertRowKey(masterSelection.get(0));
      previewData.setObjectKey(bldKey);
      BidData bidData = getBidData(bldKey);
      previewData.setWidth(bidData.getBidbrei());
      previewData.setHeight(bidData.getBidhoei());
      boolean isPlayable = isAssetVideo(bidData.getBidftyc()) || isAssetAudio(bidData.getBidftyc());

      List<MediaTO> seletedItems = dataLoader.loadCompleteRowDatas(masterSelection);
      MediaTO asset = seletedItems.isEmpty() ? null : seletedItems.get(0);
      boolean deletedIndicator = asset != null && (!asset.isValid() || asset.isDeleted());

      setPreviewAndFileType(bidData);
      previewData.setScale(zoomAction.getValue());
      previewData.setDeletedIndicator(deletedIndicator);

      this.zoomAction.setEnabled(!isPlayable);
    }
    else {
      previewData.setObjectKey(null);
      previewData.setPreviewURL(null);
      previewData.setFileType("");
      previewData.setDeletedIndicator(false);

      this.zoomAction.setEnabled(false);
    }

    if(mayCheckActionState()) checkActionState();
  }

  /**
   * True when the file type equals one of the listed video formats' uiName, ignoring case; a null
   * type never matches.
   */
  public static boolean isAssetVideo(String fileType) {
    return VIDEO_FORMATS.stream().anyMatch(format -> format.uiName.equalsIgnoreCase(fileType));
  }

  public static boolean isAssetAudio(String fileType) {
    return AUDIO_FORMATS.stream().anyMatch(format -> format.uiName.equalsIgnoreCase(fileType));
  }
  /**
   * Starts at -1, so a null descriptor or an unconfigured client reports false. A link service
   * exception supplies its own error code, and other exceptions use a fixed nonzero code; only
   * code 0 means the file exists.
   */
  public boolean lfsContainsFile(LFSRequestDescriptor descriptor) {
    int lfsError = -1;
    if (descriptor != null) {
      try {
        LFSClient client = masterAccessor.getLFSClient();
        if (client.isConfigured()) {
          lfsError = client.exist(descriptor.getKey(), descriptor.getFileType().name, false, new int[1]);
        }
      } catch (Exception e) {
        Logger.APPLICATION.error("Error by getting file from lfs over rest!", e);
        if (e instanceof LinkFileServiceClient.LinkFileServiceException exc) {
          lfsError = exc.getLFSError();
        } else {
          lfsError = 7;
        }
      }
    }
    return lfsError == 0;
  }
  /**
   * Assets that are neither playable nor images show a preview blob with the generic binary mime
   * type. Playable assets point at the high-resolution file and images at the preview file, and
   * the URL stays empty when LFS does not hold that file.
   */
  protected void setPreviewAndFileType(BidData bidData) {
    boolean isPlayable = isAssetVideo(bidData.getBidftyc()) || isAssetAudio(bidData.getBidftyc());
    boolean isImage=this.isAssetImage(bidData.getBidftyc());
    if(!isPlayable && !isImage) {
     String previewBlob = MediaPacker.getPreviewBlob(masterAccessor.getLFSClient(), bidData.getBidkeyi());
     previewData.setPreviewURL(previewBlob);
     previewData.setFileType(MimeType.APPLICATION_BIN.name());
    } else {
      LagoSession session = LagoSession.getCurrent();
      LFSRequestDescriptor descriptor = LFSRequestDescriptor.createLFSRequestDescriptor(
        session.getSid(),
        isPlayable ? FileTypes.TYPE_HIRES : FileTypes.TYPE_PREV,
        bidData.getBidkeyi()
      );
      String url = lfsContainsFile(descriptor) ? RestUrlFactory.getLfsUrl(LagoContext.getRestServiceUrl(), descriptor, masterAccessor.getPwCrypt()) : "";
      previewData.setPreviewURL(url);
      previewData.setFileType(bidData.getBidftyc());
    }
  }
  /**
   * Blank types and names that are not Format constants, which make valueOf throw, count as not an
   * image.
   */
  private boolean isAssetImage(String fileType) {
    if(StringUtils.isBlank(fileType)) return false;
    try {
      FormatDetector.Format format = FormatDetector.Format.valueOf(fileType.trim().toUpperCase());
      if (format == null) return false;
      return FormatDetector.MediaClass.IMAGE.value.equals(format.mediaClass);
    } catch (IllegalArgumentException ex) {
      return false;
    }
  }
  public IMasterAccessor getMasterAccessor() {
    return masterAccessor;
  }

  public IMasterDataAccessor getMasterDataAccessor() {
    return this.masterAccessor.getMasterDataAccessor();
  }

  public CMCursorFactory getCursorFactory() {
    return cursorFactory;
  }

  public HirKeyObj getFolderKey() {
    return this.folderKey;
  }

  public LightTableContentMode getContentMode() {
    return contentMode;
  }
  
  public RightsChecker getRightsChecker() {
    return this.rightsChecker;
  }

  @Override
  public ConfigurableUiItem getToolbarConfigurationId() {
    return TOOLBAR_CONFIG_ID;
  }

  public IDataLoaderPropertyData<MediaTO> getLightTableData() {
    return this.lightTableData;
  }
  public IDataLoaderPropertyData<MediaTO> getTableData() {
    return this.tableData;
  }
  public IDataLoaderPropertyData<MediaTO> getCoverFlowData() {
    return this.coverFlowData;
  }

  public AbstractSimpleDialog getSimpleDialog() {
    return simpleDialog;
  }

  /**
   * Needs the physical-delete option, a non-empty selection and image admin rights, then asks for
   * confirmation before deleting.
   */
  private void deletePhysicalAssets(PropertiesGroupActionEvent e, List<BldKeyObj> selectedAssetKeys) {
    if(e.getAdditionalOption() instanceof MenuOption menuOption &&
            (menuOption.getObjectId().equals("AdministrativeTasksOptionPysicalDeleteAsset") && !selectedAssetKeys.isEmpty())) {
      if(!rightsChecker.createImageRightsChecker().mayAdminImages()){
        showNoPermissionWarning();
      }
      else {
        var dialogText = resourceMgr.getText(SpecialTasksResId.SpecialTasks_Physical_Asset_Delete_Message);
        simpleDialog.showConfirmDialog("", dialogText, clickType -> {
          deletePhysicalAssetsDialogLstr(clickType, selectedAssetKeys);
        });
      }
    }
  }

  /**
   * Acts only on OK and when the session has a user. After deletion the current search's cached
   * loader is dropped before refreshing, so the removed assets are not served from the cache.
   */
  private void deletePhysicalAssetsDialogLstr(IPEDialog.ButtonId clickType, List<BldKeyObj> selectedAssetKeys) {
    if(IPEDialog.ButtonId.OK.equals(clickType)) {
      try {
        LagoUser user = LagoSession.getCurrent().getUser();
        if (user != null) {
          dataProvider.deletePhysicalAssets(selectedAssetKeys, user);
          if(currentSearch) {
            resetDataLoader();
          }
          refreshMasterData();
        }
      } catch (ComoException ex) {
        Logger.APPLICATION.error(ex.getMessage(), ex);
        var errorMessage = resourceMgr.getText(SpecialTasksResId.SpecialTasks_errNotAll);
        simpleDialog.showErrorDialog(errorMessage, ex);
      }
    }
  }

  /**
   * Requires image admin rights and creates one recreation job per asset on a single cursor. The
   * option id names the enum constant, for example "PREVIEW" gives
   * FpoPreviewRecreationTypeEnum.PREVIEW; a ComoException is shown in an error dialog.
   */
  private void runRecreationTask(PropertiesGroupActionEvent e, List<BldKeyObj> assetKeys) {
    if(!assetKeys.isEmpty()) {
      if(!rightsChecker.createImageRightsChecker().mayAdminImages()){
        showNoPermissionWarning();
      }
      else {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
          TransferServerJobCreator tsjCreator = new TransferServerJobCreator(sqlAccess);
          for(BldKeyObj bldKey: assetKeys) {
            tsjCreator.createFpoPreviewRecreationJob(
              bldKey,
              Enum.valueOf(
                FpoPreviewRecreationTypeEnum.class,
                e.getAdditionalOption().getObjectId()
              )
            );
          }
        } catch(ComoException e1) {
          this.simpleDialog.showErrorDialog("", e1);
        }
      }
    }
  }

  /**
   * The selection only has to be non-empty; the assets removed are all logically deleted ones the
   * provider loads, not the selected keys. It needs image admin rights and, with clusters enabled,
   * the right to see all clusters. The confirmation text has the count bound in.
   */
  private void cleanupLogicallyDeletedAssets(List<BldKeyObj> assetKeys) {
    if(!assetKeys.isEmpty()) {
      if (rightsChecker.createImageRightsChecker().mayAdminImages() && (!isClusterFeatureEnabled || rightsChecker.maySeeAllClusters())) {
        PropertiesGroup group = PropertiesGroup.createLayoutGroup("GROUP_CLEANUP", true);
        group.setUseSpacingBetweenItems(true);

        List<BldKeyObj> assetKeysToPhysicallyDelete = dataProvider.loadLogicalDeletedAssets(true);
        int totalCountedAssetsToDelete = assetKeysToPhysicallyDelete.size();
        String text = getResourceMgr().getText(MediaResId.CleanupLogicallyDeletedAssetsConfirmMessage);
        text = CMResourceFormat.bind(text, totalCountedAssetsToDelete);

        group.addPropertyData(
          FACTORY.createLabelData(
            DefaultPropertyId.valueOf(MediaResId.AdministrativeTasksOptionCleanupLogicallyDeletedAssets.name()),
            text
          )
        );

        simpleDialog.showConfirmDialog(
          "",
          text,
          clickType -> {
            if (IPEDialog.ButtonId.OK.equals(clickType)) {
              startCleanUpLogicallyDeletedAssets( totalCountedAssetsToDelete, assetKeysToPhysicallyDelete );
            }
          }
        );
      } else {
        showNoPermissionWarning();
      }
    }
  }

  /**
   * Runs the cleanup on a single worker thread behind a cancellable progress dialog whose message
   * starts at 1 of the total. Closing the ExecutorService at the end of the try block waits for
   * submitted tasks, and the latch given to the runnable is then awaited; an interruption is only
   * logged. The view is refreshed afterwards, dropping the current search's cached loader first.
   */
  private void startCleanUpLogicallyDeletedAssets(Object totalCountedAssetsToDelete, List<BldKeyObj> assetKeysToPhysicallyDelete) {
    // force cleanup process to wait until all assets are physically deleted
    CountDownLatch waitAssetCleanupLatch = new CountDownLatch(1);
    try (ExecutorService executor = Executors.newFixedThreadPool(1)) {
      LagoUser user = LagoSession.getCurrent().getUser();
      LightTableAssetCleanup cleanupRunnable = new LightTableAssetCleanup(dataProvider, assetKeysToPhysicallyDelete, user, waitAssetCleanupLatch);
      int firstCountedAssetToDelete = 1;
      String message = CMResourceFormat.bind(
        getResourceMgr().getText(MediaResId.CleanupLogicallyDeletedAssetsProgressViewMessage),
        firstCountedAssetToDelete, totalCountedAssetsToDelete
      );

      IPopupProgressWindowView progressView =
        simpleDialog.showProgressDialog("", message, null, cleanupRunnable);
      progressView.setEnabled(IPEDialog.ButtonId.CANCEL,true);

      cleanupRunnable.setProgressBar(progressView);
      executor.execute(cleanupRunnable);
      executor.shutdown();
    }

    // wait until the physical deletion is finished
    try {
      waitAssetCleanupLatch.await();
    } catch (InterruptedException e) {
      Logger.APPLICATION.error(e.getMessage(), e);
    }

    if(currentSearch) resetDataLoader();
    refreshMasterData();
  }
}
