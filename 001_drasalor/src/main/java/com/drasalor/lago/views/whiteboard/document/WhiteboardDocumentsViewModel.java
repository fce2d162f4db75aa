/*
 * Drives the documents tab of the whiteboard: a master table of catalog documents, optionally
 * beside a variant filter pane with quick search and tree, and optionally above a preview strip,
 * plus toolbar actions for editing, deleting, locking, printing, comparing and navigating. The
 * constructor builds the layout containers and the variant tree, then calls setViewModeImpl, which
 * persists the view mode and calls createTable to build the data loader and master control.
 * Selection changes go through masterSelectionChanged, which refreshes selectedDocumentKeys, the
 * preview strip and currentDocInfos; several actions read those fields. Master rows are parsed as
 * comma-separated strings whose second part is the variant key. User settings hold the view mode,
 * whether the variant pane is shown, and the chosen variants.
 */
package com.drasalor.lago.views.whiteboard.document;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.document.DocumentEraser;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypeSelectionPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.interaction.documentsync.DocumentSyncModel;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintSettingsDialogModel;
import com.drasalor.lago.lfc.interaction.layout.supplier.AssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.lowesmfexport.LowesExportPropertyId;
import com.drasalor.lago.lfc.interaction.lowesmfexport.LowesExportToMfExportModel;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogConfigurator;
import com.drasalor.lago.lfc.interaction.paginaversion.IPaginaVersionDataProvider;
import com.drasalor.lago.lfc.interaction.paginaversion.PaginaVersionDataProvider;
import com.drasalor.lago.lfc.interaction.paginaversion.PaginaVersionModelFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVDividedBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.lfc.transfer.jobs.LowesTransferJobsHandler;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.Dialogs2ResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.DocumentPageResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.PrintDialogResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.ViewMode;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.navigationhelper.WhiteboardNavigator;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.config.toolbar.WhiteboardDocumentToolbarConfigItem;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.lago.views.pim.document.DocumentsViewModelDataProviderLFC;
import com.drasalor.lago.views.pim.document.ProofDocumentsToolbar;
import com.drasalor.lago.views.popup.IPopupWindowObserver;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.shared.ViewVariants;
import com.drasalor.lago.views.shared.projects.ProjectCache;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.common.WhiteboardUserSettings;
import com.drasalor.lago.views.whiteboard.common.WhiteboardViewEnum;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutProvider;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.versionrunreport.VersionRunReportRestResourceClient;
import com.drasalor.lowes.webservices.LowesExportTypes;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

/**
 * Class for the documents tab in the whiteboard view.
 *
 */
public class WhiteboardDocumentsViewModel extends CustomModuleView {

  /**
   * Message prefixes for the log entries and exceptions of getTempDirectory; the directory path is
   * appended to each.
   */
  private static final String COULD_NOT_CREATE_OR_ACCESS_TEMP_DIRECTORY = "Could not create/access temp directory: ";
  private static final String TEMP_DIRECTORY_IS_NOT_WRITABLE = "Temp directory is not writable: ";
  /** printDialog dialog id */
  private static final String ID_PRINT_DIALOG = "printDialog";
  /**
   * Supplies the locale, user settings, dialogs, database cursors, project key, run context and
   * temp directory used throughout this view.
   */
  private WhiteboardPrelayoutManager prelayoutManager;

  /**
   * Width given to the root group of the document sync dialog.
   */
  private static final int DOC_SYNC_MODEL_WIDTH = 800;

  /**
   * Index of the document key part in a comma-separated master row key. checkDocumentJobStatus
   * also passes this value, 0, as the document key of each DokKeyObj it builds.
   */
  private static final int DOKKEYI_PART = 0;


  /**
   * Fixed size of the workflow status dialog built in showUpdateDocumentStatus.
   */
  private static final int DOS_STATUS_CHANGE_DLG_WIDTH = 600;
  private static final int DOS_STATUS_CHANGE_DLG_HEIGHT = 190;
  
  /**
   * Turns a save result into master row keys so the saved rows can be selected. A PairIntArrayTO
   * with two non-empty arrays of equal length becomes one "first,second" key per index; e.g.
   * values [12, 34] and values2 [1, 2] give ["12,1", "34,2"]. Empty or unequal arrays give an
   * empty list. Any other result type only reloads the pagina node of the navigation tree, and
   * only while paginaCreationMode is set. The class is static, so it reads that flag through the
   * static field that every instance of the view shares.
   */
  private static final class DocumentsViewModelResultAdapter implements ISaveResultAdapter<String> {

    /**
     * Used only to reload the navigation tree when the save result carries no keys.
     */
    private final AbstractNavigationHelper navigationHelper;

    public DocumentsViewModelResultAdapter(AbstractNavigationHelper thenavigationHelper) {
      this.navigationHelper = thenavigationHelper;
    }

    @Override
    public List<String> adaptResult(Object saveResult) {
      if (saveResult instanceof PairIntArrayTO) {
        PairIntArrayTO savedKeys = (PairIntArrayTO) saveResult;
        // DokBaseKeys
        if ((savedKeys.getValues() != null) //
            && (savedKeys.getValues2() != null) //
            && (savedKeys.getValues().length > 0) //
            && (savedKeys.getValues().length == savedKeys.getValues2().length)) {
          List<String> docKeys = new ArrayList<>();
          for (int i = 0; i < savedKeys.getValues().length; i++) {
            docKeys.add(savedKeys.getValues()[i] + "," + savedKeys.getValues2()[i]);
          }
          return docKeys;
        }
      }
      else if (paginaCreationMode) {
        navigationHelper.reloadTree(PIMNavigationNamespaces.NODE_DOCUMENT_PAGINA_PREFIX.getValue(), true);
      }
      return Collections.emptyList();
    }

