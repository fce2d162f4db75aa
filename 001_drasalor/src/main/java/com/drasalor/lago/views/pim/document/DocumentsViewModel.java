/*
 * Backs a document list screen for one catalog: a collapsible variant filter panel beside a table
 * that can also show page previews, plus a toolbar of document, folio and job actions. The
 * constructor loads the catalog's variants, builds the variant selection model, the quick search
 * and the tree, creates every toolbar action, and wires them up. A change in the variant tree
 * fills selectedVariants and the shared table initialization object, then createTable rebuilds the
 * data loader and the table controls for the current view mode. A change in the table selection
 * fills selectedDocumentKeys, which the previews, the action enablement and most toolbar handlers
 * read. View mode, filter panel visibility, zoom factor and variant selection are stored in the
 * user settings, so they survive between sessions.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.directlink.DirectLinkHelper;
import com.drasalor.lago.lfc.document.DocumentEraser;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypeSelectionPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypesSelectionModel;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.interaction.document.EditDocumentModel;
import com.drasalor.lago.lfc.interaction.document.QuickSearchListener;
import com.drasalor.lago.lfc.interaction.documentsync.DocumentSyncModel;
import com.drasalor.lago.lfc.interaction.lowesmfexport.LowesExportPropertyId;
import com.drasalor.lago.lfc.interaction.lowesmfexport.LowesExportToMfExportModel;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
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
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupSliderAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVDividedBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.lfc.transfer.jobs.LowesControlType;
import com.drasalor.lago.lfc.transfer.jobs.LowesTransferJobsHandler;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.Dialogs2ResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.DocumentPageResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.ViewMode;
import com.drasalor.lago.views.common.WebAppContext;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.config.toolbar.PimDocumentToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.ProofDocumentToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.WhiteboardDocumentToolbarConfigItem;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.shared.ViewVariants;
import com.drasalor.lago.views.shared.projects.ProjectCache;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.document.DocumentIndesignOpenerHelper;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.versionrunreport.VersionRunReportRestResourceClient;
import com.drasalor.lowes.webservices.LowesExportTypes;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.DocumentsDataLoader2;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.task.WsTaskStatusLog;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

/**
 * View model for the document module. It is shared by the PIM, Proof and Whiteboard run contexts,
 * and the run context decides which toolbar parts, rights checks and listeners are active. Several
 * steps depend on call order: the layout boxes and actions must exist before customizeToolbar
 * runs, and restoreMasterSelection must be set before the first table build.
 */
public class DocumentsViewModel extends CustomModuleView {

  /**
   * Width in pixels of the status change dialog built in showUpdateDocumentStatus.
   */
  private static final int DOC_STATUS_CHANGE_DLG_WIDTH = 600;

  /**
   * Height in pixels of that same status change dialog.
   */
  private static final int DOC_STATUS_CHANGE_DLG_HEIGHT = 190;

  /**
   * Zoom factor used when nothing is stored. It is also the fallback when a stored value lies
   * outside 0.1 to 10.
   */
  private static final double SCALE_FACTOR_DEFAULT = 1.;

  /**
   * Thumbnail size scale factor.
   *
   */
  public static final double THUMBNAIL_SCALE_FACTOR = 1.5;

  /**
   * Documents behind the current table selection, refilled by masterSelectionChanged after
   * compressed rows have been expanded into their children. Most toolbar handlers read this list,
   * and getSelectedDocumentKeys hands out this same list, not a copy.
   */
  protected final List<DokKeyObj> selectedDocumentKeys = new ArrayList<>();

  private static final String VIEW_ID = "DocumentsViewModel";

  private static final String DOCUMENTS_CONTENT_BOX_ID = "DocumentsContentBox";

  private static final String TABLE_CONTENT_BOX_ID = "TableContentBox";

  private static final String PREVIEW_TABLE_DIVIDER_BOX_ID = "PreviewTableDividerBox";

  private static final String PREVIEW_BOX_ID = "PreviewBox";

  public static final String ACTION_SET_NAVIGATION_OPTIONS = "NavigationActionSet";

  public static final String ACTION_SET_VIEW_OPTIONS = "ViewActionSet";

  public static final String ACTION_SET_FOLIO = "FolioActionSet";

  public static final String ACTION_SET_SCALE = "ScaleActionSet";

  public static final String ACTION_BUTTON_BACK = "backButton";

  public static final String ACTION_EXPORT_FOLIO_REPORT = "reportDocumentButton";

  public static final String ACTION_GENERATE_VERION_NUMBERS = "generateVersionNumbers";

  public static final String PRESENTATION_MODE_GROUP = "PresentationModeGroup";

  public static final String ACTION_SWITCH_PRESENTATION_MODE = "SwitchPresentationMode";

  public static final String ACTION_ZOOM_PREVIEW = "zoomPreviewSlider";

  private static final String KEY_VIEW_MODE = "DocumentsViewMode";

  /**
   * Settings key for the stored variant selection. It is built from the run context followed by a
   * fixed suffix, so each run context stores its own selection.
   */
  public final String keyViewVariants;

  private static final String KEY_VARIANTS_FILTER_ENABLE = "DocumentsVariantsFilterEnable";

  private static final String KEY_SCALE_FACTOR = "DocumentsScaleFactor";

  public static final String ACTION_UPDATE_DOCUMENT_VARIANT = "updateDocumentVariant";

  public static final String ACTION_CHECK_DOCUMENT_JOBS_DONE = "checkDocumentJobStatus";

  public static final String CREATE_DIRECT_LINK_BUTTON = "CREATE_DIRECT_LINK_BUTTON";

  private final IPropertiesGroupAction stepBackAction;
  private final IPropertiesGroupAction toggleVariantsViewAction;
  private final IPropertiesGroupAction switchViewAction;

  /**
   * Outer horizontal container for the filter panel and the table. It is not final because
   * createDocumentsContent replaces it whenever the filter panel is toggled.
   */
  private IFLayoutContainer documentsContent;

  /**
   * Left panel that holds the quick search box and the variant tree. It is added to
   * documentsContent only while the filter is enabled.
   */
  private final IFVBox variantsContent;
  private final IFVBox documentTableContent;
  /**
   * Vertical split used in PREVIEW_TABLE mode, with the preview strip above the table. createTable
   * empties it and updatePreviews fills it again.
   */
  private final IFVDividedBox previewTableDivider;
  private final IFVBox previewContent;

  protected final DocumentsViewModelDataProviderLFC dataProvider;
  protected final ViewVariants viewVariantsHandler;

  protected final AbstractSimpleDialog simpleDialog;

  private final IRemoteAction stepBackFunction;

  protected IMasterAccessor masterAccessor;

  protected final IUserSettingsAccessor userSettingsAccessor;

  protected final CMCursorFactory cursorFactory;

  private final DocumentRightsChecker documentsRightsChecker;

  protected final DocumentTableInitializationTO documentTableInitializationTO;

  protected final KtyKeyObj catalogTypeKey;

  protected final KatKeyObj catalogKey;

  /**
   * All variants of the catalog, loaded once by initProjectVariants. They are used for the
   * create-document rights check, the new-document model and the sort and paginate dialogs, never
   * for filtering the table.
   */
  private final List<KavData> catalogVariants = new ArrayList<>();

  /**
   * Variants currently ticked in the tree. This list is passed to every data loader and to the
   * compression and parent-id helpers, so it decides which rows the table shows.
   */
  private final List<KavKeyObj> selectedVariants = new ArrayList<>();

  /**
   * Current zoom factor, such as 1.0 for 100 percent. It is read from the settings in the
   * constructor and updated by the zoom slider.
   */
  private double currentScaleFactor = SCALE_FACTOR_DEFAULT;

  private final IPropertiesGroupAction openInWhiteboardAction;
  private final IPropertiesGroupAction openInInDesignAction;
  protected IBasicDataLoader<StructuredDataTO> basicDataLoader;
  private IDataLoaderPropertyData<StructuredDataTO> lightTableData;
  private IDataLoaderPropertyData<StructuredDataTO> tableData;

  /**
   * Set while the editing model for a new document is open. It suppresses parent-id expansion,
   * disables NEW and DELETE, and enables the slider in list mode. The next selection change clears
   * it.
   */
  private boolean newDocument = false;

  private final IPropertiesGroupAction createFolioVersionAction;

  private final IPropertiesGroupAction sortAction;

  private final IPropertiesGroupAction exportFolioReportAction;

  private final IPropertiesGroupAction generateVersionNumbersAction;

  private IPaginaVersionDataProvider paginaVersionDataProvider;

  private final IPropertiesGroupSliderAction scaleSliderAction;

  private String restServiceUrl;

  private final String sid;

  private IPopupWindowCreator popupCreator;

  private final LAGOViewsEnum runContext;

  private IPropertiesGroupAction updateDocumentVariantAction;

  private IPropertiesGroupAction checkDocumentJobStatusAction;

  private IPropertiesGroupAction createAutomatJobsAction;

  private final ProofDocumentsToolbar proofDocumentsToolbar;

  protected final DocumentsDataProvider docsDataProvider;

  /**
   * Selection handed in by the caller to be restored once. The first createTable copies it, clears
   * it and then rebuilds the editing model for it.
   */
  private final List<String> restoreMasterSelection;

  /**
   * Selected-variants list of the variant selection model. Its change events drive
   * variantsSelected.
   */
  private final IListPropertyData<KavKeyObj> selectedVars;

  private IPropertiesGroupAction compressDocumentsAction;

  private IPropertiesGroupAction specialTaskAction;

  /**
   * Result of the compress-documents rights check for this catalog. It is false whenever the
   * compress action was not created.
   */
  private boolean mayCompressDocuments;

  private IPropertiesGroupAction createDirectLinkAction;

  /**
   * Builds the whole view in a fixed order: session-backed accessors first, then the catalog
   * variants, the layout boxes, the variant model with quick search and tree, the actions, the
   * toolbar, and finally the content area. A missing variant tree or a missing navigation helper
   * aborts construction with an exception.
   */
  public DocumentsViewModel(DocumentsViewModelDataProviderLFC pViewDataProvider,
      DocumentTableInitializationTO pDocumentTableInitializationTO, IRemoteAction pStepBackFunction,
      String pRestServiceUrl, IPopupWindowCreator pPopupCreator, AbstractNavigationHelper pNavigationHelper,
      LAGOViewsEnum pRunContext, List<String> pRestoreMasterSelection) {
    // The base view receives the session locale, the view id, the configuration accessor, a result
    // adapter around the navigation helper, and fresh default settings.
    super(LagoSession.getCurrent()
        .getLocale(), VIEW_ID, LagoContext.getIfConfigurationAccessor()
            .getConfigurationAccessor(),
        new DocumentsViewModelResultAdapter(pNavigationHelper), StandardModuleViewSettings.newSettings(), false);
    this.masterAccessor = LagoContext.getMasterAccessor();
    this.cursorFactory = LagoContext.getCursorFactory();
    this.userSettingsAccessor = LagoContext.getIfConfigurationAccessor()
        .getUserSettingsAccessor();
    this.dataProvider = pViewDataProvider;
    this.stepBackFunction = pStepBackFunction;
    this.documentTableInitializationTO = pDocumentTableInitializationTO;
    this.catalogTypeKey = new KtyKeyObj(LagoSession.getCurrent()
        .getCatalogType());
    this.catalogKey = new KatKeyObj(pDocumentTableInitializationTO.getCatalogKey());
    this.simpleDialog = AbstractSimpleDialog.getInstance();
    this.documentsRightsChecker = masterAccessor.getRightsChecker()
        .createDocumentRightsChecker();

    restServiceUrl = pRestServiceUrl;
    this.sid = LagoSession.getCurrent()
        .getSid();
    popupCreator = pPopupCreator;
    runContext = pRunContext;
    this.docsDataProvider = dataProvider.getDocumentsDataProvider();
    this.keyViewVariants = this.runContext + "_DocumentsViewModelVariants";

    // The variants handler must exist before the stored variant selection is applied.
    // initProjectVariants throws a runtime exception on a database error, so the view cannot be
    // built without the catalog variants.
    viewVariantsHandler = new ViewVariants(cursorFactory);
    initProjectVariants();
    // Only the PIM context configures search and thread folders for this catalog.
    if (LAGOViewsEnum.PIM.equals(runContext)) {
      SearchFoldersDataProvider searchFoldersDataProvider =
          new SearchFoldersDataProvider(LagoContext.getExtendableSession(), LagoContext.getMasterAccessor(),
              LagoContext.getCursorFactory());
      setSearchAndThreadFolderConfigTO(DocumentsViewModelDataProviderLFC.getSearchAndThreadFolderConfigTO(
          searchFoldersDataProvider, catalogTypeKey, catalogKey, this.documentTableInitializationTO));
    }
    // documentsContent has to exist before variantsContent can be added to it. It becomes a
    // divided box or a plain box depending on the stored filter flag.
    createDocumentsContent();
    variantsContent = FACTORY_LAYOUT.createVBox("VariantsContentBox");
    variantsContent.setWidth(300);
    variantsContent.setPercentHeight(100);

    // Has impact at startup, for hiding/showing variants tree
    if (getLastVariantsFilterEnable()) {
      documentsContent.addChild(variantsContent);
    }
    // Writes the stored variant selection into the table initialization object, which the
    // selection model below receives, so the tree starts from the last saved choice.
    viewVariantsHandler.applyUserVariantSelectionFromCfg(userSettingsAccessor, documentTableInitializationTO,
        keyViewVariants);
    IRemotelyAccessedPEModel model =
        dataProvider.getDocumentsDataProvider()
            .createCatVarTypesSelectionModel(catalogTypeKey.getKtykeyi(), documentTableInitializationTO);
    // The quick search box is added to variantsContent before the tree, so it sits above it.
    createQuickSearch(model);
    ITablePropertyData<StructuredDataTO> variantsTree = addVariantsTree(model);
    // The cast is applied only when the property really is a list; otherwise the field stays null
    // and the SafeGuard check below receives null.
    selectedVars = model.getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants) instanceof IListPropertyData ? 
    		 (IListPropertyData<KavKeyObj>)model.getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants)
	    	  : null;
	SafeGuard.notNull(this.selectedVars, "selectedVars have to be not null.");
    if (this.selectedVars != null) {
      // Every change in the tree selection clears and refills selectedVariants, stores the choice
      // and rebuilds the table.
      this.selectedVars.addPropertyChangeListener(this::variantsSelected);
    }

    VariantSelectionTreeBuilder variantSelectionTreeBuilder =
        new VariantSelectionTreeBuilder(
            VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(masterAccessor.getMasterDataAccessor()),
            cursorFactory, masterAccessor);
    // The final layout and action fields are assigned only in this branch; without a variant tree
    // the constructor throws.
    if (variantsTree != null) {
      // Initial variant filter, taken from the rows and value the tree was created with, before
      // any listener has fired.
      Set<KavKeyObj> selectedVariantsSet = variantSelectionTreeBuilder
          .getSelectedVariants(variantsTree.getRowData(), variantsTree.getValue());
      selectedVariants.addAll(selectedVariantsSet);

      documentTableContent = FACTORY_LAYOUT.createVBox(TABLE_CONTENT_BOX_ID);
      documentTableContent.setPercentWidth(100);
      documentTableContent.setPercentHeight(100);
      documentsContent.addChild(documentTableContent);

      previewTableDivider = FACTORY_LAYOUT.createVDividedBox(PREVIEW_TABLE_DIVIDER_BOX_ID);
      previewTableDivider.setPercentWidth(100);
      previewTableDivider.setPercentHeight(100);

      previewContent = FACTORY_LAYOUT.createVBox(PREVIEW_BOX_ID);
      previewContent.setPercentWidth(100);
      previewContent.setPercentHeight(100);

      // At this point currentScaleFactor still holds the default 1.0, so the flag is set to false
      // here. zoomSliderChanged updates it later.
      documentTableInitializationTO.setUsePreviewURL(currentScaleFactor > THUMBNAIL_SCALE_FACTOR);

      stepBackAction = FACTORY.createAction(ACTION_BUTTON_BACK, ACTION_BUTTON_BACK,
          resourceMgr.getText(DialogsResId.BackToPreviousViewToolTip));

      createFolioVersionAction =
          FACTORY.createAction(PimDocumentToolbarConfigItem.ACTION_CREATE_FOLIO.getId(),
              PimDocumentToolbarConfigItem.ACTION_CREATE_FOLIO.getId(),
              resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_FOLIO.getBlockTextId()));

      sortAction =
          FACTORY.createAction(PimDocumentToolbarConfigItem.ACTION_SORT_DOCS_IN_FOLIO.getId(),
              PimDocumentToolbarConfigItem.ACTION_SORT_DOCS_IN_FOLIO.getId(),
              resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_SORT_DOCS_IN_FOLIO.getBlockTextId()));

      exportFolioReportAction =
          FACTORY.createAction(PimDocumentToolbarConfigItem.ACTION_EXPORT_FOLIO_REPORT.getId(),
              PimDocumentToolbarConfigItem.ACTION_EXPORT_FOLIO_REPORT.getId(),
              resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_EXPORT_FOLIO_REPORT.getBlockTextId()));

      generateVersionNumbersAction =
          FACTORY.createAction(PimDocumentToolbarConfigItem.ACTION_GENERATE_VERION_NUMBERS.getId(),
              PimDocumentToolbarConfigItem.ACTION_GENERATE_VERION_NUMBERS.getId(),
              resourceMgr
                  .getText(PimDocumentToolbarConfigItem.ACTION_GENERATE_VERION_NUMBERS.getBlockTextId()));

      updateDocumentVariantAction =
          FACTORY.createAction(PimDocumentToolbarConfigItem.ACTION_UPDATE_DOCUMENTS_VARIANTS.getId(),
              PimDocumentToolbarConfigItem.ACTION_UPDATE_DOCUMENTS_VARIANTS.getId(), resourceMgr
                  .getText(PimDocumentToolbarConfigItem.ACTION_UPDATE_DOCUMENTS_VARIANTS.getBlockTextId()));

      checkDocumentJobStatusAction =
          FACTORY.createAction(
              PimDocumentToolbarConfigItem.ACTION_CHECK_DOCUMENTS_JOB_STATUS.getId(), PimDocumentToolbarConfigItem.ACTION_CHECK_DOCUMENTS_JOB_STATUS
                  .getId(),
              resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CHECK_DOCUMENTS_JOB_STATUS
                  .getBlockTextId()));

      createAutomatJobsAction =
          FACTORY.createAction(PimDocumentToolbarConfigItem.ACTION_CREATE_AUTOMAT_JOBS.getId(),
              PimDocumentToolbarConfigItem.ACTION_CREATE_AUTOMAT_JOBS.getId(),
              resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_AUTOMAT_JOBS.getBlockTextId()));

      // The compress action exists only in PIM and only while the compression feature is visible.
      // A failing rights check aborts construction as a runtime exception.
      if ((LAGOViewsEnum.PIM.equals(runContext)) && LagoFeature.COMPRESSION.isVisible()) {
        this.compressDocumentsAction =
            FACTORY.createAction(PimDocumentToolbarConfigItem.ACTION_COMPRESS_DOCUMENTS.getId(),
                PimDocumentToolbarConfigItem.ACTION_COMPRESS_DOCUMENTS.getId(),
                resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_COMPRESS_DOCUMENTS.getBlockTextId()));
        try {
          this.mayCompressDocuments = this.documentsRightsChecker.mayCompressDocuments(this.catalogKey);
        } catch (ComoException e) {
          throw new ComoRuntimeException(e);
        }
      } else {
        this.mayCompressDocuments = false;
      }
      
      this.specialTaskAction =
    	          FACTORY.createAction(PimDocumentToolbarConfigItem.ACTION_SPECIAL_TASKS.getId(),
    	        		  PimDocumentToolbarConfigItem.ACTION_SPECIAL_TASKS.getId(),
    	              resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_SPECIAL_TASKS.getBlockTextId()));


      toggleVariantsViewAction =
          FACTORY.createAction(ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getId(),
              ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getId(), resourceMgr
                  .getText(
                      ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getBlockTextId()));

      // The proof contexts get the proof display-mode action, and all other contexts get the
      // generic presentation mode switch.
      switchViewAction = createSwitchViewAction(this.runContext);

      // The stored factor is accepted only between 0.1 and 10. A stored value of 12.0, for
      // example, is replaced by 1.0.
      currentScaleFactor = userSettingsAccessor.getValue(KEY_SCALE_FACTOR, SCALE_FACTOR_DEFAULT);
      if ((currentScaleFactor < .1) || (currentScaleFactor > 10.)) {
        currentScaleFactor = SCALE_FACTOR_DEFAULT;
      }
      // The slider works in percent from 10 to 1000, matching the accepted factor range. A factor
      // of 1.5, for example, starts the slider at 150.
      scaleSliderAction = FACTORY.createSliderAction(ACTION_ZOOM_PREVIEW, ACTION_ZOOM_PREVIEW,
          resourceMgr.getText(ActionsResId.Zoom_tooltiptext), currentScaleFactor * 100., 10., 1000., true);
      openInWhiteboardAction =
          FACTORY.createAction(
              WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_ADD_DOCUMENTS_TO_LAYOUT_VIEW.getId(),
              WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_ADD_DOCUMENTS_TO_LAYOUT_VIEW.getId(),
              resourceMgr
                  .getText(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_ADD_DOCUMENTS_TO_LAYOUT_VIEW
                      .getBlockTextId()));

      openInInDesignAction =
          FACTORY.createAction(PimDocumentToolbarConfigItem.ACTION_PIM_OPEN_DOCUMENT_IN_LAYOUT.getId(),
              PimDocumentToolbarConfigItem.ACTION_PIM_OPEN_DOCUMENT_IN_LAYOUT.getId(),
              resourceMgr.getText(ActionsResId.OpenDocumentInLayoutAction_tooltiptext));
      
      this.createDirectLinkAction =
          FACTORY.createAction(PimDocumentToolbarConfigItem.BUTTON_CREATE_DIRECT_LINK.getId(),
              PimDocumentToolbarConfigItem.BUTTON_CREATE_DIRECT_LINK.getId(),
              resourceMgr.getText(ActionsResId.CreateDirectLinkTooltip));

      // Must run after all actions above exist, including scaleSliderAction, which receives its
      // listener inside customizeToolbar.
      customizeToolbar();
      // This stays null outside the proof contexts, so every use of proofDocumentsToolbar is
      // guarded by a context check or a null check.
      proofDocumentsToolbar = initProofDocumentsToolbar();

      getContentAreaLayout().addChild(documentsContent);

      // The call will enable/disable specific actions
      if (mayCheckActionState()) {
        checkActionState();
      }
      // A navigation helper is required. Without one, logAndThrowRTException ends construction.
      if (pNavigationHelper != null) {
        setNavigationHelper(pNavigationHelper);

        pNavigationHelper.showBridge();
      } else {
        logAndThrowRTException("The navigation helper for runContext:" + runContext + " is 'null'!",
            new IllegalArgumentException());
      }
      // createTable reads this list without a null check, so it must be set before any table
      // build.
      this.restoreMasterSelection = pRestoreMasterSelection;
    } else {
      throw new IllegalArgumentException("VariantsTree or its data is null.");
    }
  }

  /**
   * Replaces catalogVariants with every variant of the catalog. A ComoException is logged and
   * rethrown unchecked.
   */
  private void initProjectVariants() {
    try {
      catalogVariants.clear();
      catalogVariants.addAll(dataProvider.loadAllVariants(catalogKey));
    } catch (ComoException ex) {
      Logger.APPLICATION.error(ex.getLocalizedMessage(), ex);
      throw new ComoRuntimeException(ex);
    }
  }

  /**
   * Rebuilds the variant filter from the tree's list options. When no option is present it only
   * clears selectedVariants and returns, without touching the initialization object, the stored
   * selection or the table.
   */
  private void variantsSelected(PEPropertyChangeEvent event) {
    this.selectedVariants.clear();
    List<IPropertyOption<KavKeyObj>> values = this.selectedVars.getPropertyOptions();
    if ((values == null) || values.isEmpty()) {
      return;
    }
    List<KavKeyObj> varKeys = values.stream()
        .map(IPropertyOption::getData)
        .toList();
    // Plain key numbers for the initialization object. For example, variants with keys 12 and 15
    // give [12, 15].
    int varKeyis[] = varKeys.stream()
        .mapToInt(KavKeyObj::getKavkeyi)
        .toArray();
    this.selectedVariants.addAll(varKeys);
    this.documentTableInitializationTO.setVariantKeys(varKeyis);
    // The selection is saved under the per-context settings key before the table is rebuilt with
    // the new keys.
    viewVariantsHandler.saveVariantsSelection(userSettingsAccessor, keyViewVariants, varKeys);
    createTable();
  }

  /**
   * Chooses the view mode action by run context. Both variants are later filled with the same
   * three radio options in customizeToolbar.
   */
  private IPropertiesGroupAction createSwitchViewAction(LAGOViewsEnum runContext2) {
    return ProofDocumentsToolbar.isProofNewRunContext(runContext2)
        ? FACTORY.createAction(ProofDocumentToolbarConfigItem.ACTION_PROOF_TOGGLE_DISPLAYMODE.getId(),
            ProofDocumentToolbarConfigItem.ACTION_PROOF_TOGGLE_DISPLAYMODE.getId(),
            resourceMgr
                .getText(ProofDocumentToolbarConfigItem.ACTION_PROOF_TOGGLE_DISPLAYMODE.getBlockTextId()))
        : FACTORY.createAction(ACTION_SWITCH_PRESENTATION_MODE, ACTION_SWITCH_PRESENTATION_MODE,
            resourceMgr.getText(DocumentsResId.ActionViewSelectModeTooltip));
  }

  /**
   * Takes the variant tree from the selection model, places it in the filter panel and registers
   * it with the view. It returns null when the property is not table data, which the constructor
   * rejects.
   */
  private ITablePropertyData<StructuredDataTO> addVariantsTree(IRemotelyAccessedPEModel model) {
    ITablePropertyData variantsTree =
        (model.getPropertyData(
            CatVarTypeSelectionPropertyId.VarianttypeSelection) instanceof ITablePropertyData)
                ? ((ITablePropertyData) model
                    .getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection))
                : null;
    variantsContent.addChild(variantsTree);
    registerPropertyData(variantsTree);
    return variantsTree;
  }

  /**
   * Pushes the zoom factor to the preview control and forces a redraw. It needs lightTableData to
   * be set, which createTable or updatePreviews does before calling it.
   */
  private void applyScaleValue() {
    lightTableData.setScale(currentScaleFactor);
    lightTableData.setMustBeRefreshed(true);
  }

  /**
   * After the base view is built, the view mode stored in the settings is activated through the
   * switch action.
   */
  @Override
  public void postCreationAction(boolean noNextPostCreationCall) {
    super.postCreationAction(noNextPostCreationCall);
    setViewMode(getLastViewMode());
  }

  /**
   * A master data refresh always rebuilds the table, the loaders and the controls.
   */
  @Override
  protected void refreshMasterData() {
    createTable();
  }

  /**
   * Drops the old container from the content area and creates an empty new one. A divided box is
   * used when the filter is on, so the panel width can be dragged. Callers must add the children
   * and the container again.
   */
  private void createDocumentsContent() {
    if (documentsContent != null) {
      getContentAreaLayout().removeChild(documentsContent);
    }

    documentsContent = getLastVariantsFilterEnable() ? FACTORY_LAYOUT.createHDividedBox(DOCUMENTS_CONTENT_BOX_ID)
        : FACTORY_LAYOUT.createHBox(DOCUMENTS_CONTENT_BOX_ID);
    documentsContent.setPercentWidth(100);
    documentsContent.setPercentHeight(100);
  }

  /**
   * Only acts in PREVIEW_TABLE mode. It builds a separate light table for the selected documents
   * and places it above the table inside the split.
   */
  private void updatePreviews() {
    ViewMode viewMode = getViewMode() != null ? getViewMode() : ViewMode.SIMPLE_LIST;
    if (viewMode == ViewMode.PREVIEW_TABLE) {
      // With no selection a placeholder key of (-1, -1) is passed, so the loader always receives a
      // non-empty key list.
      List<DokKeyObj> docKeys = !selectedDocumentKeys.isEmpty() ? selectedDocumentKeys
          : Arrays.asList(new DokKeyObj(-1, -1));
      IBasicDataLoader<StructuredDataTO> previewsLoader =
          dataProvider.createBasicDataLoader(documentTableInitializationTO, selectedVariants, true, docKeys, false);
      lightTableData = FACTORY.createStructuredSelectForDataLoader(
          DefaultPropertyId.valueOf(ViewMode.PREVIEW_TABLE.name()), "", previewsLoader);
      lightTableData.setControlType(ControlType.LIGHT_TABLE);
      lightTableData.setPercentWidth(100);
      lightTableData.setPercentHeight(100);
      // Selection is not supported for preview!
      lightTableData.setUserSelectionSupported(false);
      lightTableData.setShowStatusBar(false);

      if (ProofDocumentsToolbar.isProofNewRunContext(this.runContext)) {
        lightTableData.addDoubleClickEventListener(proofDocumentsToolbar.getOpenCorrectionDocumentListener());
      }

      previewContent.removeAllChildren();
      previewContent.addChild(lightTableData);

      // createTable empties the split, so the first call after each rebuild adds the preview box
      // above the table. Later calls only swap the preview content.
      if (previewTableDivider.getChildren().isEmpty()) {
        tableData.setPercentWidth(100);
        tableData.setPercentHeight(100);
        previewTableDivider.addChild(previewContent);
        previewTableDivider.addChild(tableData);
      }
      applyScaleValue();
    }
  }

  /**
   * Rebuilds the table controls from the current view mode, the variant filter and the selection.
   * A null view mode counts as SIMPLE_LIST. The selection is corrected for the new mode before it
   * is applied, and the previews and slider are then updated.
   */
  protected void createTable() {
    boolean fillBridge = false;
    ViewMode viewMode = getViewMode() != null ? getViewMode() : ViewMode.SIMPLE_LIST;
    List<String> currentSelection = masterData != null ? masterData.getValue() : Collections.emptyList();
    // A pending restore replaces the current selection once and sets fillBridge, so the editing
    // model is rebuilt for it after the table.
    if (!restoreMasterSelection.isEmpty()) {
      fillBridge = true;
      currentSelection = new ArrayList<>(restoreMasterSelection);
      restoreMasterSelection.clear();
    }

    // The loader includes preview images only in PREVIEWS mode. The PREVIEW_TABLE strip uses its
    // own loader from updatePreviews.
    basicDataLoader = dataProvider.createBasicDataLoader(documentTableInitializationTO, selectedVariants,
        viewMode == ViewMode.PREVIEWS, null, false);

    documentTableContent.removeAllChildren();
    previewTableDivider.removeAllChildren();

    IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
    // In PREVIEW_TABLE mode lightTableData is left to updatePreviews, which builds it with a
    // different property id and a restricted key list.
    if (viewMode != ViewMode.PREVIEW_TABLE) {
      lightTableData = FACTORY.createStructuredSelectForDataLoader(masterDataPropertyId, "", basicDataLoader);
      lightTableData.setControlType(ControlType.LIGHT_TABLE);
    }
    // tableData shares the property id and the loader with lightTableData, so one of them can
    // serve as master data and both see the same rows.
    tableData = FACTORY.createStructuredSelectForDataLoader(masterDataPropertyId, "", basicDataLoader);
    tableData.setOneLevelDeep(true);
    tableData.setDropAllowed(true);
    tableData.addDropListener(new DocumentDropListener(this, masterAccessor));
    if (ProofDocumentsToolbar.isProofNewRunContext(this.runContext)) {
      if (lightTableData != null) {
        lightTableData.addDoubleClickEventListener(proofDocumentsToolbar.getOpenCorrectionDocumentListener());
      }
      tableData.addDoubleClickEventListener(proofDocumentsToolbar.getOpenCorrectionDocumentListener());
    }
    IDataLoaderPropertyData<StructuredDataTO> newMasterData;
    // The LinkedHashSet drops duplicate ids and keeps their order while the selection is
    // corrected.
    final LinkedHashSet<String> correctedSelection = new LinkedHashSet<>(currentSelection);
    // The list modes add the parent rows of selected children, and PREVIEWS replaces compressed
    // rows with their children. Any other mode, including DETAILS, throws here, since the switch
    // action offers only these three.
    switch (viewMode) {
      case SIMPLE_LIST:
        newMasterData = tableData;
        addParentsIds(correctedSelection, basicDataLoader, selectedVariants, newDocument);
        break;
      case PREVIEW_TABLE:
        newMasterData = tableData;
        addParentsIds(correctedSelection, basicDataLoader, selectedVariants, newDocument);
        break;
      case PREVIEWS:
        newMasterData = lightTableData;
        replaceCompressedItemsWithChildren(correctedSelection, basicDataLoader, selectedVariants);
        break;
      default:
        throw new ComoRuntimeException("Unknown view mode: " + viewMode);
    }
    ArrayList<String> newMasterDataSelection = new ArrayList<>(correctedSelection);
    if (newMasterData != null) {
      newMasterData.setValue(newMasterDataSelection);
      newMasterData.setWithSearchField(false);
      newMasterData.setMultiselectionSupported(true);
      setMasterData(newMasterData);
      // In PREVIEW_TABLE mode the split is added instead of the table; updatePreviews below puts
      // the table into it.
      if (viewMode != ViewMode.PREVIEW_TABLE) {
        documentTableContent.addChild(newMasterData);
      } else {
        documentTableContent.addChild(previewTableDivider);
      }
    } else {
      throw new IllegalArgumentException("newMasterData is null.");
    }

    // Only after a restore: the base view is told about the selection, and an editing model is
    // created for it.
    if (fillBridge) {
      masterSelectionChanged(newMasterDataSelection);
      IRemotelyAccessedPEModel bridgeModel = createEditingModel(currentSelection);
      resetEditingModel(bridgeModel);
    }
    updatePreviews();
    // The slider is enabled in PREVIEWS, DETAILS and PREVIEW_TABLE, where the scale is applied at
    // once. In SIMPLE_LIST it is enabled only while a new document is being created.
    if (scaleSliderAction != null) {
      if (! (viewMode == ViewMode.PREVIEWS || viewMode == ViewMode.DETAILS || (viewMode == ViewMode.PREVIEW_TABLE))) {
        scaleSliderAction.setEnabled(newDocument);
      } else {        
        scaleSliderAction.setEnabled(true);
        applyScaleValue();
      }
    }
  }

  /**
   * Loader of the current table. It is null until the first createTable and is replaced by every
   * rebuild.
   */
  protected IBasicDataLoader<StructuredDataTO> getDocumentsDataLoader() {
    return basicDataLoader;
  }

  /**
   * Builds the toolbar groups. Navigation and the view options appear in every context, while the
   * search, file, folio, report, variant, job and export actions are added only in PIM. The zoom
   * slider always goes to the filter area.
   */
  private void customizeToolbar() {
    createStepBackActionSet();

    if (LAGOViewsEnum.PIM.equals(runContext)) {
      createSearchActionGroup();
      createFileActionSet();
    }

    PropertiesGroupActionSet viewActionSet =
        new PropertiesGroupActionSet(ACTION_SET_VIEW_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
    switchViewAction.setAdditionalOptions(
        Arrays
            .asList(
                MenuOption.createRadioGroupOption(resourceMgr.getText(ViewsResId.ShowSimpleList),
                    ViewMode.SIMPLE_LIST.name(), PRESENTATION_MODE_GROUP),
                MenuOption.createRadioGroupOption(resourceMgr.getText(ViewsResId.ShowSimpleListWithPreview),
                    ViewMode.PREVIEW_TABLE.name(), PRESENTATION_MODE_GROUP),
                MenuOption.createRadioGroupOption(resourceMgr.getText(ViewsResId.ShowPreviews),
                    ViewMode.PREVIEWS.name(), PRESENTATION_MODE_GROUP)));
    // The chosen radio option's object id is a ViewMode name. The handler stores it and rebuilds
    // the table through setViewModeImpl.
    switchViewAction.addListener(e1 -> {
      ViewMode newViewMode = ViewMode.getEnum(e1.getAdditionalOption()
          .getObjectId());
      setViewModeImpl(newViewMode);
    });
    viewActionSet.addAction(switchViewAction);

    // The toggle starts in the stored filter state, so its checked state matches whether the panel
    // is shown.
    toggleVariantsViewAction.setSelected(getLastVariantsFilterEnable());
    toggleVariantsViewAction.addListener(this::toggleVariantsView);
    viewActionSet.addAction(toggleVariantsViewAction);

    if (LAGOViewsEnum.PIM.equals(runContext)) {
      openInWhiteboardAction.addListener(e1 -> openInWhiteboard());
      viewActionSet.addAction(openInWhiteboardAction);
      openInInDesignAction.addListener(e1 -> openDocumentInInDesign());
      viewActionSet.addAction(openInInDesignAction);
      // The direct link action starts disabled; checkActionState enables it when exactly one row
      // is selected.
      if (this.createDirectLinkAction != null) {
        this.createDirectLinkAction.setEnabled(false);
        this.createDirectLinkAction.addListener(event -> createDirectLink());
        viewActionSet.addAction(this.createDirectLinkAction);
      }
    }
    addToToolbar(viewActionSet);

    if (LAGOViewsEnum.PIM.equals(runContext)) {
      createFolioActionSet();

      PropertiesGroupActionSet exportFolioReport =
          new PropertiesGroupActionSet(ACTION_EXPORT_FOLIO_REPORT, resourceMgr.getText(ActionsResId.DownloadTBCReport_tooltiptext));
      exportFolioReport.addAction(exportFolioReportAction);
      exportFolioReportAction.addListener(e1 -> exportFolioReport());
      addToToolbar(exportFolioReport);

      PropertiesGroupActionSet generateVersioNumbers =
          new PropertiesGroupActionSet(ACTION_GENERATE_VERION_NUMBERS, resourceMgr.getText(
              DocumentsResId.GenerateVersionNumbers_tooltiptext));
      generateVersioNumbers.addAction(generateVersionNumbersAction);
      generateVersionNumbersAction.addListener(e1 -> generateVersionNumbers());
      generateVersionNumbersAction.setVisible(LagoFeature.VERSIONRUNREPORT.isVisible());
      addToToolbar(generateVersioNumbers);

      PropertiesGroupActionSet updateDocumentVariant =
          new PropertiesGroupActionSet(ACTION_UPDATE_DOCUMENT_VARIANT, resourceMgr
              .getText(DocumentsResId.UpdateDocumentVariant_tooltiptext));
      updateDocumentVariant.addAction(updateDocumentVariantAction);
      updateDocumentVariantAction.addListener(e1 -> updateDocumentVariants());
      addToToolbar(updateDocumentVariant);
      
      // Compression shares the variant update group and exists only when the constructor created
      // it.
      if (this.compressDocumentsAction != null) {
        this.compressDocumentsAction.addListener(this::compressDocuments);
        updateDocumentVariant.addAction(this.compressDocumentsAction);
      }

      // The special tasks menu joins the same group as the variant update action.
      showSpecialTaskButton(updateDocumentVariant);

      PropertiesGroupActionSet checkDocumentJobsDone =
          new PropertiesGroupActionSet(ACTION_CHECK_DOCUMENT_JOBS_DONE,
              resourceMgr.getText(ActionsResId.CheckForOpenJobsForDocsAction_tooltiptext));
      checkDocumentJobsDone.addAction(checkDocumentJobStatusAction);
      checkDocumentJobStatusAction.addListener(e1 -> checkDocumentJobStatus());
      addToToolbar(checkDocumentJobsDone);
	      
      // An extra export menu is added to the file actions only for one configured customer name. A
      // ComoException while reading the name is logged, and the menu is left out.
      try {
        if ("Lowes".equals(CustomerName.get(cursorFactory))) {
          IPropertiesGroupAction exportToMainframeAction = FACTORY.createAction(
              WhiteboardDocumentToolbarConfigItem.ACTION_EXPORT_TO_MAINFRAME.getId(),
              WhiteboardDocumentToolbarConfigItem.ACTION_EXPORT_TO_MAINFRAME.getId(),
              resourceMgr.getText(WhiteboardDocumentToolbarConfigItem.ACTION_EXPORT_TO_MAINFRAME
                  .getBlockTextId()));
          List<IMenuOption> lowesOptions = Arrays.asList(
              MenuOption.createMenuOption(resourceMgr.getText(CatalogsResId.AD24),
                  LowesControlType.ACTION_AD24.name()),
              MenuOption.createMenuOption(resourceMgr.getText(CatalogsResId.StockStatusReport),
                  LowesControlType.ACTION_STOCK_STATUS_REPORT.name()));
          exportToMainframeAction.setAdditionalOptions(lowesOptions);
          // The option's object id names a LowesControlType, which selects the export run.
          exportToMainframeAction.addListener(e1 -> {
            LowesControlType lowesControlType = LowesControlType.getEnum(e1.getAdditionalOption()
                .getObjectId());
            exportToMainframe(lowesControlType);
          });
          fileActionSet.addAction(exportToMainframeAction);
        }
      } catch (ComoException e) {
        Logger.APPLICATION.error(e);
      }

      PropertiesGroupActionSet createAutomatJobsSet =
          new PropertiesGroupActionSet(PimDocumentToolbarConfigItem.ACTION_CREATE_AUTOMAT_JOBS.getId(),
              resourceMgr
                  .getText(PimDocumentToolbarConfigItem.ACTION_CREATE_AUTOMAT_JOBS.getBlockTextId()));
      // The automat jobs menu is placed in the job status group next to the check action; its
      // options come from createAutomatJobOptions.
      checkDocumentJobsDone.addAction(createAutomatJobsAction);
      createAutomatJobsAction.setAdditionalOptions(createAutomatJobOptions());
      createAutomatJobsAction.addListener(this::createAutomatJobs);
      addToToolbar(createAutomatJobsSet);
    }

    // The slider is added in every run context, so scaleSliderAction must be non-null whenever
    // this method runs.
    scaleSliderAction.addListener(this::zoomSliderChanged);
    PropertiesGroup zoomSearchGroup = new PropertiesGroup(ACTION_SET_SCALE);
    zoomSearchGroup.addAction(scaleSliderAction);
    addToToolBarFilter(zoomSearchGroup);
  }

  /**
   * Opens the compression dialog for the selected documents. The dialog receives refreshMasterData
   * as a callback, and its result set is returned to the caller.
   */
  private Set<Integer> compressDocuments(PropertiesGroupActionEvent event) {
    final CompressDocumentsDialog dlg = new CompressDocumentsDialog(
        new WebAppContext(this.locale, this.navigationHelper, this.masterAccessor, this.simpleDialog),
        this.dataProvider.getDocumentsDataProvider(), this.configurationAccessor, this::refreshMasterData);
    return dlg.showAndRun(this.selectedDocumentKeys);
  }
  
  /**
   * The special tasks menu holds a single option, deleting the other layout variants;
   * doSpecialTask compares against its id.
   */
  private List<IMenuOption> createSpecialTaskOptions() {
    ArrayList<IMenuOption> specialOptions = new ArrayList<>();
    specialOptions.add(MenuOption.createMenuOption(
        resourceMgr.getText(ActionsResId.DeleteAdditionalDocVariantsAction_tooltiptext),
        PimDocumentToolbarConfigItem.ACTION_DELETE_OTHER_LAYOUT_VARIANTS));
    return specialOptions;
  }

  private void showSpecialTaskButton(PropertiesGroupActionSet viewActionSetSpecial) {
    final List<IMenuOption> specialOptions = createSpecialTaskOptions();
    this.specialTaskAction.setAdditionalOptions(specialOptions);
    this.specialTaskAction.addListener(this::doSpecialTask);
    viewActionSetSpecial.addAction(this.specialTaskAction); 
  }

  /**
   * Only the delete-other-variants option is handled. A missing or unknown option does nothing.
   */
  private void doSpecialTask(PropertiesGroupActionEvent event) {
    final IMenuOption selected = event.getAdditionalOption();
    if (selected != null && PimDocumentToolbarConfigItem.ACTION_DELETE_OTHER_LAYOUT_VARIANTS
        .getId().equals(selected.getObjectId())) {
      deleteOtherLayoutVariants();
    }
  }

  /**
   * Asks for confirmation and deletes the other layout variants of the selected documents only on
   * OK. The selection is read when OK is pressed, not when the dialog opens.
   */
  private void deleteOtherLayoutVariants() {
    this.simpleDialog.showConfirmDialog("", 
        resourceMgr.getText(TasksResId.DeleteAdditionalDocVariants_Confirm),
        pressedButton -> {
      if (pressedButton == IPEDialog.ButtonId.OK) {
        this.docsDataProvider.deleteOtherLayoutVariants(this.selectedDocumentKeys);
      }
    });
  }
  
  /**
   * Adds the back action only when a step-back function was passed in. With more than one option
   * id it becomes a menu that runs the sub-action picked by object id; otherwise it calls the
   * function directly.
   */
  private void createStepBackActionSet() {

    PropertiesGroupActionSet viewActionSet =
        new PropertiesGroupActionSet(ACTION_SET_NAVIGATION_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
    if (stepBackFunction != null) {
      if (stepBackFunction.isOptionMenu() && (stepBackFunction.getAllOptionMenuIds()
          .size() > 1)) {
        stepBackAction.setAdditionalOptions(stepBackFunction.getOptions());
        stepBackAction.addListener(evt -> {
          // A menu click without a chosen option, or with an id that has no action, is ignored.
          if ((evt != null) && (evt.getAdditionalOption() != null)) {
            IRemoteAction cmd = stepBackFunction.getAction(evt.getAdditionalOption()
                .getObjectId());
            if (cmd != null) {
              cmd.call();
            }
          }
        });
      } else {
        stepBackAction.addListener(evt -> stepBackFunction.call());
      }
      viewActionSet.addAction(stepBackAction);
      addToToolbar(viewActionSet);
    }
  }

  /**
   * Creating a folio version is always offered. The sort and paginate menu is added only when a
   * folio version key greater than zero is open.
   */
  private void createFolioActionSet() {
    PropertiesGroupActionSet folioActionSet =
        new PropertiesGroupActionSet(ACTION_SET_FOLIO, resourceMgr.getText(DocumentsResId.Pagina));
    folioActionSet.addAction(createFolioVersionAction);
    createFolioVersionAction.addListener(e -> createFolioVersion());

    if (documentTableInitializationTO.getPaginaVersionKey() > 0) {
      List<IMenuOption> ops = List.of(
          MenuOption.createMenuOption(
              resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_SORT_DOCS_IN_FOLIO.getBlockTextId()),
              PimDocumentToolbarConfigItem.ACTION_CUSTOM_SORT_DOCS_IN_FOLIO),
          MenuOption.createMenuOption(resourceMgr.getText(ActionsResId.PaginateSortedSelectionText),
              PimDocumentToolbarConfigItem.ACTION_PAGINATE_SORTED_SELECTION_DOCS_IN_FOLIO));
      sortAction.setAdditionalOptions(ops);
      folioActionSet.addAction(sortAction);
      // The handler dispatches on the chosen option's object id, and an event without an option
      // does nothing.
      sortAction.addListener(evt -> {
        final IMenuOption op = evt.getAdditionalOption();
        if (op != null && op.getObjectId()
            .equals(PimDocumentToolbarConfigItem.ACTION_CUSTOM_SORT_DOCS_IN_FOLIO.getId())) {
          showSortDocsInFolioVersionDialog();
        } else if (op != null && op.getObjectId()
            .equals(PimDocumentToolbarConfigItem.ACTION_PAGINATE_SORTED_SELECTION_DOCS_IN_FOLIO.getId())) {
          showPaginateDocsInFolioVersionDialog();
        }
      });

    }
    addToToolbar(folioActionSet);
  }

  /**
   * Opens the sort dialog over all catalog variants instead of the filtered ones, using a loader
   * with previews and the last flag set. After sorting, createTable rebuilds the table, and a
   * ComoException is rethrown unchecked with the folio version key in the message.
   */
  private void showSortDocsInFolioVersionDialog() {
    final String context = getSimpleName(this);
    try {
      final List<KavKeyObj> allProjVars = getCatalogVariants();
      final IBasicDataLoader<StructuredDataTO> compressDataLoader =
          this.dataProvider.createBasicDataLoader(this.documentTableInitializationTO, allProjVars, true, null, true);
      final SortDocumentsInPavDialog sortDocsInFolioVersion =
          new SortDocumentsInPavDialog(this.cursorFactory, this.masterAccessor, compressDataLoader,
              this.documentTableInitializationTO,
              this.dataProvider.getDocumentsDataProvider().getLFCEditDocDataProvider());
      final DocumentsDataLoader2 dataLoader =  this.dataProvider.getDocumentsDataProvider().getDocumentsDataLoader();
      sortDocsInFolioVersion.showSortDialog(dataLoader, this::createTable);
    } catch (ComoException ex) {
      final String msg = " - Cannot show dialog for sort documents in PAV:" + this.documentTableInitializationTO.getPaginaVersionKey();
      logAndThrowRTException(context + msg, ex);
    }
  }
  
  /**
   * Like the sort dialog, but it also passes the selected documents and catches the runtime
   * exception instead.
   */
  private void showPaginateDocsInFolioVersionDialog() {
    final String context = getSimpleName(this);
    try {
      final List<KavKeyObj> allProjVars = getCatalogVariants();
      final IBasicDataLoader<StructuredDataTO> compressDataLoader =
          this.dataProvider.createBasicDataLoader(this.documentTableInitializationTO, allProjVars, true, null, true);
      final PaginateDocumentsInPavDialog sortDocsInFolioVersion =
          new PaginateDocumentsInPavDialog(this.cursorFactory, this.masterAccessor, compressDataLoader,
              this.documentTableInitializationTO,
              this.dataProvider.getDocumentsDataProvider().getLFCEditDocDataProvider(), this.selectedDocumentKeys);
      sortDocsInFolioVersion.showPaginateDialog(this::createTable);
    } catch (ComoRuntimeException ex) {
      final String msg = " - Cannot show dialog for pagination of documents in PAV:" + this.documentTableInitializationTO.getPaginaVersionKey();
      logAndThrowRTException(context + msg, ex);
    }
  }

  /**
   * Flips the stored filter flag and rebuilds the outer container, because a divided box and a
   * plain box cannot be swapped in place. The table box must be added again since the new
   * container starts empty.
   */
  private void toggleVariantsView(PropertiesGroupActionEvent evt) {
    if (evt == null) {
      return;
    }

    saveLastVariantsFilterEnable(!getLastVariantsFilterEnable());

    createDocumentsContent();
    if (getLastVariantsFilterEnable()) {
      variantsContent.setWidth(300);
      documentsContent.addChild(variantsContent);
    }
    documentsContent.addChild(documentTableContent);
    getContentAreaLayout().addChild(documentsContent);
  }

  /**
   * Converts the slider percent to a factor, stores it and refreshes the previews. For example,
   * 250 gives 2.5, which is above 1.5, so preview URLs are switched on.
   */
  private void zoomSliderChanged(PropertiesGroupActionEvent evt) {
    if (evt == null) {
      return;
    }
    currentScaleFactor = scaleSliderAction.getValue() / 100.;
    userSettingsAccessor.setValue(KEY_SCALE_FACTOR, currentScaleFactor);

    documentTableInitializationTO.setUsePreviewURL(currentScaleFactor > THUMBNAIL_SCALE_FACTOR);
    applyScaleValue();
  }

  /**
   * Menu entries for automat jobs. Each option's object id must have an entry in ACTION_TO_JOBTYPE
   * and a branch in mayCreateAutomatJobs, or choosing it does nothing.
   */
  private List<? extends IMenuOption> createAutomatJobOptions() {
    ArrayList<IMenuOption> ops = new ArrayList<>();
    // DOCS JOBS
    ops.add(
        MenuOption.createMenuOption(
            resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_PDF_EXPORT_JOBS.getBlockTextId()),
            PimDocumentToolbarConfigItem.ACTION_CREATE_PDF_EXPORT_JOBS));
    ops.add(
        MenuOption.createMenuOption(
            resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_COLLECT_FOR_OUTPUT_JOBS
                .getBlockTextId()),
            PimDocumentToolbarConfigItem.ACTION_CREATE_COLLECT_FOR_OUTPUT_JOBS));
    ops.add(
        MenuOption.createMenuOption(resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_LAGO_MOBILE_DOC_EXPORT_JOBS
            .getBlockTextId()),
            PimDocumentToolbarConfigItem.ACTION_CREATE_LAGO_MOBILE_DOC_EXPORT_JOBS));
    ops.add(
        MenuOption.createMenuOption(
            resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_E_PROOF_JOBS.getBlockTextId()),
            PimDocumentToolbarConfigItem.ACTION_CREATE_E_PROOF_JOBS));
    ops.add(
        MenuOption.createMenuOption(
            resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_CERTIFIED_DOCUMENT_JOBS
                .getBlockTextId()),
            PimDocumentToolbarConfigItem.ACTION_CREATE_CERTIFIED_DOCUMENT_JOBS));
    ops.add(MenuOption.createMenuOption(
        resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_SQUINCH_JOBS.getBlockTextId()),
        PimDocumentToolbarConfigItem.ACTION_CREATE_SQUINCH_JOBS));
    ops.add(
        MenuOption.createMenuOption(
            resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_DOCUMENT_PREVIEW_JOBS
                .getBlockTextId()),
            PimDocumentToolbarConfigItem.ACTION_CREATE_DOCUMENT_PREVIEW_JOBS));
    ops.add(MenuOption.createMenuOption(
        resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_REFRESH_LAYOUT_DOC_JOBS.getBlockTextId()),
        PimDocumentToolbarConfigItem.ACTION_CREATE_REFRESH_LAYOUT_DOC_JOBS));

    ops.add(MenuOption.createMenuOption(
        resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_PLANNING_E_PROOF_JOBS.getBlockTextId()),
        PimDocumentToolbarConfigItem.ACTION_CREATE_PLANNING_E_PROOF_JOBS));

    ops.add(MenuOption.createMenuOption(
        resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_PLANNING_CERT_DOC_JOBS.getBlockTextId()),
        PimDocumentToolbarConfigItem.ACTION_CREATE_PLANNING_CERT_DOC_JOBS));

    return ops;
  }

  /**
   * Maps each menu option id to the job type it creates. Map.of is immutable, throws on duplicate
   * keys when the class is loaded, and has overloads only up to ten pairs, which this map already
   * uses.
   */
  private static final Map<String, AutoJobTypeEnum> ACTION_TO_JOBTYPE = Map.of(
      PimDocumentToolbarConfigItem.ACTION_CREATE_PDF_EXPORT_JOBS.getId(),
      AutoJobTypeEnum.AUTOJOB_DOC_PDF,
      PimDocumentToolbarConfigItem.ACTION_CREATE_COLLECT_FOR_OUTPUT_JOBS.getId(),
      AutoJobTypeEnum.AUTOJOB_COLLECT_FOR_OUTPUT,
      PimDocumentToolbarConfigItem.ACTION_CREATE_LAGO_MOBILE_DOC_EXPORT_JOBS.getId(),
      AutoJobTypeEnum.AUTOJOB_LAGO_MOBILE_DOC_EXPORT,
      PimDocumentToolbarConfigItem.ACTION_CREATE_E_PROOF_JOBS.getId(),
      AutoJobTypeEnum.AUTOJOB_DOC_CORRECTION,
      PimDocumentToolbarConfigItem.ACTION_CREATE_CERTIFIED_DOCUMENT_JOBS.getId(),
      AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED,
      PimDocumentToolbarConfigItem.ACTION_CREATE_SQUINCH_JOBS.getId(),
      AutoJobTypeEnum.AUTOJOB_SQUINCH,
      PimDocumentToolbarConfigItem.ACTION_CREATE_DOCUMENT_PREVIEW_JOBS.getId(),
      AutoJobTypeEnum.AUTOJOB_DOC_PREVIEW,
      PimDocumentToolbarConfigItem.ACTION_CREATE_REFRESH_LAYOUT_DOC_JOBS.getId(),
      AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_DOC,
      PimDocumentToolbarConfigItem.ACTION_CREATE_PLANNING_E_PROOF_JOBS.getId(),
      AutoJobTypeEnum.AUTOJOB_PLANNING_PROOF,
      PimDocumentToolbarConfigItem.ACTION_CREATE_PLANNING_CERT_DOC_JOBS.getId(),
      AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED_PLANNING);

  /**
   * Creates automat jobs for the selected documents. A missing event, an empty selection or a
   * missing option does nothing. A denied right shows a warning, and an option without a job type
   * is ignored. An open folio version becomes the dialog default.
   */
  private void createAutomatJobs(PropertiesGroupActionEvent evt) {
    if ((evt == null) || selectedDocumentKeys.isEmpty() || (evt.getAdditionalOption() == null)) {
      return;
    }

    IMenuOption selectedOp = evt.getAdditionalOption();
    if (!mayCreateAutomatJobs(selectedOp)) {
      showNoPermissionWarning();
      return;
    }
    AutoJobTypeEnum jobType = ACTION_TO_JOBTYPE.get(selectedOp.getObjectId());
    if (jobType == null) {
      return;
    }
    CreateAutomatJobDialog cajd =
        new CreateAutomatJobDialog(new AutomatJobDialogProvider(cursorFactory, masterAccessor, catalogKey),
            resourceMgr);
    if (documentTableInitializationTO.getPaginaVersionKey() != 0) {
      cajd.setDefaultFolioVersion(new PavKeyObj(documentTableInitializationTO.getPaginaVersionKey()));
    }
    cajd.showCreateAutomatJob(selectedDocumentKeys, jobType);
  }

  /**
   * Checks the rights for the chosen job type. Export jobs need the export right, and proof,
   * certified, preview and planning jobs need project administration. Refresh-layout jobs also
   * need the right to reset the layouted flag, and unknown options are refused.
   */
  private boolean mayCreateAutomatJobs(IMenuOption selectedOp) {
    RightsChecker rightsChecker = masterAccessor.getRightsChecker();
    if (PimDocumentToolbarConfigItem.ACTION_CREATE_PDF_EXPORT_JOBS.getId()
        .equals(selectedOp.getObjectId())
        || PimDocumentToolbarConfigItem.ACTION_CREATE_COLLECT_FOR_OUTPUT_JOBS.getId()
            .equals(selectedOp.getObjectId())
        || PimDocumentToolbarConfigItem.ACTION_CREATE_LAGO_MOBILE_DOC_EXPORT_JOBS.getId()
            .equals(selectedOp.getObjectId())) {
      return rightsChecker.mayExport();
    }
    if (PimDocumentToolbarConfigItem.ACTION_CREATE_E_PROOF_JOBS.getId()
        .equals(selectedOp.getObjectId())
        || PimDocumentToolbarConfigItem.ACTION_CREATE_CERTIFIED_DOCUMENT_JOBS.getId()
            .equals(selectedOp.getObjectId())
        || PimDocumentToolbarConfigItem.ACTION_CREATE_SQUINCH_JOBS.getId()
            .equals(selectedOp.getObjectId())
        || PimDocumentToolbarConfigItem.ACTION_CREATE_DOCUMENT_PREVIEW_JOBS.getId()
            .equals(selectedOp.getObjectId())
        || PimDocumentToolbarConfigItem.ACTION_CREATE_PLANNING_E_PROOF_JOBS.getId()
            .equals(selectedOp.getObjectId())
        || PimDocumentToolbarConfigItem.ACTION_CREATE_PLANNING_CERT_DOC_JOBS.getId()
            .equals(selectedOp.getObjectId())) {
      return rightsChecker.mayAdministrateProjects();
    }
    if (PimDocumentToolbarConfigItem.ACTION_CREATE_REFRESH_LAYOUT_DOC_JOBS.getId()
        .equals(selectedOp.getObjectId())) {
      return rightsChecker.mayAdministrateProjects()
          && rightsChecker.createElementRightsChecker()
              .mayResetLayoutedFlag();
    }
    return false;
  }

  /**
   * Opens a sync model over a copy of the selected keys, so later selection changes do not alter
   * it. Any change in the model marks the view dirty, and checkExtraActionsState disables this
   * action while the sync model is the details model.
   */
  private synchronized void updateDocumentVariants() {

    ArrayList<DokKeyObj> dokKeyList = new ArrayList<>(selectedDocumentKeys);
    DocumentSyncModel docSynchmodel = new DocumentSyncModel(dokKeyList);
    docSynchmodel.addModelListener(event -> setDirty(true));
    resetEditingModel(docSynchmodel);
  }

  /**
   * Updates the job status codes for each selected variant, not for the selected documents. Each
   * key uses document key 0 and the variant key. The table is refreshed on success, and a failure
   * is only logged.
   */
  public void checkDocumentJobStatus() {

    if (!selectedVariants.isEmpty()) {
      List<DokKeyObj> selections =
          selectedVariants.stream()
              .map(variantKey -> new DokKeyObj(0, variantKey.getKavkeyi()))
              .toList();
      try {
        this.dataProvider.getDocumentsDataProvider()
            .setDocumentJobStatusCode(selections,
                this.locale, this.catalogKey);
        refreshMasterData();
      } catch (ComoException ce) {
        Logger.APPLICATION.error("Cannot check document jobs status!", ce);
      }
    }
  }

  /**
   * Opens the folio report URL for the open folio version. The document key is the part of the
   * first selected id before the first comma: "42,7" gives 42. With no selection, or an unparsable
   * number, 0 is sent.
   */
  private void exportFolioReport() {
    int paginaKey = documentTableInitializationTO.getPaginaVersionKey();
    String[] selections = masterData.getValue()
        .toArray(String[]::new);
    int dokKey = 0;
    String delimiter = ",";
    if (selections.length > 0) {
      String selectionFirstId = selections[0].substring(0, selections[0].indexOf(delimiter));
      try {
        dokKey = Integer.parseInt(selectionFirstId);
      } catch (NumberFormatException e) {
        Logger.APPLICATION.error(e);

      }
    }
    String link = RestUrlFactory.getFolioExportUrl(restServiceUrl, catalogKey.getKatkeyi(), paginaKey, dokKey);
    popupCreator.openLinkWithSid(link);
  }

  /**
   * Asks the report service to generate version numbers for the catalog, with a new client on the
   * session id, and then reloads the table. Any exception shows an error dialog.
   */
  private void generateVersionNumbers() {
    try {
      VersionRunReportRestResourceClient client =
          WebServiceClientFactory.getDefault()
              .newVersionRunReportRestResourceClient(sid);
      client.generateVersionNumbers(catalogKey);
      refreshMasterData();
    } catch (Exception ex) {
      String message = resourceMgr.getText(DocumentsResId.NotAbleToGenerateVersionNumbers);
      simpleDialog.showErrorDialog(message, ex);
    }
  }

  /**
   * Starts a mainframe export job for the selected documents and shows a progress dialog while the
   * task runs. The action states are refreshed first, and a missing selection counts as empty. Any
   * failure is logged and shown as a message.
   */
  private void exportToMainframe(LowesControlType conrolType) {
    switch (conrolType) {
      case ACTION_AD24:
      case ACTION_STOCK_STATUS_REPORT:

        try {
          List<String> masterSelection = null;
          if (mayCheckActionState()) {
            checkActionState();
          }
          if (this.masterData != null) {
            masterSelection = this.masterData.getValue();
          }
          if (masterSelection == null) {
            masterSelection = Collections.emptyList();
          }
          List<DokKeyObj> dokKeys = getMasterSelectionForModel(masterSelection);
          LowesTransferJobsHandler handler = new LowesTransferJobsHandler(this.cursorFactory, this.masterAccessor);
          final Pair<TsjKeyObj, String> jobTask = handler.createLowesStdExportJob(conrolType.type,
              this.catalogKey, dokKeys, sid, this.masterAccessor.getUserName());

          String caption = resourceMgr.getText(CatalogsResId.Exporting);
          // The %ID% placeholder in the message is replaced by the new job's key; job 317, for
          // example, shows 317.
          String message = resourceMgr.getText(CatalogsResId.ExportingData)
              .replace("%ID%", Integer.toString(jobTask.getFirst()
                  .getTsjkeyi()));

          // The runnable blocks until the task status reports ready. The window callback then
          // opens the login dialog for one export type or the stock report for the other, and
          // Cancel stays disabled.
          IPopupProgressWindowView progressView =
              this.simpleDialog.showProgressDialog(caption, message,
                  windowView -> {
                    switch (conrolType) {
                      case ACTION_AD24:
                        showLoginDialog(jobTask.getFirst(), conrolType.type);
                        break;
                      case ACTION_STOCK_STATUS_REPORT:
                        showStockStatusReport(jobTask.getFirst(), handler);
                        break;
                      default:
                        break;
                    }
                  },
                  () -> {
                    while (!WsTaskStatusLog.getStatusOfTask(sid, jobTask.getSecond())
                        .isReady()) {}
                  });
          progressView.setEnabled(IPEDialog.ButtonId.CANCEL, false);

        } catch (Exception e) {
          Logger.APPLICATION.log(e);
          this.simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), e.getMessage(), null);
        }

        break;

      default:
        break;
    }
  }
  
  /**
   * Copies a direct link to the first selected document to the clipboard and shows a confirmation.
   * An empty selection does nothing.
   */
  private void createDirectLink()
  {
    if (this.selectedDocumentKeys.isEmpty())
    {
      return;
    }
    this.navigationHelper.copyToClipboard(DirectLinkHelper.createDirectLinkToDocumentInPim(this.catalogTypeKey,
        this.catalogKey, this.selectedDocumentKeys.get(0)),
        resourceMgr.getText(ActionsResId.DirectLinkCopiedToClipboardMessage));
  }

  /**
   * Shows the login form of the export model. OK starts disabled and is re-evaluated after each
   * change of the user or password field, but only the user field's validation result enables it.
   * On OK the form is saved and the outcome is shown as a message.
   */
  private void showLoginDialog(TsjKeyObj tsjKey, String expType) {
    Locale locale = masterAccessor.getLocale();
    LowesExportToMfExportModel lowesModel = new LowesExportToMfExportModel(cursorFactory, tsjKey, expType,
        locale, masterAccessor.getMasterDataAccessor()
            .getGlobalCentralConfigAccessor(),
        masterAccessor.getMasterDataAccessor());
    lowesModel.init();
    String title = CMResourceMgr.getInstance(locale)
        .getText(Dialogs2ResId.LoginDialog_title);
    PropertiesGroup group = lowesModel.getRoot();
    group.setLayoutGroup(true);
    group.setHorizontalVertical(true);
    group.setUseSpacingBetweenItems(true);
    IPopupWindowView windowView = simpleDialog.showCustomDialog(title, group, AbstractSimpleDialog.OK_CANCEL,
        type -> {
          if (IPEDialog.ButtonId.OK.equals(type)) {
            try {
              String result = lowesModel.saveChanges(null, null);
              if ((result.indexOf("rror") < 0) && (result.indexOf("Mainframe") < 0)) {
                simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), "Authentification successful.",
                    null);
              } else {
                simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), result, null);
              }
            } catch (Exception e) {
              Logger.APPLICATION.log(e);
              simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), e.getMessage(), null);
            }
          }
        });
    windowView.setEnabled(IPEDialog.ButtonId.OK, false);
    ITypedPropertyData<String> userPropertyData =
        (ITypedPropertyData<String>) lowesModel.getPropertyData(LowesExportPropertyId.Username);
    ITypedPropertyData<String> passwordPropertyData =
        (ITypedPropertyData<String>) lowesModel.getPropertyData(LowesExportPropertyId.Password);
    IPropertyChangeListener listener = event -> windowView.setEnabled(IPEDialog.ButtonId.OK,
        (userPropertyData.getValidationResult()
            .getState() == IValidationResult.State.VALID));
    userPropertyData.addPropertyChangeListener(listener);
    passwordPropertyData.addPropertyChangeListener(listener);
  }

  /**
   * Runs the inventory authentication for the job and shows the returned text. A ComoException is
   * logged and its message is shown.
   */
  private void showStockStatusReport(TsjKeyObj tsjKey, LowesTransferJobsHandler handler) {
    try {
      String resultMsg = handler.lowesWebserviceAuthentification(tsjKey, LowesExportTypes.INV, null, null);

      this.simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago), resultMsg, null);
    } catch (ComoException e) {
      Logger.APPLICATION.log(e);
      this.simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago), e.getMessage(), null);
    }
  }

  /**
   * Creates the folio version provider lazily on first use and reuses it afterwards.
   */
  private IPaginaVersionDataProvider getPaginaVersionDataProvider() {
    if (paginaVersionDataProvider == null) {
      this.paginaVersionDataProvider = new PaginaVersionDataProvider(this.masterAccessor,
          this.cursorFactory);
    }
    return this.paginaVersionDataProvider;
  }

  /**
   * Switches the result adapter into folio creation mode and opens a new folio version form with
   * this catalog's variant tree. Every other editing model factory switches the mode off again.
   */
  private void createFolioVersion() {
    setPaginaCreationMode(true);
    IRemotelyAccessedPEModel editModel =
        PaginaVersionModelFactory.createForNewMode(
            this.locale,
            getPaginaVersionDataProvider(),
            catalogKey,
            getPaginaVersionDataProvider().getVariantSelectionTreeBuilder());
    resetEditingModel(editModel);
  }

  /** We have to avoid recursive action calling after switch view mode */
  protected void setViewMode(ViewMode newViewMode) {
    // Selecting the same mode again returns at once, so activating the option never fires twice
    // for the current mode.
    if (getViewMode() == newViewMode) {
      return;
    }
    switchViewAction.setAdditionalOptionActivated(newViewMode.name(), null);
  }

  /**
   * Saves the mode read from the selected option, then rebuilds the table and, when allowed, the
   * action states.
   */
  protected void setViewModeImpl(ViewMode newViewMode) {
    saveLastViewMode();
    createTable();
    if (mayCheckActionState()) {
      checkActionState();
    }
  }

  protected void saveLastViewMode() {
    userSettingsAccessor.setValue(KEY_VIEW_MODE, getViewMode().name());
  }

  protected ViewMode getLastViewMode() {
    // Falls back to SIMPLE_LIST when no mode is stored.
    String mode = userSettingsAccessor.getValue(KEY_VIEW_MODE, ViewMode.SIMPLE_LIST.name());
    return ViewMode.getEnum(mode);
  }

  protected void saveLastVariantsFilterEnable(boolean value) {
    userSettingsAccessor.setValue(KEY_VARIANTS_FILTER_ENABLE, value);
  }

  protected boolean getLastVariantsFilterEnable() {
    // Defaults to true, so the variant panel is shown on first use.
    return userSettingsAccessor.getValue(KEY_VARIANTS_FILTER_ENABLE, true);
  }

  /**
   * Derives the mode from the first selected radio option of the switch action. It returns null
   * when none is selected, which callers treat as SIMPLE_LIST.
   */
  public ViewMode getViewMode() {
    Optional<IMenuOption> selected = switchViewAction.getOptions()
        .stream()
        .filter(IMenuOption::isSelected)
        .findFirst();
    return selected.isPresent() ? ViewMode.getEnum(selected.get()
        .getObjectId()) : null;
  }

  /**
   * Sets the file and extra action states from the dirty flag, the validity of the details model
   * and the master selection. For example, when the view is dirty and valid, SAVE and RESET are on
   * while NEW, REFRESH and DELETE are off. NEW is offered only in PIM.
   */
  @Override
  protected void checkActionState() {
    if (!mayCheckActionState()) {
      return;
    }
    boolean dirty = isDirty();
    boolean valid = isDetailsModelValid();
    List<String> masterSelection = Collections.emptyList();
    // The base state check runs before the selection is read, and the per-action settings below
    // override it.
    super.checkActionState();
    if (masterData != null) {
      masterSelection = masterData.getValue();
    }
    checkExtraActionsState(masterSelection);
    for (IPropertiesGroupAction groupAction : fileActionSet.getActions()) {
      StandardModuleViewAction action = StandardModuleViewAction.getEnum(groupAction.getObjectId());
      if (action == null) {
        continue;
      }
      boolean enabled;
      switch (action) {
        case NEW:
          enabled = !dirty && !newDocument && LAGOViewsEnum.PIM.equals(runContext);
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
        default: {
          enabled = false;
          break;
        }
      }
      groupAction.setEnabled(enabled);
    }
    if (this.createDirectLinkAction != null) {
      this.createDirectLinkAction.setEnabled(masterSelection.size() == 1);
    }
    if (this.sortAction != null) {
      final List<IMenuOption> ops = this.sortAction.getOptions();
      // The paginate option in the sort menu is enabled only with a document selection. The option
      // list is set again so the change reaches the menu, and the menu itself stays enabled.
      final Optional<IMenuOption> sortProp = ops.stream().filter(op -> PimDocumentToolbarConfigItem.ACTION_PAGINATE_SORTED_SELECTION_DOCS_IN_FOLIO.getId().equals(op.getId())).findAny();
      if (sortProp.isPresent()) {
        sortProp.get().setEnabled(!this.selectedDocumentKeys.isEmpty());
        this.sortAction.setAdditionalOptions(ops);
      }
      this.sortAction.setEnabled(true);
    }
  }

  /**
   * Enables the extra actions. The whiteboard opens with any selection, the folio report needs
   * exactly one selected row, and the variant update needs exactly one document with no sync model
   * open. Compression needs a selection and the right, the job status check needs selected
   * variants, and the automat jobs need selected documents.
   */
  private void checkExtraActionsState(List<String> masterSelection) {
    if (!mayCheckActionState()) {
      return;
    }
    if (openInWhiteboardAction != null) {
      openInWhiteboardAction.setEnabled(!masterSelection.isEmpty());
    }

    if (proofDocumentsToolbar != null) {
      proofDocumentsToolbar.checkActionState();
    }

    if (exportFolioReportAction != null) {
      exportFolioReportAction.setEnabled(!masterSelection.isEmpty() && (masterSelection.size() == 1));
    }

    if (generateVersionNumbersAction != null) {
      generateVersionNumbersAction.setEnabled(true);
    }

    if (updateDocumentVariantAction != null) {
      boolean enable = (selectedDocumentKeys.size() == 1) && !(getDetailsModel() instanceof DocumentSyncModel);
      updateDocumentVariantAction.setEnabled(enable);
    }

    if (this.compressDocumentsAction != null) {
      this.compressDocumentsAction
          .setEnabled(!this.selectedDocumentKeys.isEmpty() && this.mayCompressDocuments);
    }

    if (checkDocumentJobStatusAction != null) {
      checkDocumentJobStatusAction.setEnabled(!selectedVariants.isEmpty());
    }
    if (createAutomatJobsAction != null) {
      boolean enable = !selectedDocumentKeys.isEmpty();
      createAutomatJobsAction.setEnabled(enable);
    }
  }

  /**
   * Checks the create right on every catalog variant, stopping at the first refusal; a catalog
   * without variants counts as allowed. On success it marks a new document and opens the create
   * model, using the first selected document or an empty key as the base.
   */
  @Override
  public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
      List<String> masterSelection) {
    setPaginaCreationMode(false);
    final List<DokKeyObj> docKeys = getMasterSelectionForModel(masterSelection);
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
      newDocument = true;
     return this.docsDataProvider.getCreateDocumentsModel(!docKeys.isEmpty() ? docKeys.get(0) : new DokKeyObj(), this.catalogKey,
          this.catalogVariants.stream().map(KavData::createKeyObj).toList(),
          false, false, runContext);
    } catch (ComoException e) {
      Logger.APPLICATION.error(e.getLocalizedMessage(), e);
      throw new ComoRuntimeException(e);
    }
  }

  @Override
  public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
    setPaginaCreationMode(false);
    // TODO implement
    return null;
  }

  /**
   * Builds the layout application link for the first selected document in the open folio version
   * and opens it. Any exception is only logged.
   */
  public void openDocumentInInDesign() {
    try {
      AbstractSimpleDialog simpledialog = AbstractSimpleDialog.getInstance();
      PavKeyObj pavKey = new PavKeyObj(this.documentTableInitializationTO.getPaginaVersionKey());
      DocumentIndesignOpenerHelper helper =
          new DocumentIndesignOpenerHelper(LagoContext.getCursorFactory(),
              simpledialog.getPublicTempDirectoryPath(), simpledialog.getPublicTempDirectoryUrl());
      String url = helper.getUrl(this.selectedDocumentKeys.get(0), pavKey);
      AbstractSimpleDialog.getInstance()
          .openLink(url);
    } catch (Exception e) {
      Logger.APPLICATION.error("Unable to open document in layout.", e);
    }
  }

  /**
   * Opens the selected documents in the whiteboard module through internal navigation. The
   * selected variants are passed twice to the URL builder, and a ComoException is logged and
   * shown.
   */
  private void openInWhiteboard() {
    final List<String> selection = getMasterSelection();
    if ((selection == null) || selection.isEmpty()) {
      return;
    }

    final List<DokKeyObj> docKeys = getMasterSelectionForModel(getMasterSelection());
    try {
      final String whiteboardUrl =
          WebModuleURLTools.buildWhiteboardPrelayoutDocumentUrl(LagoContext.getLagoUrl(),
              LagoSession.getCurrent()
                  .getUser()
                  .getCredentials(),
              LagoContext.getMasterAccessor()
                  .getPwCrypt(),
              this.catalogTypeKey, this.catalogKey,
              docKeys.stream()
                  .map(DokKeyObj::getDokkeyi)
                  .toList(),
              this.selectedVariants, this.selectedVariants);
      this.navigationHelper.navigateInternal("Whiteboard", whiteboardUrl);
    } catch (ComoException e) {
      Logger.APPLICATION.error(e);
      simpleDialog.showErrorDialog("Failed to handle action", e);
    }
  }

  /*
   * Creating simple IRemotelyAccessedPEModel by using CatVarTypesSelectionModel -------------------
   */
  public IRemotelyAccessedPEModel createCatVarTypesSelectionModel(int[] preselectedVariants) {
    VariantTypeSelectionDataProvider provider = new VariantTypeSelectionDataProvider(masterAccessor, cursorFactory);
    if ((preselectedVariants != null) && (preselectedVariants.length == 0)) {
      preselectedVariants = null;
    }
    CatVarTypesSelectionModel model =
        new CatVarTypesSelectionModel(provider, catalogTypeKey, null, catalogKey, preselectedVariants, true,
            null);
    model.init();
    new QuickSearchListener(model);

    return model;
  }

  /**
   * Checks the delete right for each selected document, stopping at the first refusal. With at
   * least one document it asks for confirmation with an all-variants checkbox that starts
   * unchecked, and only YES starts the deletion.
   */
  @Override
  public void delete(List<String> masterSelection) throws ComoException {
    final List<DokKeyObj> docKeys = getMasterSelectionForModel(masterSelection);
    boolean mayDeleteDocument = true;
    for (DokKeyObj dokKeyObj : docKeys) {
      mayDeleteDocument = documentsRightsChecker.mayDeleteDocument(dokKeyObj, true);
      if (!mayDeleteDocument) {
        break;
      }
    }
    if (!mayDeleteDocument) {
      showNoPermissionWarning();
      return;
    }
    if (!docKeys.isEmpty()) {
      final PropertiesGroup group = new PropertiesGroup("DeleteDocuments");
      group.setLayoutGroup(true);
      group.setHorizontalVertical(true);
      group.setUseSpacingBetweenItems(true);
      group.addPropertyData(FACTORY.createLabelData(
          DefaultPropertyId.valueOf(DocumentsResId.DeleteDocumentsMessage.name()),
          getResourceMgr().getText(DocumentsResId.DeleteDocumentsMessage)));
      ITypedPropertyData<Boolean> inAllVariantsData =
          FACTORY.createBooleanData(
              DefaultPropertyId.valueOf(DocumentsResId.DeleteDocumentsInAllVariants.name()));
      inAllVariantsData.setValue(Boolean.valueOf(false));
      inAllVariantsData.setDefaultName(getResourceMgr().getText(DocumentsResId.DeleteDocumentsInAllVariants));
      group.addPropertyData(inAllVariantsData);

      simpleDialog.showCustomDialog(getResourceMgr().getText(DocumentsResId.DeleteDocumentsTitel), group,
          Arrays.asList(IPEDialog.ButtonId.YES, IPEDialog.ButtonId.NO),
          type -> {
            if (IPEDialog.ButtonId.YES.equals(type)) {
              deleteDocuments(docKeys, inAllVariantsData.getValue()
                  .booleanValue());
            }
          }, this.configurationAccessor);
    }
  }

  /**
   * Deletes the given documents inside a progress dialog with its own database cursor. The
   * documents are keyed by base document key, each contributing its variant key, and either all
   * variants or only the selected ones are erased. Afterwards the selection is cleared and the
   * table rebuilt.
   */
  protected void deleteDocuments(final Collection<DokKeyObj> documents, final boolean inAllVariants)
      {
    try {
      ListMap<Integer, KavKeyObj> lookUp = new ListMap<>();
      for (DokKeyObj document : documents) {
        lookUp.put(Integer.valueOf(document.getDokkeyi()), new KavKeyObj(document.getDokkavkeyi()));
      }
      // A global setting that defaults to false decides whether the document's elements are erased
      // as well.
      boolean eraseElements = masterAccessor.getMasterDataAccessor()
          .getGlobalCentralConfigAccessor()
          .getBooleanValue("LAGO", "Document", "DeleteElementsOnDocumentDeletion", false);
      // Thrown by eraseVariant and eraseAllVariants
      final Runnable task = () -> {
        // try-with-resources closes the cursor even when erasing fails. The failure is rethrown
        // unchecked from the task.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
          LfsloginData lfsLogin = new LfsloginData();
          lfsLogin.setLfsURL(masterAccessor.getLFSUrl());
          lfsLogin.setLfsUser(masterAccessor.getUserName());
          lfsLogin.setLfsPassword(masterAccessor.getUserPassword());
          DocumentEraser documentEraser = new DocumentEraser(sqlAccess);
          boolean noUnplace = false;
          for (Integer baseKey : lookUp.keySet()) {
            if (inAllVariants) {
              documentEraser.eraseAllVariants(baseKey, false, eraseElements, lfsLogin);
            } else {
              documentEraser.eraseVariants(baseKey, lookUp.get(baseKey), false, eraseElements, lfsLogin);
            }
          }
          getMasterData().setValue(Collections.emptyList());
          createTable();
        } catch (ComoException e1) {
          Logger.APPLICATION.error(e1.getLocalizedMessage(), e1);
          throw new ComoRuntimeException(e1);
        }
      };
      simpleDialog.showProgressDialog(getResourceMgr().getText(DocumentsResId.DeleteDocumentsTitel),
          getResourceMgr().getText(DocumentsResId.DeleteDocumentsWillBeDeleted), null, task);
    } catch (ComoException e2) {
      Logger.APPLICATION.error(e2.getLocalizedMessage(), e2);
      throw new ComoRuntimeException(e2);
    }
  }

  /**
   * Passes the flag on only when the result adapter is the documents adapter; with any other
   * adapter the call does nothing.
   */
  public void setPaginaCreationMode(boolean paginaCreationMode) {
    if (getSaveResultAdapter() instanceof DocumentsViewModelResultAdapter) {
      DocumentsViewModelResultAdapter documentsViewModelResultAdapter =
          (DocumentsViewModelResultAdapter) getSaveResultAdapter();
      documentsViewModelResultAdapter.setPaginaCreationMode(paginaCreationMode);
    }
  }

  /**
   * Opens an edit model for the selected documents that still exist. It returns null when none of
   * them exist, for example after a deletion elsewhere.
   */
  @Override
  protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
    setPaginaCreationMode(false);
    EditDocumentModel model = null;
    List<DokKeyObj> docKeys = getMasterSelectionForModel(editedMasterObjects);
    List<DokKeyObj> existingDokKeys = dataProvider.filterDocKeysByExistence(docKeys);
    if (!existingDokKeys.isEmpty()) {
      model = docsDataProvider.getEditDocumentsModel(existingDokKeys, new KatKeyObj(
          documentTableInitializationTO.getCatalogKey()),
          new PavKeyObj(documentTableInitializationTO.getPaginaVersionKey()), true,
          false,
          false,
          runContext);
    }
    return model;
  }

  @Override
  public void masterSelectionChanged(List<String> masterSelection) {
    // Action state checks are suppressed while the selection is processed and re-enabled just
    // before the base class is told.
    ignoreActionStatusCheck.set(true);
    // Special handling in case of compression is enabled: Submaster instead of parent id must be used.
    final LinkedHashSet<String> keys = new LinkedHashSet<>(masterSelection);
    replaceCompressedItemsWithChildren(keys, basicDataLoader, selectedVariants);
    List<DokKeyObj> selectedKeys = keys.stream()
        .map(DocumentsDataProvider::getDokKeyObject)
        .toList();
    selectedDocumentKeys.clear();
    selectedDocumentKeys.addAll(selectedKeys);
    updatePreviews();
    // After a document was created, the table is rebuilt once without parent ids. Otherwise,
    // unless the last stored mode is PREVIEWS, parent ids are added for the new selection.
    if (newDocument) {
      // No parent ids in that case
      newDocument = false;
      createTable();
    } else if (!ViewMode.PREVIEWS.equals(getLastViewMode())) {
      addParentsIds(new LinkedHashSet<>(masterSelection), basicDataLoader, selectedVariants,
          newDocument,
          true);
    }
    newDocument = false;

    // In the proof contexts the image info of the selected documents is loaded, which fills the
    // project cache.
    if (ProofDocumentsToolbar.isProofNewRunContext(runContext)
        && !keys.isEmpty()) {
      getDocumentsInfo(new ArrayList<>(keys));
    }
    ignoreActionStatusCheck.set(false);
    super.masterSelectionChanged(masterSelection);
  }

  /**
   * Picks the toolbar configuration for the run context; any other context throws.
   */
  @Override
  public IConfigurableUiItem getToolbarConfigurationId() {
    switch (runContext) {
      case PIM:
        return ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR;
      case Proof:
        return ConfigurableUiItem.SUBGROUP_PROOF_DOCS_TOOLBAR;
      case Whiteboard:
        return WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_TOOLBAR;
      default:
        throw new UnsupportedOperationException("Unsupported context: " + runContext);
    }
  }

  /**
   * Turns row ids into document keys. Duplicates are dropped and order kept, compressed rows are
   * replaced by their children, and ids that yield no key are skipped.
   */
  private List<DokKeyObj> getMasterSelectionForModel(List<String> editedMasterObjects) {
    final ArrayList<DokKeyObj> docKeys = new ArrayList<>();
    final LinkedHashSet<String> keys = new LinkedHashSet<>(editedMasterObjects);
    replaceCompressedItemsWithChildren(keys, basicDataLoader, selectedVariants);
    for (String key : keys) {
      dataProvider.getDocumentsDataProvider();
      DokKeyObj docKey = DocumentsDataProvider.getDokKeyObject(key);
      if (docKey != null) {
        docKeys.add(docKey);
      }
    }
    return docKeys;
  }

  /**
   * Returns image info for the selected rows, expanding compressed rows first. Entries cached in
   * the session's project cache are reused, new ones are cached, and rows without an image are
   * left out.
   */
  public List<ImageComparatorImageInfoTO> getDocumentsInfo(List<String> editedMasterObjects) {
    ArrayList<ImageComparatorImageInfoTO> infos = new ArrayList<>();
    final LinkedHashSet<String> keysStr = new LinkedHashSet<>(editedMasterObjects);
    replaceCompressedItemsWithChildren(keysStr, basicDataLoader, selectedVariants);
    final ProjectCache projectCache = getProjectCache();
    // Row data is loaded for the ids as given, while info is looked up for the expanded id set;
    // createImageInfo returns null for an expanded id whose row is not in this list.
    List<StructuredDataTO> items = basicDataLoader.loadCompleteRowDatas(editedMasterObjects);
    for (String keyStr : keysStr) {
      final DokKeyObj docKey = DocumentsDataProvider.getDokKeyObject(keyStr);
      ImageComparatorImageInfoTO info = null;
      if (projectCache != null) {
        info = projectCache.docInfos.get(docKey);
      }
      if (info == null) {
        info = createImageInfo(docKey, items, keyStr);
        if ((projectCache != null) && (info != null)) {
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
   * Builds image info from the row's images and the document's dimensions. The second image column
   * wins when it is not blank, else the first is used; for example ["x","y"] gives "y" and
   * ["x",""] gives "x". It returns null when no row matches.
   */
  private ImageComparatorImageInfoTO createImageInfo(DokKeyObj docKey, List<StructuredDataTO> items, String keyStr) {
    ImageComparatorImageInfoTO info = null;
    Dimension dim = dataProvider.getDocumentsDataProvider()
        .getDocumentDimensions(docKey);
    if ((items != null) && !items.isEmpty()) {
      StructuredDataTO item = items.stream()
          .filter(obj -> Strings.CS.equals(obj.getKey(), keyStr))
          .findFirst()
          .orElse(null);
      if ((item != null) && (item.getColumnImages() != null) && (item.getColumnImages().length > 1)
          && StringUtils.isNoneBlank(item.getColumnImages()[1])) {
        info = new ImageComparatorImageInfoTO(item.getColumnImages()[1], dim.width, dim.height);
      } else if ((item != null) && (item.getColumnImages() != null) && (item.getColumnImages().length > 0)
          && StringUtils.isNoneBlank(item.getColumnImages()[0])) {
        info = new ImageComparatorImageInfoTO(item.getColumnImages()[0], dim.width, dim.height);
      }
    }
    return info;
  }

  /**
   * Reads the project cache from the navigation helper's session variables and returns null when
   * the value is missing or of another type.
   */
  protected ProjectCache getProjectCache() {
    return (getNavigationHelper().getSessionVariable(RuntimeFields.PROJECT_CACHE) instanceof ProjectCache) ? 
        (ProjectCache) getNavigationHelper().getSessionVariable(RuntimeFields.PROJECT_CACHE) : null;
  }

  /**
   * Builds the fixed-height quick search box from the field chooser and the text field of the
   * selection model. Only the text field is registered with the view, and the box is added to the
   * filter panel.
   */
  private void createQuickSearch(IRemotelyAccessedPEModel model) {
    IFVBox quickSearchGroup = FACTORY_LAYOUT.createVBox("QuickSearchBox");
    quickSearchGroup.setPercentWidth(100);
    quickSearchGroup.setHeight(120);

    quickSearchGroup.addChild(FACTORY.createLabelData(
        DefaultPropertyId.valueOf("QuickSearchTextBox"),
        resourceMgr.getText(ActionsResId.QuickSearch_text)));

    IPopupPropertyData quickSearchFieldChoser = (IPopupPropertyData) model
        .getPropertyData(DefaultPropertyId.valueOf("quickSearchFieldChoser"));

    quickSearchFieldChoser.setDefaultName("");
    quickSearchGroup.addChild(quickSearchFieldChoser);

    ITypedPropertyData<String> quickSearchField = (ITypedPropertyData<String>) model
        .getPropertyData(DefaultPropertyId.valueOf("quickSearchFieldData"));
    quickSearchField.setDefaultName("");
    quickSearchGroup.addChild(quickSearchField);
    registerPropertyData(quickSearchField);

    variantsContent.addChild(quickSearchGroup);
  }

  /**
   * Creates and initializes the proof toolbar only in the proof contexts and returns null
   * otherwise.
   */
  private ProofDocumentsToolbar initProofDocumentsToolbar() {
    ProofDocumentsToolbar toolbar = null;

    if (ProofDocumentsToolbar.isProofNewRunContext(runContext)) {
      toolbar =
          new ProofDocumentsToolbar(dataProvider, runContext, this, simpleDialog);
      toolbar.initializeToolbar();
    }

    return toolbar;
  }
  
  

  public List<DokKeyObj> getSelectedDocumentKeys() {
    return this.selectedDocumentKeys;
  }

  /**
   * Returns the key objects of all catalog variants, independent of the tree selection.
   */
  public List<KavKeyObj> getCatalogVariants() {
    return this.catalogVariants.stream().map(KavData::createKeyObj).toList();
  }
  
  /**
   * In the proof contexts with a document selection, shows a dialog with the workplan and status
   * fields of an edit model for the selected documents. OK saves the model and rebuilds the table,
   * and a save failure is rethrown unchecked.
   */
  public void showUpdateDocumentStatus() {
    if (ProofDocumentsToolbar.isProofNewRunContext(this.runContext) && !this.selectedDocumentKeys.isEmpty()) {
      final PropertiesGroup updateDocumentStatus = PropertiesGroup.createLayoutGroup("ID_GROUP_WORKFLOW");
      updateDocumentStatus.setUseSpacingBetweenItems(true);
      updateDocumentStatus.setHorizontalVertical(true);
      updateDocumentStatus.setWidth(DOC_STATUS_CHANGE_DLG_WIDTH);
      updateDocumentStatus.setHeight(DOC_STATUS_CHANGE_DLG_HEIGHT);
      final EditDocumentModel model = this.docsDataProvider.getEditDocumentsModel(this.selectedDocumentKeys, this.catalogKey, null, false, true, true, this.runContext);
      final int LABEL_WIDTH = 200;
      final int CTRL_WIDTH = 350;
      final IPropertyData<?> workflowWorkplan = model.getPropertyData(EditWobPropertyId.Workplan);
      workflowWorkplan.setWidth(CTRL_WIDTH);
      workflowWorkplan.setLabelWidth(LABEL_WIDTH);
      updateDocumentStatus.addPropertyData(workflowWorkplan);
      
      final IPropertyData<?> workFlowStatus = model.getPropertyData(EditWobPropertyId.Status);
      workFlowStatus.setWidth(CTRL_WIDTH);
      workFlowStatus.setLabelWidth(LABEL_WIDTH);
      updateDocumentStatus.addPropertyData(workFlowStatus);
      final String dialogTitle = ResourceMgr.getInstance(this.locale).getText(DocumentPageResId.ChangeDocStatus);
      this.simpleDialog.showCustomDialog(dialogTitle, updateDocumentStatus, List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL), type -> {
        if (IPEDialog.ButtonId.OK.equals(type)) {
          try {
            model.saveChanges(null, null);
            createTable();
          } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException(e.getMessage(), e);
          }
        }
      });
    }
  }
}