    /**
     * No extra transfer objects are supplied for saved rows, whatever keys are passed.
     */
    @Override
    public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
      return Collections.emptyList();
    }
  }

  /**
   * Document keys of the current selection, cleared and refilled by masterSelectionChanged. Lock,
   * unlock, print, status change, open-in-layout and prelayout navigation act on this list, not on
   * the raw master selection strings.
   */
  protected final List<DokKeyObj> selectedDocumentKeys = new ArrayList<>();

  /**
   * Outer horizontal container holding the optional variants pane and the table pane.
   * createDocumentsContent replaces it instead of changing it, which is why it is not final.
   */
  private IFLayoutContainer documentsContent;
  /**
   * Left pane with the quick search box and the variant selection tree. It is built once and
   * reattached whenever the outer container is recreated.
   */
  private final IFVBox variantsContent;
  /**
   * Holds whichever master control createTable produces, or the preview/table divider in
   * PREVIEW_TABLE mode.
   */
  private final IFVBox documentTableContent;
  /**
   * Used only in PREVIEW_TABLE mode to stack the preview strip above the table. Each createTable
   * empties it and updatePreviews refills it.
   */
  private final IFVDividedBox previewTableDivider;
  private final IFVBox previewContent;
  private DocumentsViewModelDataProviderLFC dataProvider;
  protected final ViewVariants viewVariantsHandler;
  private final DocumentRightsChecker documentsRightsChecker;
  /**
   * Shared filter state for the document loaders. Variant keys, search folder configs and the
   * preview URL flag are written into it, and every loader built by createTable and updatePreviews
   * receives it.
   */
  protected final DocumentTableInitializationTO documentTableInitializationTO;
  protected final KtyKeyObj catalogTypeKey;
  protected final KatKeyObj catalogKey;
  private final List<KavData> catalogVariants = new ArrayList<>();
  /**
   * Variant keys currently chosen in the tree. They are passed to the loaders and selection
   * helpers and drive checkDocumentJobStatus.
   */
  private final List<KavKeyObj> selectedVariants = new ArrayList<>();
  private IBasicDataLoader<StructuredDataTO> basicDataLoader;
  /**
   * Thumbnail control. It is the master control in PREVIEWS mode and the preview strip in
   * PREVIEW_TABLE mode. In SIMPLE_LIST mode it is still built but not shown.
   */
  private IDataLoaderPropertyData<StructuredDataTO> lightTableData;
  /**
   * Table control, rebuilt by every createTable. It is the master control in SIMPLE_LIST and
   * PREVIEW_TABLE modes and sits below the preview strip in the latter.
   */
  private IDataLoaderPropertyData<StructuredDataTO> tableData;
  /**
   * Set when a create-document model is handed out. The next selection change rebuilds the table
   * and clears it. While set, it disables the NEW and DELETE actions and is passed to
   * addParentsIds.
   */
  private boolean newDocument = false;
  /**
   * Created lazily by getPaginaVersionDataProvider.
   */
  private IPaginaVersionDataProvider paginaVersionDataProvider;

  /**
   * indicates if creation mode is for pagina version or documents
   */
  private static boolean paginaCreationMode;

  /**
   * Action to update document variant.
   */
  private IPropertiesGroupAction updateDocumentVariantAction;

  /**
   * document infos of current selection.
   */
  private List<ImageComparatorImageInfoTO> currentDocInfos;

  /**
   * Document specific toolbar
   */
  private final WhiteboardDocumentsViewToolbar documentsViewToolBar;


  /**
   * DocumentsDataProvider reference
   */
  private final DocumentsDataProvider documentsDataProvider;
  // Master selection to restore on the next table creation
  private final List<String> restoreMasterSelection;

  /**
   * Object ids of the toolbar action sets, actions and groups of this view.
   */
  public static final String ACTION_SET_NAVIGATION_OPTIONS = "NavigationActionSet";
  public static final String ACTION_SET_VIEW_OPTIONS = "ViewActionSet";
  public static final String ACTION_SET_FOLIO = "FolioActionSet";
  public static final String ACTION_SET_SCALE = "ScaleActionSet";

  public static final String ACTION_BUTTON_BACK = "backButton";

  public static final String ACTION_CREATE_FOLIO = "ButtonCreateFolioVersion";
  public static final String ACTION_EXPORT_FOLIO_REPORT = "downloadListButton";

  public static final String PRESENTATION_MODE_GROUP = "PresentationModeGroup";

  public static final String ACTION_SWITCH_PRESENTATION_MODE = "SwitchPresentationMode";

  public static final String ACTION_ZOOM_PREVIEW = "zoomPreviewSlider";
  public static final String EXPORT_TO_MAINFRAME_GROUP = "ExportToMainframeGroup";


  /**
   * User settings key holding the name of the last ViewMode; a missing value reads as SIMPLE_LIST.
   */
  private static final String KEY_VIEW_MODE = "DocumentsViewMode";
  /**
   * User settings key under which ViewVariants saves and restores the chosen variant keys.
   */
  public static final String KEY_VIEW_VARIANTS = "WhiteboardDocumentsViewModelVariants";
  /**
   * User settings key for whether the variants pane is shown; a missing value reads as true.
   */
  private static final String KEY_VARIANTS_FILTER_ENABLE = "DocumentsVariantsFilterEnable";

  /**
   * Zoom factor above which loaders are told to use the preview URL instead of thumbnails. Zoom
   * 150 gives exactly 1.5, so thumbnails stay in use; zoom 175 gives 1.75 and switches to the
   * preview URL.
   */
  private static final double THUMBNAIL_SCALE_FACTOR = 1.5;

  public static final String ACTION_UPDATE_DOCUMENT_VARIANT = "updateDocumentVariant";

  /**
   * Prefix of variant rows in the variant tree; variant key 5 appears as row key "kvtAll_5".
   */
  public static final String VARIANT_KEY_PREFIX = "kvtAll_";
  /**
   * Tree value that selects every variant at once. It is set when the restored selection has as
   * many keys as the tree has variant rows.
   */
  public static final String ALL_VARIANTS_OPTION = "VARIANTSTYPES";
  /**
   * Index of the variant key part in a comma-separated master row key.
   */
  private static final int VARIANT_PART = 1;
  /**
   * View id passed to the base class; the box ids below name the layout containers.
   */
  private static final String VIEW_ID = "WhiteboardDocumentsViewModel";
  private static final String DOCUMENTS_CONTENT_BOX_ID = "DocumentsContentBox";
  private static final String TABLE_CONTENT_BOX_ID = "TableContentBox";
  private static final String PREVIEW_TABLE_DIVIDER_BOX_ID = "PreviewTableDividerBox";
  private static final String PREVIEW_BOX_ID = "PreviewBox";

  /**
   * Selected-variants property of the catalog variant selection model. Each change to it calls
   * variantsSelected.
   */
  private IListPropertyData<KavKeyObj> selectedVars;

  /**
   * Builds the layout in the order later steps need. The variants pane must exist before
   * initializeQuickSearchCatalogVariantsTreeModel fills it. The table pane and divider must exist
   * before createTable runs. The toolbar must exist before getViewMode can report anything but
   * SIMPLE_LIST. A null navigation helper is reported through logAndThrowRTException only after
   * the layout has been built.
   */
  public WhiteboardDocumentsViewModel(WhiteboardPrelayoutManager prelayoutManager,
      DocumentsViewModelDataProviderLFC viewDataProvider,
      DocumentTableInitializationTO documentTableInitializationTO, AbstractNavigationHelper navigationHelper,
      List<String> restoreMasterSelection) {
    // The result adapter gets the same navigation helper this view stores below, so a pagina save
    // can reload the tree.
    super(prelayoutManager.getLocale(), VIEW_ID, prelayoutManager.getConfigurationAccessor(),
        new WhiteboardDocumentsViewModel.DocumentsViewModelResultAdapter(navigationHelper),
        StandardModuleViewSettings.newSettings(), false);
    this.prelayoutManager = prelayoutManager;
    this.dataProvider = viewDataProvider;
    this.documentTableInitializationTO = documentTableInitializationTO;
    // Rights checker consulted by the create and delete paths.
    this.documentsRightsChecker = prelayoutManager.getMasterAccessor().getRightsChecker().createDocumentRightsChecker();
    // The catalog type comes from the current session, and the catalog key comes from the
    // initialization TO.
    this.catalogTypeKey = new KtyKeyObj(LagoSession.getCurrent().getCatalogType());
    this.catalogKey = new KatKeyObj(documentTableInitializationTO.getCatalogKey());
    this.documentsDataProvider = dataProvider.getDocumentsDataProvider();

    this.viewVariantsHandler = new ViewVariants(this.prelayoutManager.getCursorFactory());

    // Resolved before any loader is built, because the config is also written into
    // documentTableInitializationTO.
    SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO = getSearchAndThreadFolderConfigTO(
        documentTableInitializationTO);
    setSearchAndThreadFolderConfigTO(searchAndThreadFolderConfigTO);

    // documentsContent is still null here, so nothing is removed from the content area.
    createDocumentsContent();

    variantsContent = FACTORY_LAYOUT.createVBox("VariantsContentBox");
    this.variantsContent.setWidth(300);
    this.variantsContent.setPercentHeight(100);
    // The pane is attached only if the saved setting shows it; otherwise toggleVariantsView
    // attaches it after recreating the outer container.
    if (getLastVariantsFilterEnable()) {
      documentsContent.addChild(variantsContent);
    }// If not enable it doesn't shown immediately when enabling, have to be refreshed
    initializeQuickSearchCatalogVariantsTreeModel();

    documentTableContent = FACTORY_LAYOUT.createVBox(TABLE_CONTENT_BOX_ID);
    this.documentTableContent.setPercentWidth(100);
    this.documentTableContent.setPercentHeight(100);

    documentsContent.addChild(documentTableContent);

    previewTableDivider = FACTORY_LAYOUT.createVDividedBox(PREVIEW_TABLE_DIVIDER_BOX_ID);
    this.previewTableDivider.setPercentWidth(100);
    this.previewTableDivider.setPercentHeight(100);

    previewContent = FACTORY_LAYOUT.createVBox(PREVIEW_BOX_ID);
    this.previewContent.setPercentWidth(100);
    this.previewContent.setPercentHeight(100);

    // Same threshold check as in applyScaleFactor, made before the first table is built.
    this.documentTableInitializationTO.setUsePreviewURL(getCurrentScaleFactor() > THUMBNAIL_SCALE_FACTOR);

    documentsViewToolBar = new WhiteboardDocumentsViewToolbar(this);

    IFLayoutContainer layoutContainer = getContentAreaLayout();
    layoutContainer.addChild(documentsContent);
    // Guarded the same way as inside checkActionState, so it is skipped while the base class does
    // not allow state checks.
    if (mayCheckActionState()) {
      checkActionState();
    }
    if (navigationHelper != null) {
      setNavigationHelper(navigationHelper);
      navigationHelper.showBridge();
    }
    else {
      logAndThrowRTException("The navigation helper for instance:" + getSimpleName(this) + " is 'null'!",
          new IllegalArgumentException());
    }
    // Must be assigned before setViewModeImpl below, because the first createTable reads and
    // clears this list to restore the master selection.
    this.restoreMasterSelection = restoreMasterSelection;

    // Persists the saved view mode again and builds the first table. The toolbar option is matched
    // to it later, in postCreationAction.
    this.setViewModeImpl(getLastViewMode());
  }

  /**
   * Restores the saved variant choice into documentTableInitializationTO, creates the catalog
   * variant selection model, and fills the variants pane with its quick search box and tree. It
   * then derives selectedVariants from the tree rows and sets the tree value. When the number of
   * restored keys equals the number of variant rows, it chooses the all-variants option. E.g.
   * restored keys [5, 8] with two "kvtAll_" rows give [VARIANTSTYPES]; with three such rows they
   * give ["kvtAll_5", "kvtAll_8"].
   */
  public void initializeQuickSearchCatalogVariantsTreeModel() {
    int projectKey = this.prelayoutManager.getProjectTypeKey().getKtykeyi();
    // Writes the saved variant keys into the TO before that same TO is passed to the model factory
    // below.
    viewVariantsHandler.applyUserVariantSelectionFromCfg(prelayoutManager.getUserSettingsAccessor(),
        documentTableInitializationTO, KEY_VIEW_VARIANTS);

    IRemotelyAccessedPEModel catVariantsModel = documentsDataProvider
        .createCatVarTypesSelectionModel(projectKey, documentTableInitializationTO);

    createQuickSearch(catVariantsModel);

    ITablePropertyData<StructuredDataTO> variantsTree = addVariantsTree(catVariantsModel);
    IPropertyData<?> propertyData = catVariantsModel.getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants);
    if (propertyData instanceof IListPropertyData) {
      IListPropertyData<?> listPropertyData = (IListPropertyData<?>) propertyData;
      selectedVars = (IListPropertyData<KavKeyObj>) listPropertyData;
    }
    else {
      selectedVars = null;
    }
    SafeGuard.notNull(selectedVars, "selectedVars have to be not null.");
    if (selectedVars != null) {
      // From here on every change to the selected variants rebuilds the table through
      // variantsSelected.
      selectedVars.addPropertyChangeListener(this::variantsSelected);
    }
    // The builder turns the tree rows and the tree value into the set of selected KavKeyObj.
    VariantSelectionTreeBuilder variantSelectionTreeBuilder = new VariantSelectionTreeBuilder(
        VariantTypeSearchPanelBuilder
            .evaluateQuickSearchKvtFieldsSetting(prelayoutManager.getMasterAccessor().getMasterDataAccessor()),
        prelayoutManager.getCursorFactory(), prelayoutManager.getMasterAccessor(), new Cache());
    List<String> value = variantsTree.getValue();
    List<StructuredDataTO> rowData = variantsTree.getRowData();
    Set<KavKeyObj> selectedVariants = variantSelectionTreeBuilder.getSelectedVariants(rowData, value);
    // The list is final, so its contents are replaced in place instead of reassigning it.
    if (this.selectedVariants != null && !this.selectedVariants.isEmpty()) {
      this.selectedVariants.clear();
    }
    this.selectedVariants.addAll(selectedVariants);

    List<String> previosulySelectedVariants = new ArrayList<>();
    for (int eachKvtKey : documentTableInitializationTO.getVariantKeys()) {
      previosulySelectedVariants.add(VARIANT_KEY_PREFIX + eachKvtKey);
    }
    long numberOfVariants = rowData.stream().filter(s -> s.getKey().startsWith(VARIANT_KEY_PREFIX)).count();
    // Only counts are compared, not keys. Zero restored keys against a tree without variant rows
    // also selects the all option.
    if (previosulySelectedVariants.size() == numberOfVariants) {
      variantsTree.setValue(List.of(ALL_VARIANTS_OPTION), true);
    }
    else {
      variantsTree.setValue(previosulySelectedVariants, true);
    }
    // The tree expands to the selection only when keys were restored.
    if (!previosulySelectedVariants.isEmpty()) {
      variantsTree.setAutoExpandSelected(true);
    }
  }

  /**
   * Delegates to the prelayout manager; navigateBack checks the result for null before calling it.
   */
  public IRemoteAction getStepBackFunction() {
    return prelayoutManager.getStepBackFunction();
  }

  /**
   * Rebuilds the table for the variants now chosen in the tree. selectedVariants is always
   * cleared. With an empty choice nothing else happens: the TO keeps its old keys, nothing is
   * saved and the table is not rebuilt.
   */
  private void variantsSelected(PEPropertyChangeEvent event) {
    selectedVariants.clear();
    List<IPropertyOption<KavKeyObj>> values = selectedVars.getPropertyOptions();
    if (values != null && !values.isEmpty()) {
      List<KavKeyObj> varKeys = values.stream().map(IPropertyOption::getData).toList();
      // The int keys go into the TO, where the next loader reads them. The key objects are saved
      // to user settings under KEY_VIEW_VARIANTS.
      int[] varKeyis = varKeys.stream().mapToInt(KavKeyObj::getKavkeyi).toArray();
      selectedVariants.addAll(varKeys);
      documentTableInitializationTO.setVariantKeys(varKeyis);

      viewVariantsHandler.saveVariantsSelection(
          prelayoutManager.getUserSettingsAccessor(), KEY_VIEW_VARIANTS, varKeys);
      createTable(getViewMode());
    }
  }

  /**
   * Takes the variant tree control from the model, places it in the variants pane below the quick
   * search box and registers it with the view.
   */
  private ITablePropertyData<StructuredDataTO> addVariantsTree(IRemotelyAccessedPEModel model) {
    ITablePropertyData<StructuredDataTO> variantsTree = model
        .getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection) instanceof ITablePropertyData<?> table
            ? (ITablePropertyData<StructuredDataTO>) table
            : null;
    variantsContent.addChild(variantsTree);
    registerPropertyData(variantsTree);
    return variantsTree;
  }

  /**
   * Returns the search folder config to store on the view. For a non-zero search folder key, the
   * config is loaded, given the threading group key and stored on the TO. A non-zero hirhirkey in
   * that config also loads the parent config onto the TO. With a null TO or key 0, a default
   * config is built for the current catalog type and catalog, as a document folder under a catalog
   * master with editing allowed.
   */
  private SearchAndThreadFolderConfigTO getSearchAndThreadFolderConfigTO(DocumentTableInitializationTO documentTableInitializationTO) {
    SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO = null;

    if (documentTableInitializationTO != null && documentTableInitializationTO.getSearchFolderKey() != 0) {
      SearchFoldersDataProvider searchFoldersDataProvider = new SearchFoldersDataProvider(
          LagoContext.getExtendableSession(), LagoContext.getMasterAccessor(), LagoContext.getCursorFactory());
      searchAndThreadFolderConfigTO = searchFoldersDataProvider
          .getSearchAndThreadFolderConfigTO(documentTableInitializationTO.getSearchFolderKey());
      searchAndThreadFolderConfigTO.setThreadingKey(documentTableInitializationTO.getThreadingGroupKey());
      documentTableInitializationTO.setSearchFolderConfigTO(searchAndThreadFolderConfigTO);

      // hirhirkey 0 means no parent config is loaded.
      if (searchAndThreadFolderConfigTO.hirhirkey != 0) {
        SearchAndThreadFolderConfigTO parentSATFConfigTO = searchFoldersDataProvider
            .getSearchAndThreadFolderConfigTO(searchAndThreadFolderConfigTO.hirhirkey);
        documentTableInitializationTO.setParentSearchFolderConfigTO(parentSATFConfigTO);
      }

    }
    // No search and thread folder selected. We create a default one.
    if (searchAndThreadFolderConfigTO == null) {
      searchAndThreadFolderConfigTO = new SearchAndThreadFolderConfigTO();
      searchAndThreadFolderConfigTO.ktykey = this.catalogTypeKey.getKtykeyi();
      searchAndThreadFolderConfigTO.escapeUnderscore = true;
      searchAndThreadFolderConfigTO.allowEditOwner = true;
      searchAndThreadFolderConfigTO.allowEdit = true;
      searchAndThreadFolderConfigTO.hirdestinationtype = HirDestinationTypeEnum.DEST_DOCUMENTFOLDER.value;
      searchAndThreadFolderConfigTO.hirmastertype = HirMasterTypeEnum.MASTER_CATALOG.value;
      searchAndThreadFolderConfigTO.hirmasterkey = this.catalogKey.getKatkeyi();
      if (documentTableInitializationTO != null) {
        searchAndThreadFolderConfigTO.setThreadingKey(documentTableInitializationTO.getThreadingGroupKey());
      }
    }
    return searchAndThreadFolderConfigTO;
  }

  /**
   * Replaces the outer container. The old one is detached from the content area first. The new one
   * is a divided box when the variants pane is enabled and a plain horizontal box otherwise. No
   * children are added here; callers add them.
   */
  public void createDocumentsContent() {
    if (documentsContent != null) {
      IFLayoutContainer contentAreaLayout = this.getContentAreaLayout();
      contentAreaLayout.removeChild(documentsContent);
    }
    documentsContent = getLastVariantsFilterEnable()
        ? FACTORY_LAYOUT.createHDividedBox(DOCUMENTS_CONTENT_BOX_ID)
        : FACTORY_LAYOUT.createHBox(DOCUMENTS_CONTENT_BOX_ID);
    this.documentsContent.setPercentWidth(100);
    this.documentsContent.setPercentHeight(100);

  }

  /**
   * Fills the preview strip in PREVIEW_TABLE mode and does nothing in other modes. The preview
   * loader gets the selected document keys, or the single key (-1, -1) when nothing is selected,
   * and the preview control is rebuilt on each call. The divider is filled only when empty, which
   * is the case right after createTable cleared it. Later selection changes therefore replace only
   * the preview strip and keep tableData in place.
   */
  private void updatePreviews(ViewMode viewMode) {
    if (viewMode != null && viewMode == ViewMode.PREVIEW_TABLE) {
      List<DokKeyObj> docKeys = !this.selectedDocumentKeys.isEmpty() ? this.selectedDocumentKeys
          : Arrays.asList(new DokKeyObj(-1, -1));
      IBasicDataLoader<StructuredDataTO> previewsLoader = this.dataProvider.createBasicDataLoader(
          documentTableInitializationTO,
          selectedVariants, true, docKeys, false);

      lightTableData = FACTORY.createStructuredSelectForDataLoader(
          DefaultPropertyId.valueOf(ViewMode.PREVIEW_TABLE.name()), "", previewsLoader);
      lightTableData.setControlType(ControlType.LIGHT_TABLE);
      lightTableData.setPercentWidth(100);
      lightTableData.setPercentHeight(100);
      lightTableData.setUserSelectionSupported(false);
      lightTableData.setShowStatusBar(false);
      lightTableData.setScale(getCurrentScaleFactor());
      previewContent.removeAllChildren();
      previewContent.addChild(lightTableData);
      List<IFrameworkObject> children = previewTableDivider.getChildren();
      if (children.isEmpty()) {
        tableData.setPercentWidth(100);
        tableData.setPercentHeight(100);
        previewTableDivider.addChild(previewContent);
        previewTableDivider.addChild(tableData);
      }
    }
  }

  /**
   * Rebuilds the data loader and the master control for the given mode while keeping the
   * selection. A pending restoreMasterSelection takes precedence over the live selection once.
   * SIMPLE_LIST and PREVIEW_TABLE use tableData as master, PREVIEWS uses lightTableData, and any
   * other mode throws. Both controls are built on one property id and one loader, so they list the
   * same rows.
   */
  private void createTable(ViewMode viewMode) {
    List<String> currentSelection = masterData != null ? masterData.getValue() : Collections.emptyList();
    // A non-empty restore list is copied and then emptied, so later rebuilds keep the live
    // selection instead.
    if (restoreMasterSelection != null && !restoreMasterSelection.isEmpty()) {
      currentSelection = new ArrayList(restoreMasterSelection);
      restoreMasterSelection.clear();
    }
    // The loader is asked for previews only in PREVIEWS mode; PREVIEW_TABLE gets its preview rows
    // from the separate loader in updatePreviews.
    this.basicDataLoader = this.dataProvider.createBasicDataLoader(documentTableInitializationTO, selectedVariants,
        viewMode == ViewMode.PREVIEWS, null, false);
    documentTableContent.removeAllChildren();
    previewTableDivider.removeAllChildren();
    IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
    // In PREVIEW_TABLE mode lightTableData is left to updatePreviews, which builds it over the
    // selected documents only.
    if (viewMode != ViewMode.PREVIEW_TABLE) {
      lightTableData = FACTORY.createStructuredSelectForDataLoader(masterDataPropertyId, "", basicDataLoader);
      lightTableData.setControlType(ControlType.LIGHT_TABLE);
      lightTableData.setScale(getCurrentScaleFactor());
    }
    tableData = FACTORY.createStructuredSelectForDataLoader(masterDataPropertyId, "", basicDataLoader);
    tableData.setOneLevelDeep(true);
    tableData.addDoubleClickEventListener(this::handleDoubleClick);

    // The set removes duplicate keys and keeps their first-seen order before the selection is
    // corrected and applied.
    LinkedHashSet<String> correctedSelection = new LinkedHashSet(currentSelection);
    IDataLoaderPropertyData<StructuredDataTO> newMasterData;
    switch (viewMode) {
      case SIMPLE_LIST:
      case PREVIEW_TABLE:
        newMasterData = tableData;
        // In the table modes the parents are added against the variant keys stored in the TO,
        // wrapped as KavKeyObj, not against selectedVariants.
        int[] kavKeys = documentTableInitializationTO.getVariantKeys();
        List<KavKeyObj> masterVariantKeys = Arrays.stream(kavKeys)
            .mapToObj(KavKeyObj::new).toList();
        addParentsIds(correctedSelection, this.basicDataLoader,
            masterVariantKeys, newDocument);
        break;
      case PREVIEWS:
        newMasterData = lightTableData;
        // In PREVIEWS mode the selection goes through replaceCompressedItemsWithChildren with the
        // tree's selected variants instead.
        replaceCompressedItemsWithChildren(correctedSelection, this.basicDataLoader, this.selectedVariants);
        break;
      default:
        throw new RuntimeException("Unknown view mode: " + viewMode);
    }
    // Every mode gets the corrected selection, no search field, and multiselection.
    newMasterData.setValue(new ArrayList<>(correctedSelection));
    newMasterData.setWithSearchField(false);
    newMasterData.setMultiselectionSupported(true);

    setMasterData(newMasterData);
    // PREVIEW_TABLE shows the divider, which updatePreviews fills with the preview strip and
    // tableData.
    if (viewMode != ViewMode.PREVIEW_TABLE) {
      documentTableContent.addChild(newMasterData);
    }
    else {
      documentTableContent.addChild(previewTableDivider);
    }
    updatePreviews(viewMode);
  }

  /**
   * Returns the loader from the most recent createTable call; each rebuild replaces it.
   */
  protected IBasicDataLoader<StructuredDataTO> getDocumentsDataLoader() {
    return basicDataLoader;
  }

  /**
   * Navigate one tab back
   * @param event
   */
  protected void navigateBack(PropertiesGroupActionEvent event) {
    // Does nothing when the prelayout manager has no step-back function.
    if (prelayoutManager.getStepBackFunction() != null) {
      prelayoutManager.getStepBackFunction().call();
    }

  }

  /**
   * Flips the saved variants-pane flag and rebuilds the outer container around the existing panes.
   * The variants pane is added first so it sits left of the table, and its width is set again
   * before it is reattached. createDocumentsContent removes the old container before the new one
   * is added here.
   */
  public void toggleVariantsView() {
    saveLastVariantsFilterEnable(!getLastVariantsFilterEnable());
    createDocumentsContent();
    if (getLastVariantsFilterEnable()) {// First time need to add control to load the variants enable first time
      // This code is to avoid create several time the same component
      variantsContent.setWidth(300);
      documentsContent.addChild(variantsContent);
    }
    documentsContent.addChild(documentTableContent);
    getContentAreaLayout().addChild(documentsContent);
  }

  private void updateDocumentVariants() {
    // Only the first selected row is used; its document key and variant key parts form the single
    // key for the sync dialog.
    String[] selections = masterData.getValue().toArray(String[]::new);
    List<DokKeyObj> dokKeyList = new ArrayList<>();
    dokKeyList
        .add(new DokKeyObj(Integer.parseInt(selections[DOKKEYI_PART].split(",")[0]), //
            Integer.parseInt(selections[DOKKEYI_PART].split(",")[VARIANT_PART])));
    DocumentSyncModel docSynchmodel = new DocumentSyncModel(dokKeyList);
    docSynchmodel.init();
    docSynchmodel.getRoot().setWidth(DOC_SYNC_MODEL_WIDTH);
    docSynchmodel.getRoot().setLayoutGroup(true);
    docSynchmodel.getRoot().setHorizontalVertical(true);
    docSynchmodel.getRoot().setUseSpacingBetweenItems(true);

    String title = CMResourceMgr.getInstance(locale).getText(Dialogs2ResId.LoginDialog_title);
    prelayoutManager.getSimpleDialog().showCustomDialog(title, docSynchmodel.getRoot(),
        AbstractSimpleDialog.OK_CANCEL, type -> {
          if (IPEDialog.ButtonId.OK.equals(type)) {
            try {
              docSynchmodel.saveChanges(null, null);
            }
            catch (ComoException e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Opens the folio export URL for the TO's pagina version and the project, naming the document
   * key of the first selected row. The key is the text before the first comma, so row "42,7" gives
   * 42. With no selection, or with a non-numeric prefix (which is logged), the key stays 0. The
   * popup creator opens the link together with the session id.
   */
  public void exportFolioReport() {
    int paginaKey = documentTableInitializationTO.getPaginaVersionKey();

    String[] selections = masterData.getValue().toArray(String[]::new);
    String selectionFirstId = "";
    int dokKey = 0;
    String delimiter = ",";

    if (selections.length > 0) {
      selectionFirstId = selections[0].substring(0, selections[0].indexOf(delimiter));
      try {
        dokKey = Integer.parseInt(selectionFirstId);
      }
      catch (NumberFormatException e) {
        Logger.APPLICATION.error(e);
      }
    }

    String link = RestUrlFactory.getFolioExportUrl(prelayoutManager.getRestServiceUrl(),
        prelayoutManager.getProjectKey().getKatkeyi(), paginaKey, dokKey);

    prelayoutManager.getPopupCreator().openLinkWithSid(link);

  }

  /**
   * Asks the version run report REST service to generate version numbers for the project, then
   * rebuilds the table. Any Throwable, including one from the rebuild, is shown in an error dialog
   * with a localized message.
   */
  public void generateVersionNumbers() {
    try {
      String sid = prelayoutManager.getSessionId();
      VersionRunReportRestResourceClient client = WebServiceClientFactory.getDefault()
          .newVersionRunReportRestResourceClient(sid);
      client.generateVersionNumbers(prelayoutManager.getProjectKey());
      refreshDocumentList();
    }
    catch (Throwable t) {
      String message = resourceMgr.getText(DocumentsResId.NotAbleToGenerateVersionNumbers);
      prelayoutManager.getSimpleDialog().showErrorDialog(message, t);
    }

  }

  /**
   * Shows "Export to Mainframe Dialog" with given TSJKEY and type
   *
   * @param tsjKey
   *        tsjKey of transfer job to show details of the job
   * @param expType
   *        type of export job
   */
  private void showLoginDialog(TsjKeyObj tsjKey, String expType) {
    Locale locale = prelayoutManager.getLocale();
    IMasterDataAccessor masterDataAcessor = prelayoutManager.getMasterAccessor().getMasterDataAccessor();
    LowesExportToMfExportModel lowesModel = new LowesExportToMfExportModel(prelayoutManager.getCursorFactory(), tsjKey,
        expType, locale,
        masterDataAcessor.getGlobalCentralConfigAccessor(), masterDataAcessor);
    lowesModel.init();
    String title = CMResourceMgr.getInstance(locale).getText(Dialogs2ResId.LoginDialog_title);
    PropertiesGroup group = lowesModel.getRoot();
    group.setLayoutGroup(true);
    group.setHorizontalVertical(true);
    group.setUseSpacingBetweenItems(true);

    IPopupWindowView windowView = prelayoutManager.getSimpleDialog().showCustomDialog(title,
        group, AbstractSimpleDialog.OK_CANCEL, type -> {
          if (IPEDialog.ButtonId.OK.equals(type)) {
            try {
              String result = lowesModel.saveChanges(null, null);
              if (result.indexOf("rror") < 0 && result.indexOf("Mainframe") < 0) { // check, if the result is not a
                                                                                   // lowTransferJob-Result
                prelayoutManager.getSimpleDialog().showMessage(resourceMgr.getText(DialogResId.Lago),
                    "Authentification successful.", null);
              }
              else {
                prelayoutManager.getSimpleDialog().showMessage(resourceMgr.getText(DialogResId.Lago), result, null);
              }
            }
            catch (Exception e) {
              Logger.APPLICATION.log(e);
              prelayoutManager.getSimpleDialog().showMessage(resourceMgr.getText(DialogResId.Lago), e.getMessage(),
                  null);
            }
          }
        });
    windowView.setEnabled(IPEDialog.ButtonId.OK, false);

    ITypedPropertyData userPropertyData = (ITypedPropertyData) lowesModel
        .getPropertyData(LowesExportPropertyId.Username);
    ITypedPropertyData passwordPropertyData = (ITypedPropertyData) lowesModel
        .getPropertyData(LowesExportPropertyId.Password);

    IPropertyChangeListener listener = event -> {
      windowView.setEnabled(IPEDialog.ButtonId.OK,
          (userPropertyData.getValidationResult().getState() == IValidationResult.State.VALID));
    };

    userPropertyData.addPropertyChangeListener(listener);
    passwordPropertyData.addPropertyChangeListener(listener);
  }

  /**
   * Login to Webservices and execute Stock status report
   */
  private void showStockStatusReport(TsjKeyObj tsjKey, LowesTransferJobsHandler handler) {
    try {
      String resultMsg = handler.lowesWebserviceAuthentification(tsjKey, LowesExportTypes.INV, null, null);
      prelayoutManager.getSimpleDialog().showMessage(resourceMgr.getText(DialogResId.Lago), resultMsg, null);
    }
    catch (ComoException e) {
      Logger.APPLICATION.log(e);
      prelayoutManager.getSimpleDialog().showMessage(resourceMgr.getText(DialogResId.Lago), e.getMessage(), null);
    }
  }

  private IPaginaVersionDataProvider getPaginaVersionDataProvider() {
    if (paginaVersionDataProvider == null) {
      this.paginaVersionDataProvider = new PaginaVersionDataProvider(prelayoutManager.getMasterAccessor(),
          prelayoutManager.getCursorFactory());
    }
    return paginaVersionDataProvider;
  }

  private void createFolioVersion() {
    paginaCreationMode = true;
    IRemotelyAccessedPEModel editModel = PaginaVersionModelFactory.createForNewMode(locale,
        getPaginaVersionDataProvider(), prelayoutManager.getProjectKey(),
        getPaginaVersionDataProvider().getVariantSelectionTreeBuilder());
    resetEditingModel(editModel);
  }

  /**
   * Only selects the matching option of the display-mode toggle in the toolbar. It neither saves
   * the mode nor rebuilds the table; setViewModeImpl does that. It returns early when the toolbar
   * already shows the requested mode and does nothing when the toolbar has no such action.
   */
  protected void setViewMode(ViewMode newViewMode) {
    if (this.getViewMode() == newViewMode) {
      return;
    }
    Optional<IPropertiesGroupAction> optAction = documentsViewToolBar
        .getAction(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DISPLAYMODE.getId());
    if (optAction.isPresent()) {
      IPropertiesGroupAction action = optAction.get();
      action.setAdditionalOptionActivated(newViewMode.name(), null);
    }
  }

  /**
   * Applies a mode fully: persist it, rebuild the table, then refresh the action states for the
   * new master control. The constructor and switchView call it.
   */
  protected void setViewModeImpl(ViewMode viewMode) {
    this.saveViewMode(viewMode);
    createTable(viewMode);
    if (mayCheckActionState()) {
      this.checkActionState();
    }
  }

  /**
   * A null mode is stored as SIMPLE_LIST.
   */
  protected void saveViewMode(ViewMode viewMode) {
    prelayoutManager.getUserSettingsAccessor().setValue(KEY_VIEW_MODE,
        viewMode == null ? ViewMode.SIMPLE_LIST.name() : viewMode.name());
  }

  public IUserSettingsAccessor getUserSettingsAccessor() {
    return prelayoutManager.getUserSettingsAccessor();
  }

  /**
   * Reads the saved mode name, defaulting to SIMPLE_LIST, and converts it with ViewMode.getEnum.
   */
  protected ViewMode getLastViewMode() {
    String mode = prelayoutManager.getUserSettingsAccessor().getValue(KEY_VIEW_MODE, ViewMode.SIMPLE_LIST.name());
    return ViewMode.getEnum(mode);
  }

  protected void saveLastVariantsFilterEnable(boolean value) {
    prelayoutManager.getUserSettingsAccessor().setValue(KEY_VARIANTS_FILTER_ENABLE, value);
  }

  /**
   * Defaults to true, so the variants pane is shown until the user hides it.
   */
  protected boolean getLastVariantsFilterEnable() {
    return prelayoutManager.getUserSettingsAccessor().getValue(KEY_VARIANTS_FILTER_ENABLE, true);
  }

  /**
   * Reads the current mode from the toolbar, not from a field: the first selected option of the
   * display-mode toggle names the mode. It returns SIMPLE_LIST when there is no toolbar, no such
   * action, or no selected option.
   */
  public ViewMode getViewMode() {
    if (documentsViewToolBar != null) {
      Optional<IPropertiesGroupAction> optAction = documentsViewToolBar
          .getAction(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DISPLAYMODE.getId());
      if (optAction.isPresent()) {
        IPropertiesGroupAction action = optAction.get();
        Optional<IMenuOption> selected = action.getOptions().stream().filter(IMenuOption::isSelected).findFirst();
        if (selected.isPresent()) {
          IMenuOption menuOption = selected.get();
          String objectId = menuOption.getObjectId();
          return ViewMode.getEnum(objectId);
        }
      }
    }
    return ViewMode.SIMPLE_LIST;
  }

  /**
   * A base-class refresh rebuilds the whole table in the current mode.
   */
  @Override
  protected void refreshMasterData() {
    createTable(this.getViewMode());
  }

  /**
   * Updates the toolbar and the file actions from the dirty state, details validity and master
   * selection; the toolbar gets the raw selection strings. NEW needs a clean view, no pending new
   * document and the PIM run context. SAVE needs dirty and valid. RESET needs dirty. REFRESH needs
   * clean. DELETE needs clean, a selection and no pending new document. Actions with unknown ids
   * are skipped, and any other known action is disabled.
   */
  @Override
  protected void checkActionState() {
    if (!mayCheckActionState()) {
      return;
    }
    // Dirty and valid are read before super.checkActionState runs; the file actions below use
    // these values.
    boolean dirty = isDirty();
    boolean valid = isDetailsModelValid();
    List<String> masterSelection = Collections.emptyList();
    super.checkActionState();
    if (masterData != null) {
      masterSelection = masterData.getValue();
    }
    if (documentsViewToolBar != null) {
      documentsViewToolBar.updateButtonState(masterSelection);
    }
    if (updateDocumentVariantAction != null) {
      boolean enabled = false;
      if (!masterSelection.isEmpty()) {
        Set<Integer> distinctVariants = masterSelection.stream()
            .map(m -> Integer.parseInt(m.split(",")[VARIANT_PART])).collect(Collectors.toSet());
        // only one variant selected
        enabled = (distinctVariants.size() == 1) && !distinctVariants.contains(0);
      }
      updateDocumentVariantAction.setEnabled(enabled);
    }

    for (IPropertiesGroupAction groupAction : this.fileActionSet.getActions()) {
      StandardModuleViewAction action = StandardModuleViewAction.getEnum(groupAction.getObjectId());
      if (action == null) {
        continue;
      }
      boolean enabled;
      switch (action) {
        case NEW:
          enabled = !dirty && !newDocument && LAGOViewsEnum.PIM.equals(prelayoutManager.getRunContext());
          break;
        case SAVE:
          enabled = dirty && valid;
          break;
        case RESET:
          enabled = dirty;
          break;
        case REFRESH:
          enabled = !dirty;
          break;
        case DELETE:
          enabled = !dirty && !masterSelection.isEmpty() && !newDocument;
          break;
        default:
          enabled = false;
          break;
      }
      groupAction.setEnabled(enabled);
    }
  }

  /**
   * Returns the model for creating documents, or null after a permission warning. Rights are
   * checked for each entry of catalogVariants and the loop stops at the first refusal; an empty
   * list allows creation. The first key of the corrected selection, or an empty DokKeyObj, seeds
   * the model. newDocument is set so the next selection change rebuilds the table. A ComoException
   * is logged and rethrown unchecked.
   */
  @Override
  public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
    // Resets the shared flag, so the result adapter does not treat the coming save as a pagina
    // creation.
    paginaCreationMode = false;
    List<DokKeyObj> docKeys = getMasterSelectionForModel(masterSelection);

    boolean mayCreateDocument = true;
    for (KavData kavData : this.catalogVariants) {
      mayCreateDocument = this.documentsRightsChecker.mayCreateDocument(kavData.createKeyObj());
      if (!mayCreateDocument) {
        break;
      }
    }

    if (!mayCreateDocument) {
      showNoPermissionWarning();
      return null;
    }

    try {
      this.newDocument = true;
      return this.dataProvider.getDocumentsDataProvider().getCreateDocumentsModel(
          !docKeys.isEmpty() ? docKeys.get(0) : new DokKeyObj(), prelayoutManager.getProjectKey(),
          this.catalogVariants.stream().map(KavData::createKeyObj).toList(),
          false, false, prelayoutManager.getRunContext());
    }
    catch (ComoException e) {
      Logger.APPLICATION.error(e.getLocalizedMessage(), e);
      throw new RuntimeException(e);
    }
  }


  /**
   * Returns no model for copy mode; only the pagina flag is reset.
   */
  @Override
  public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
    paginaCreationMode = false;
    return null;
  }

  private void openInWhiteboard() {
    List<String> selection = this.getMasterSelection();
    if (selection != null && !selection.isEmpty()) {
      List<DokKeyObj> docKeys = getMasterSelectionForModel(selection);
      WhiteboardNavigator.getInstance().openDocuments(this.prelayoutManager.getProjectTypeKey(),
          docKeys);
    }
  }

  /**
   * Switches to the compare view with the two image infos of the current selection. It does this
   * only in the proof run context checked by ProofDocumentsToolbar and only when exactly two infos
   * exist. The step-back action passed along switches back to the navigation helper's current
   * selection. It passes this view's init TO and the master selection captured here, so both can
   * be restored.
   */
  public void compareDocuments() {
    if (ProofDocumentsToolbar.isProofNewRunContext(prelayoutManager.getRunContext())
        && this.currentDocInfos != null && this.currentDocInfos.size() == 2) {
      AbstractNavigationHelper navigationHelper = getNavigationHelper();
      if (navigationHelper != null) {
        List<String> masterSelection = this.getMasterSelection();
        IRemoteAction stepBackDocumentsFunction = (pram) -> {
          navigationHelper.switchContentView(navigationHelper.getCurrentSelection(),
              Arrays.asList(new Object[]{this.documentTableInitializationTO, masterSelection}));
        };
        navigationHelper.switchContentView(ProjectViewNamespaces.VIEW_ID_DOCUMENTS_COMPARE.getValue(),
            Arrays.asList(new Object[]{this.currentDocInfos.get(0), this.currentDocInfos.get(1),
                stepBackDocumentsFunction}));
      }

    }
  }

  /**
   * Checks the delete right for each selected document key, stopping at the first refusal and
   * showing a warning. With rights and a non-empty selection, it asks for confirmation in a Yes/No
   * dialog. The dialog's checkbox, off by default, extends the deletion to all variants. Only YES
   * calls deleteDocuments, with the checkbox value.
   */
  @Override
  public void delete(List<String> masterSelection) throws ComoException {
    List<DokKeyObj> docKeys = getMasterSelectionForModel(masterSelection);

    boolean mayDeleteDocument = true;
    for (DokKeyObj dokKeyObj : docKeys) {
      mayDeleteDocument = this.documentsRightsChecker.mayDeleteDocument(dokKeyObj, true);
      if (!mayDeleteDocument) {
        break;
      }
    }

    if (!mayDeleteDocument) {
      showNoPermissionWarning();
      return;
    }
    if (!docKeys.isEmpty()) {
      PropertiesGroup group = new PropertiesGroup("DeleteDocuments");
      group.setLayoutGroup(true);
      group.setHorizontalVertical(true);
      group.setUseSpacingBetweenItems(true);
      group.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(DocumentsResId.DeleteDocumentsMessage.name()),
          getResourceMgr().getText(DocumentsResId.DeleteDocumentsMessage)));
      ITypedPropertyData<Boolean> inAllVariantsData = FACTORY.createBooleanData(
          DefaultPropertyId.valueOf(DocumentsResId.DeleteDocumentsInAllVariants.name()));
      inAllVariantsData.setValue(false);
      inAllVariantsData.setDefaultName(getResourceMgr().getText(DocumentsResId.DeleteDocumentsInAllVariants));
      group.addPropertyData(inAllVariantsData);

      prelayoutManager.getSimpleDialog().showCustomDialog(getResourceMgr().getText(DocumentsResId.DeleteDocumentsTitel),
          group, Arrays.asList(IPEDialog.ButtonId.YES, IPEDialog.ButtonId.NO), type -> {
            if (IPEDialog.ButtonId.YES.equals(type)) {
              deleteDocuments(docKeys, inAllVariantsData.getValue());
            }
          }, this.configurationAccessor);
    }
  }

  /**
   * Collects each document's variant key under its base key in lookUp and erases the documents as
   * the task of a progress dialog. Each base key is erased either in all variants or only in the
   * variant keys collected for it. The central config decides whether elements are erased too,
   * defaulting to false. After erasing, the selection is cleared and the table rebuilt.
   */
  protected void deleteDocuments(Collection<DokKeyObj> documents, boolean inAllVariants) {
    try (SQLAccess sqlAccess = prelayoutManager.getCursorFactory().getCursor()) {
      ListMap<Integer, KavKeyObj> lookUp = new ListMap<>();
      for (DokKeyObj document : documents) {
        lookUp.put(document.getDokkeyi(), new KavKeyObj(document.getDokkavkeyi()));
      }
      boolean eraseElements = prelayoutManager.getMasterAccessor().getMasterDataAccessor().getGlobalCentralConfigAccessor()
          .getBooleanValue("LAGO", "Document", "DeleteElementsOnDocumentDeletion", false);
      Runnable task = new Runnable() {
        @Override
        public void run() {
          try (SQLAccess sqlAccess = prelayoutManager.getCursorFactory().getCursor()) {
            // The LFS login data is built from the master accessor's URL and credentials and
            // passed to every erase call.
            LfsloginData lfsLogin = new LfsloginData();
            lfsLogin.setLfsURL(prelayoutManager.getMasterAccessor().getLFSUrl());
            lfsLogin.setLfsUser(prelayoutManager.getMasterAccessor().getUserName());
            lfsLogin.setLfsPassword(prelayoutManager.getMasterAccessor().getUserPassword());
            DocumentEraser documentEraser = new DocumentEraser(sqlAccess);
            // noUnplace is false for every erase call.
            boolean noUnplace = false;
            for (Integer baseKey : lookUp.keySet()) {
              if (inAllVariants) {
                documentEraser.eraseAllVariants(baseKey, noUnplace, eraseElements, lfsLogin);
              }
              else {
                documentEraser.eraseVariants(baseKey, lookUp.get(baseKey), noUnplace, eraseElements, lfsLogin);
              }
            }
            // The selection is cleared before the rebuild, so createTable does not carry erased
            // rows over.
            getMasterData().setValue(Collections.emptyList());
            createTable(getViewMode());
          }
          catch (ComoException e) {
            // Failures inside the task are logged and rethrown unchecked from the task.
            Logger.APPLICATION.error(e.getLocalizedMessage(), e);
            throw new RuntimeException(e);
          }

        }
      };
      prelayoutManager.getSimpleDialog().showProgressDialog(getResourceMgr().getText(DocumentsResId.DeleteDocumentsTitel),
          getResourceMgr().getText(DocumentsResId.DeleteDocumentsWillBeDeleted), null, task);
    }
    catch (ComoException e) {
      Logger.APPLICATION.error(e.getLocalizedMessage(), e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds the edit model for the selected documents in the TO's catalog and pagina version. It
   * returns null when the corrected selection yields no document keys.
   */
  @Override
  protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
    paginaCreationMode = false;
    List<DokKeyObj> docKeys = getMasterSelectionForModel(editedMasterObjects);

    if (!docKeys.isEmpty()) {
      return this.dataProvider.getDocumentsDataProvider().getEditDocumentsModel(docKeys,
          new KatKeyObj(documentTableInitializationTO.getCatalogKey()),
          new PavKeyObj(documentTableInitializationTO.getPaginaVersionKey()), true, false, false,
          prelayoutManager.getRunContext());
    }
    return null;
  }

  /**
   * Reacts to a new master selection. The keys are corrected, converted to DokKeyObj and stored in
   * selectedDocumentKeys, then the preview strip is refreshed. Right after a document was created
   * the table is rebuilt once. Otherwise, unless the saved mode is PREVIEWS, addParentsIds runs on
   * the selection. currentDocInfos is then refreshed before the base class and the action states
   * are updated.
   */
  @Override
  public void masterSelectionChanged(List<String> masterSelection) {
    LinkedHashSet<String> keys = new LinkedHashSet<>(masterSelection);
    replaceCompressedItemsWithChildren(keys, this.basicDataLoader, this.selectedVariants);
    this.dataProvider.getDocumentsDataProvider();
    List<DokKeyObj> selectedKeys = keys.stream().map(DocumentsDataProvider::getDokKeyObject).toList();
    this.selectedDocumentKeys.clear();
    this.selectedDocumentKeys.addAll(selectedKeys);
    updatePreviews(getViewMode());
    List<String> selection = this.getMasterSelection();
    if (newDocument) {
      newDocument = false;
      createTable(getViewMode());
    }
    else if (!ViewMode.PREVIEWS.equals(getLastViewMode())) {
      addParentsIds(new LinkedHashSet<>(masterSelection), this.basicDataLoader, this.selectedVariants, newDocument,
          true);
    }
    newDocument = false;
    // A null or empty selection clears the infos, which keeps compareDocuments from doing
    // anything.
    if (selection != null && !selection.isEmpty()) {
      this.currentDocInfos = getDocumentsInfo(selection);

    }
    else {
      this.currentDocInfos = null;
    }
    super.masterSelectionChanged(masterSelection);
    if (mayCheckActionState()) {
      this.checkActionState();
    }
  }

  /**
   * Corrects the selection with the tree's variants and converts each key to a DokKeyObj, dropping
   * keys that yield null. The set keeps first-seen order and drops duplicates.
   */
  private List<DokKeyObj> getMasterSelectionForModel(List<String> editedMasterObjects) {
    List<DokKeyObj> docKeys = new ArrayList<>();
    LinkedHashSet<String> keys = new LinkedHashSet<>(editedMasterObjects);
    replaceCompressedItemsWithChildren(keys, this.basicDataLoader, this.selectedVariants);
    for (String key : keys) {
      this.dataProvider.getDocumentsDataProvider();
      DokKeyObj docKey = DocumentsDataProvider.getDokKeyObject(key);
      if (docKey != null) {
        docKeys.add(docKey);
      }
    }
    return docKeys;
  }

  /**
   * Collects image infos for the corrected selection, in selection order. Each key is looked up in
   * the project cache first. On a miss, the document dimensions are fetched and the loaded row's
   * second column image is used, or the first image when the second is missing or blank. New infos
   * go into the cache. Keys with neither image give no info, so the list can be shorter than the
   * selection; compareDocuments proceeds only when exactly two come back.
   */
  private List<ImageComparatorImageInfoTO> getDocumentsInfo(List<String> editedMasterObjects) {
    ArrayList<ImageComparatorImageInfoTO> infos = new ArrayList<ImageComparatorImageInfoTO>();
    LinkedHashSet<String> keysStr = new LinkedHashSet<>(editedMasterObjects);
    replaceCompressedItemsWithChildren(keysStr, this.basicDataLoader, this.selectedVariants);
    ProjectCache projectCache = this.getProjectCache();
    // All complete rows are loaded in one call and then matched to each key by case-sensitive key
    // equality.
    List<StructuredDataTO> items = this.basicDataLoader.loadCompleteRowDatas(new ArrayList<>(keysStr));
    for (String keyStr : keysStr) {
      DokKeyObj docKey = DocumentsDataProvider.getDokKeyObject(keyStr);
      ImageComparatorImageInfoTO info = null;
      if (projectCache != null) {
        info = projectCache.docInfos.get(docKey);
      }
      if (info == null) {
        Dimension dim = dataProvider.getDocumentsDataProvider().getDocumentDimensions(docKey);
        if (items != null && !items.isEmpty()) {

          StructuredDataTO item = items.stream().filter(obj -> Strings.CS.equals(obj.getKey(), keyStr)).findFirst()
              .orElse(null);
          if (item != null
              && item.getColumnImages() != null
              && item.getColumnImages().length > 1
              && StringUtils.isNoneBlank(item.getColumnImages()[1])) {
            info = new ImageComparatorImageInfoTO(item.getColumnImages()[1], dim.width, dim.height);
          }
          else if (item != null
              && item.getColumnImages() != null
              && item.getColumnImages().length > 0
              && StringUtils.isNoneBlank(item.getColumnImages()[0])) {
            info = new ImageComparatorImageInfoTO(item.getColumnImages()[0], dim.width, dim.height);
          }
        }
        if (projectCache != null && info != null) {
          projectCache.docInfos.put(docKey, info);
        }
      }
      if (info != null) {
        infos.add(info);
      }
    }
    return infos;
  }

  /**
   * Returns the project cache from the navigation session variables, or null when that variable is
   * missing or not a ProjectCache.
   */
  protected ProjectCache getProjectCache() {
    AbstractNavigationHelper navigationHelper = this.getNavigationHelper();
    if (navigationHelper.getSessionVariable(RuntimeFields.PROJECT_CACHE) instanceof ProjectCache) {
      ProjectCache projectCache = (ProjectCache) navigationHelper.getSessionVariable(RuntimeFields.PROJECT_CACHE);
      return projectCache;
    }
    return null;
  }

  public WhiteboardPrelayoutManager getPrelayoutManager() {
    return prelayoutManager;
  }

  /**
   * Converts the saved document zoom percentage to a factor, e.g. 150 becomes 1.5 and 75 becomes
   * 0.75. The division is done in double, so percentages not divisible by 100 keep their fraction.
   */
  public float getCurrentScaleFactor() {
    WhiteboardUserSettings whiteboardUserSettings = getWhiteboardUserSettings();
    int zoomValue = whiteboardUserSettings.getZoomValue(WhiteboardViewEnum.DOCUMENT);
    return (float) (zoomValue / 100.0);
  }

  /**
   * Builds a fixed-height box with a label, the field chooser and the search text field taken from
   * the variant model, and adds it to the variants pane. It runs before addVariantsTree, so the
   * box sits above the tree. Only the text field is registered with the view.
   */
  private void createQuickSearch(IRemotelyAccessedPEModel model) {
    IFVBox quickSearchGroup = FACTORY_LAYOUT.createVBox("QuickSearchBox");
    quickSearchGroup.setPercentWidth(100);
    quickSearchGroup.setHeight(120);
    quickSearchGroup.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("QuickSearchTextBox"),
        resourceMgr.getText(ActionsResId.QuickSearch_text)));
    IPopupPropertyData quickSearchFieldChoser = (IPopupPropertyData) model
        .getPropertyData(
            DefaultPropertyId.valueOf("quickSearchFieldChoser"));
    quickSearchFieldChoser.setDefaultName("");
    quickSearchGroup.addChild(quickSearchFieldChoser);
    ITypedPropertyData quickSearchField = (ITypedPropertyData) model
        .getPropertyData(
            DefaultPropertyId.valueOf("quickSearchFieldData"));
    quickSearchField.setDefaultName("");
    quickSearchGroup.addChild(quickSearchField);
    registerPropertyData(quickSearchField);
    variantsContent.addChild(quickSearchGroup);
  }

  /**
   * Null when the master selection is empty.
   */
  public List<ImageComparatorImageInfoTO> getCurrentDocInfos() {
    return currentDocInfos;
  }

  /**
   * Returns the live list, which masterSelectionChanged clears and refills.
   */
  public List<DokKeyObj> getSelectedDocumentKeys() {
    return selectedDocumentKeys;
  }

  /**
   * Runs only in the proof run context and with a selection. It shows a fixed-size dialog holding
   * just the workplan and status fields of an edit model for the selected documents. OK saves that
   * model and rebuilds the table. A save failure goes to DefaultPEModel.logAndThrowRTException.
   */
  public void showUpdateDocumentStatus() {
    if (ProofDocumentsToolbar.isProofNewRunContext(this.prelayoutManager.getRunContext())
        && !this.selectedDocumentKeys.isEmpty()) {
      PropertiesGroup updateDocumentStatus = new PropertiesGroup("ID_GROUP_WORKFLOW");
      updateDocumentStatus.setLayoutGroup(true);
      updateDocumentStatus.setUseSpacingBetweenItems(false);
      updateDocumentStatus.setWidth(DOS_STATUS_CHANGE_DLG_WIDTH);
      updateDocumentStatus.setHeight(DOS_STATUS_CHANGE_DLG_HEIGHT);
      IRemotelyAccessedPEModel model = this.documentsDataProvider.getEditDocumentsModel(this.selectedDocumentKeys,
          prelayoutManager.getProjectKey(), null, false, true, true, this.prelayoutManager.getRunContext());
      IPropertyData<?> workflowWorkplan = model.getPropertyData(EditWobPropertyId.Workplan);
      updateDocumentStatus.addPropertyData(workflowWorkplan);
      IPropertyData<?> workFlowStatus = model.getPropertyData(EditWobPropertyId.Status);
      updateDocumentStatus.addPropertyData(workFlowStatus);

      String dialogTitle = ResourceMgr.getInstance(this.locale).getText(DocumentPageResId.ChangeDocStatus);
      this.prelayoutManager.getSimpleDialog().showCustomDialog(dialogTitle, updateDocumentStatus,
          List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL), type -> {
            if (IPEDialog.ButtonId.OK.equals(type)) {
              try {
                model.saveChanges(null, null);
                // Refresh table
                createTable(this.getViewMode());
              }
              catch (ComoException e) {
                DefaultPEModel.logAndThrowRTException(e.getMessage(), e);
              }
            }
          });
    }
  }

  /**
   * Opens the prelayout view for the selected documents, with a back action that returns to the
   * documents view with this view's init TO. Base keys and variant keys are deduplicated, and
   * every visible variant is also editable. E.g. (10,1), (10,2) and (11,1) give base keys [10, 11]
   * and variants [1, 2]. Nothing happens without a navigation helper.
   */
  public void openSelectedDocumentsInPrelayoutView() {
    AbstractNavigationHelper navHelper = this.getNavigationHelper();
    if (navHelper != null) {
      IRemoteAction navigateBackFunction = pram -> navHelper
          .switchContentView(ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue(), List.of(documentTableInitializationTO));

      LayoutModelIntitializationParametersTO to = new LayoutModelIntitializationParametersTO();
      to.setDokBaseKeys(this.selectedDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList());
      to.setVisibleVariants(this.selectedDocumentKeys.stream()
          .map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).distinct().toList());
      to.setEditableVariants(this.selectedDocumentKeys.stream()
          .map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).distinct().toList());
      ArrayList<Object> viewParameters = new ArrayList<>();
      viewParameters.add(to);
      viewParameters.add(navigateBackFunction);

      navHelper.switchContentView(ProjectViewNamespaces.VIEW_ID_PRELAYOUT.getValue(),
          viewParameters);
    }
  }


  /**
   * Saves through the base class with the view's progress logger. A ComoException is logged and
   * not rethrown.
   */
  public void saveChanges() {
    try {
      ICMProgressMonitor progressLogger = getProgressLogger();
      super.saveChanges(progressLogger, null);
    }
    catch (ComoException ce) {
      Logger.APPLICATION.error(ce);
    }
  }

  /**
   * Applies the mode named by the chosen toolbar option; a null option is ignored.
   */
  public void switchView(IMenuOption menuOption) {
    if (menuOption != null) {
      String objectId = menuOption.getObjectId();
      ViewMode newViewMode = ViewMode.getEnum(objectId);
      this.setViewModeImpl(newViewMode);
    }
  }

  /**
   * Locks the selected documents. A blank message means success and rebuilds the table. Any other
   * message is shown in a popup whose button only closes it.
   */
  public void lockDocuments() {
    DocumentsDataProvider documentsDataProvider = this.dataProvider.getDocumentsDataProvider();
    String message = documentsDataProvider.setDocumentLock(this
        .selectedDocumentKeys, true);
    if (StringUtils.isBlank(message)) {
      createTable(getViewMode());
    }
    else {
      IPopupWindowView<String> popup = prelayoutManager.getPopupCreator()
          .getMessagePopupWindow(new IPopupWindowObserver() {
            @Override
            public <T> void clickPopupButton(IPEDialog.ButtonId type, IPopupWindowView<T> popupWindowViewImpl) {
              popupWindowViewImpl.close();
            }
          }, dataProvider.getDocumentsDataProvider().getLocalized(DialogResId.Lago));
      popup.addData(message);
      popup.addControl(IPEDialog.ButtonId.OK,
          dataProvider.getDocumentsDataProvider().getLocalized(DialogsResId.Common_Ok_Label));
      popup.show(true);
    }
  }

  /**
   * Same as lockDocuments with the lock flag off. printDocumentLayout also calls it after a layout
   * PDF has been saved.
   */
  public void unlockDocuments() {
    DocumentsDataProvider documentsDataProvider = this.dataProvider.getDocumentsDataProvider();
    String message = documentsDataProvider.setDocumentLock(this
        .selectedDocumentKeys, false);
    if (StringUtils.isBlank(message)) {
      createTable(getViewMode());
    }
    else {
      IPopupWindowView<String> popup = prelayoutManager.getPopupCreator()
          .getMessagePopupWindow(new IPopupWindowObserver() {
            @Override
            public <T> void clickPopupButton(IPEDialog.ButtonId type, IPopupWindowView<T> popupWindowViewImpl) {
              popupWindowViewImpl.close();
            }
          }, documentsDataProvider.getLocalized(DialogResId.Lago));
      popup.addData(message);
      popup.addControl(IPEDialog.ButtonId.OK, documentsDataProvider.getLocalized(DialogsResId.Common_Ok_Label));
      popup.show(true);
    }
  }

  /**
   * Opens the first selected document of the TO's pagina version through a link that
   * DocumentIndesignOpenerHelper builds with the public temp directory. Any exception, including
   * the one from an empty selection, is only logged.
   */
  public void openDocumentInLayout() {
    try {
      PavKeyObj pavKey = new PavKeyObj(documentTableInitializationTO.getPaginaVersionKey());
      DocumentIndesignOpenerHelper helper = new DocumentIndesignOpenerHelper(prelayoutManager.getCursorFactory(),
          prelayoutManager.getPublicTempDirectoryPath(),
          prelayoutManager.getPublicTempDirectoryUrl());
      String url = helper.getUrl(selectedDocumentKeys.get(0), pavKey);
      AbstractSimpleDialog.getInstance().openLink(url);
    }
    catch (Exception e) {
      Logger.APPLICATION.error("Unable to open document in layout.", e);
    }
  }

  /**
   * Rebuilds the table in the mode currently selected in the toolbar.
   */
  public void refreshDocumentList() {
    ViewMode viewMode = getViewMode();
    createTable(viewMode);
  }

  /**
   * Updates the job status codes using one DokKeyObj per selected variant, each with DOKKEYI_PART
   * (0) as document key; variants 3 and 4 give (0,3) and (0,4). On success the table is rebuilt,
   * and a ComoException is only logged. Nothing happens without selected variants.
   */
  public void checkDocumentJobStatus() {
    if (!selectedVariants.isEmpty()) {
      List<DokKeyObj> selections = selectedVariants.stream()
          .map(variantKey -> new DokKeyObj(DOKKEYI_PART, variantKey.getKavkeyi()))
          .toList();
      try {
        dataProvider.getDocumentsDataProvider().setDocumentJobStatusCode(selections, locale, catalogKey);
        refreshMasterData();
      }
      catch (ComoException ce) {
        Logger.APPLICATION.error("Cannot check document jobs status!", ce);
      }
    }
  }

  /**
   * The layout print option prints the layout to PDF, and every other option opens the previews. A
   * null option does nothing.
   */
  public void print(IMenuOption menuOption) {
    if (menuOption != null) {
      if (menuOption.getObjectId().equals(WhiteboardDocumentToolbarConfigItem.ACTION_LAYOUT_PRINT.getId())) {
        printDocumentLayout();
      }
      else {
        printPreviews();

      }
    }

  }

  /**
   * Export documents preview to pdf
   */
  protected void printPreviews() {
    // Opens the preview URL of each selected document as its own link, using download file names
    // resolved for the project. If the URL lookup fails, the failure is logged and the map stays
    // empty, so every document counts as unavailable. A single message follows when any document
    // had no URL.
    List<DokKeyObj> unavailablePreivewDokKeyList = new ArrayList<>();
    Map<DokKeyObj, String> downloadFileNames = this.documentsDataProvider.getDownloadFileNames(
        this.prelayoutManager.getProjectKey(), this.selectedDocumentKeys);
    Map<DokKeyObj, String> dokPreviewUrls = new LinkedHashMap<>();
    LagoUser lagoUser = LagoSession.getCurrent().getUser();
    try {
      dokPreviewUrls = documentsDataProvider.getPreviewUrls(lagoUser,
          this.prelayoutManager.getRestServiceUrl(), downloadFileNames);
    }
    catch (ComoException ce) {
      Logger.APPLICATION.error(ce);
    }

    for (DokKeyObj dokKey : this.selectedDocumentKeys) {
      String url = dokPreviewUrls.get(dokKey);
      if (!StringUtils.isEmpty(url)) {
        prelayoutManager.getPopupCreator().openLink(url);
        continue;
      }
      unavailablePreivewDokKeyList.add(dokKey);
    }
    if (!unavailablePreivewDokKeyList.isEmpty()) {
      prelayoutManager.getSimpleDialog().showMessage(
          WhiteboardDocumentToolbarConfigItem.ACTION_LAYOUT_PRINT.name(),
          resourceMgr.getText(PreLayoutViewResId.PreviewNotAvailible));
    }
  }

  /**
   * Export document layout to a single pdf
   */
  protected void printDocumentLayout() {
    // Builds a PDF-printing layout interaction model on the public temp directory and shows the
    // print settings dialog for the selected documents, at least 550 by 400. OK runs the model's
    // save inside a progress dialog. A non-blank String result is handed to downloadLink; anything
    // else is logged. unlockDocuments runs right after saving, before the result is checked, and
    // either rebuilds the table or shows its message.
    File tempDirectoryPath = getTempDirectory();
    String tempDirectoryUrl = this.prelayoutManager.getPublicTempDirectoryUrl();

    WhiteboardPrelayoutProvider whiteboardPrelayoutProvider = new WhiteboardPrelayoutProvider(prelayoutManager);
    KatKeyObj projectKey = this.prelayoutManager.getProjectKey();
    AbstractSimpleDialog dialogFactory = prelayoutManager.getSimpleDialog();
    IUserSettingsAccessor userSettingsAccessor = prelayoutManager.getUserSettingsAccessor();
    ExtendableSession extendableSession = prelayoutManager.getExtendableSession();

    ILayoutInteractionModelDataProvider limDataProvider = whiteboardPrelayoutProvider
        .getLayoutInteractionModelDataProvider();

    LayoutInteractionModel lim = LayoutInteractionModel.newPrintPdfInstance(limDataProvider, tempDirectoryPath,
        tempDirectoryUrl, projectKey, dialogFactory, userSettingsAccessor, extendableSession);

    IAssemblyInteractionModelDataProvider aiDataPRovider = limDataProvider.getAssemblyInteractionDataProvider();

    // The assembly data provider gets a supplier built on lim before the settings model is created
    // and initialised.
    aiDataPRovider.setAssemblyDataSupplier(new AssemblyDataSupplier(lim));

    LayoutPrintSettingsDialogModel model = new LayoutPrintSettingsDialogModel(
        LayoutInteractionModelPrinter.PrintMode.STANDARD, projectKey, this.selectedDocumentKeys, lim);
    model.init();

    PropertiesGroup group = model.getGroup("GROUP_SETTINGS");
    group.setLayoutGroup(true);
    group.setHorizontalVertical(true);
    group.setUseSpacingBetweenItems(true);
    DialogConfigurator configurator = new DialogConfigurator();
    configurator.setMinWidth(550);
    configurator.setMinHeight(400);
    configurator.setPlaceContentDirect(true);

    String dialogTitle = resourceMgr.getText(PrintDialogResId.PrintLayoutDialogTitle);
    dialogFactory.showCustomDialog(ID_PRINT_DIALOG, dialogTitle, group, null, type -> {
      if (IPEDialog.ButtonId.OK.equals(type)) {

        Runnable progressTask = () -> {
          try {
            Object url = model.saveChanges(null, null);
            unlockDocuments();
            if (url instanceof String s1 && StringUtils.isNotBlank(s1)) {
              Logger.APPLICATION.error(
                  "Start " + EControls.BUTTON_LAYOUT_PRINT.name() + " opening url:" + url);
              prelayoutManager.getSimpleDialog().downloadLink(s1);
              Logger.APPLICATION.error(
                  "End " + EControls.BUTTON_LAYOUT_PRINT.name() + " opening url:" + url);
            }
            else {
              Logger.APPLICATION
                  .error("Not able open printed PDF document: " + (url == null ? "<empty>" : url.toString()));
            }
          }
          catch (ComoException e) {
            // Print failures are logged and rethrown as ComoRuntimeException from inside the
            // progress task.
            Logger.APPLICATION.error("Unable to print.", e);
            throw new ComoRuntimeException(e);
          }
        };

        dialogFactory.showProgressDialog(//
            resourceMgr.getText(DialogResId.Lago), //
            resourceMgr.getText(PrintDialogResId.PrintLayoutPreviewDialogProgressMessage),
            null, progressTask);
      }
    }, null, configurator
    );
  }

  /**
   * Makes sure the public temp directory exists and is writable, then returns it.
   * createDirectories also succeeds when the directory already exists. A non-writable directory or
   * an IOException is logged and turned into a ComoRuntimeException that names the path.
   */
  private File getTempDirectory() {
    String tempDirPath = this.prelayoutManager.getPublicTempDirectoryPath();

    Path dir = Paths.get(tempDirPath);
    try {
      Files.createDirectories(dir);
      if (!Files.isWritable(dir)) {
        Logger.APPLICATION.error(TEMP_DIRECTORY_IS_NOT_WRITABLE + dir);

        throw new ComoRuntimeException(TEMP_DIRECTORY_IS_NOT_WRITABLE + dir);
      }
      return dir.toFile();
    }
    catch (IOException ioe) {
      Logger.APPLICATION.error(COULD_NOT_CREATE_OR_ACCESS_TEMP_DIRECTORY + dir, ioe);

      throw new ComoRuntimeException(COULD_NOT_CREATE_OR_ACCESS_TEMP_DIRECTORY + dir, ioe);
    }
  }

  /**
   * After the base class finishes, the toolbar's display-mode option is set to the saved mode. The
   * constructor already built the table in that mode, and setViewMode does not rebuild it.
   */
  @Override
  public void postCreationAction(boolean thenoNextPostCreationCall) {
    super.postCreationAction(thenoNextPostCreationCall);
    this.setViewMode(this.getLastViewMode());
  }

  /**
   * Applies a changed zoom. It recomputes whether loaders use the preview URL, rescales the
   * existing light table and marks it for refresh, then rebuilds the table so the new controls get
   * the new factor.
   */
  public void applyScaleFactor() {
    float scaleFactor = getCurrentScaleFactor();
    documentTableInitializationTO.setUsePreviewURL(scaleFactor > THUMBNAIL_SCALE_FACTOR);
    if (lightTableData != null) {
      lightTableData.setScale(scaleFactor);
      lightTableData.setMustBeRefreshed(true);
    }
    refreshDocumentList();

  }

  public DocumentsViewModelDataProviderLFC getDocumentsViewModelDataProvider() {
    return this.dataProvider;
  }

  /**
   * A double-click on a table row opens the selected documents in the prelayout view.
   */
  protected void handleDoubleClick(PEItemClickEvent doubleClickEvent) {
    this.openSelectedDocumentsInPrelayoutView();
  }

  /**
   * Getter WhiteboardUserSettings
   * @return WhiteboardUserSettings
   */
  public WhiteboardUserSettings getWhiteboardUserSettings() {
    return this.prelayoutManager.getUserSettings();
  }

  @Override
  public IConfigurableUiItem getToolbarConfigurationId() {
    return WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_TOOLBAR;
  }

}
