/*
 * Runs the proofing view that shows one or more correction documents side by side, together with
 * the filter overlay and bridge panel of the single selected document. The constructor resolves
 * document keys to correction-document transfer objects, then gets or creates a params object, a
 * data model, a bridge model and a controller for each one. It keeps all of these in a
 * ProjectCache that is stored in the session, so a later view in the same session reuses them. The
 * view also acts as the listener for its controllers and models, and it hands out temporary
 * correction ids. It keeps per-document snapshots of the corrections, which drive change
 * detection, revert and save across all loaded models.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrDocViewDbAccLfc;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.ICorrMarkChangeListener;
import com.drasalor.lago.lfc.interaction.corrdocview.ITempCorrIdGenerator;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgeMode;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgeModel;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModel.Correction;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModelConfigItem;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionPropertyId;
import com.drasalor.lago.lfc.interaction.correction.EditCorrectionPropertyId;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.userconfig.WebProofUserConfig;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.CorrFilterEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.SquinchDlgResId;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ComponentAreaId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementRatingId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.StickerId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.lago.views.proof.correctiondocument.correctionmark.CorrectionMarkNotificationListener;
import com.drasalor.lago.views.shared.projects.ProjectCache;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCheckedOverlayTO;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ProofViewConfigTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Passes itself as the listener and temporary-id generator to every CorrDocDataModel and
 * CorrDocumentController it creates. Callbacks from any open document therefore arrive here and
 * are routed to the bridge model or controller registered under the matching data-set key in the
 * project cache.
 */
@SuppressWarnings("java:S6539")
public class CorrectionDocumentViewModel extends CustomModuleView
    implements ITempCorrIdGenerator, ICorrMarkChangeListener, CorrDocumentListener {

  /**
   * Returned by getToolbarConfigurationId; the bridge panel uses a separate configuration item.
   */
  public static final IConfigurableUiItem TOOLBAR_CONFIG_ID =
      CorrectionDataModelConfigItem.SUBGROUP_PROOF_CORR_TOOLBAR;
  public static final String VIEW_ID = "CorrectionDocumentViewModel";
  public static final String CORRECTION_DOCUMENT_CONTENT_BOX_ID = "CorrectionDocumentContentBox";
  /**
   * Prefix for the error logged when no bridge model or controller is registered for a data-set
   * key; the key is appended to the message.
   */
  public static final String NO_KDC_KEY_FOUND_ERROR = "No associated kdckeyi to bridge found ";

  /**
   * Either taken from the session variable PROJECT_CACHE or created and stored there. Controllers,
   * data models, bridge models, cached lookups and the temporary-id counter therefore outlive this
   * view instance.
   */
  protected final ProjectCache projectCache;
  // selected documents
  protected final List<CorrDocumentController> selectedDocCTRLs = new ArrayList<>();
  protected final AbstractSimpleDialog simpleDialog;
  protected final IMasterAccessor masterAccessor;
  protected final CMCursorFactory cursorFactory;
  protected final DocumentsDataProvider docDataProvider;
  protected final CorrDocumentsDataProvider corrDocDataProvider;
  /**
   * Kept from the constructor argument; new params objects take their pav key from the pavKey
   * argument itself.
   */
  protected final PavKeyObj paginaVersionKey;
  protected final CorrDocViewDbAccLfc corrDocViewDataProvider;
  protected final PlaceholderDataProviderCursorFactory plcDataProvider;
  private final LagoUser lagoUser;
  private final String restServiceUrl;
  private final String sid;
  protected final CorrectionDocumentViewToolbar toolbarActionsHolder;
  // sidebar
  protected final CorrectionDocumentViewSidebar sidebarActionsHolder;
  public static final String ACTION_SET_NAVIGATION_OPTIONS = "NavigationActionSet";
  /**
   * Horizontal box that fills the content area and holds only the correctionDocuments property.
   */
  private final IFLayoutContainer correctionDocumentContent;
  /**
   * Its value is the project cache's list of correction-document controllers. It is reset whenever
   * documents are removed or repainted, so the displayed list follows the cache.
   */
  private final ITypedPropertyData<List<CorrDocumentController>> correctionDocuments;
  /**
   * Attached only to data models whose params have sdskeyi 0, inside addCorrectionDocument.
   */
  private final CorrectionMarkNotificationListener corrMarkNotificationListener;

  /**
   * Fixed sizes of the filter overlay: the group is 180 high, each criterion row is 22 high with a
   * 170-pixel label, and each control takes 100 percent of the row width.
   */
  private static final int FILTER_HEIGHT = 180;
  private static final int FILTER_CRITERION_LABEL_PIXEL_WIDTH = 170;
  private static final int FILTER_CRITERION_CONTROL_PERCENT_WIDTH = 100;
  private static final int FILTER_CRITERION_HEIGHT = 22;

  /**
   * Fallback values for the workgroup and status filters; createCorrDocFilters switches to them
   * when the stored value is not among the options the current controller offers.
   */
  public static final AgrKeyObj ALL_WORKGROUPS_KEY = new AgrKeyObj(0);
  public static final StaKeyObj ALL_STATUSES_KEY = new StaKeyObj((short) 0);

  /**
   * The three filter popups are created once and reused in every filter group that
   * createCorrDocFilters builds.
   */
  protected final IPopupPropertyData<CorrFilterEnum> filterCriterionMain;
  protected final IPopupPropertyData<StaKeyObj> filterCriterionStatus;
  protected final IPopupPropertyData<AgrKeyObj> filterCriterionWorkgroup;
  /**
   * Holds one method-reference instance. Each evaluation of this::correctionsFilterChanged creates
   * a new object, so the stored instance is what lets removePropertyChangeListener detach the
   * listener that was added before.
   */
  private final IPropertyChangeListener corrFilterLstr;
  /**
   * Current filter values. They are read from user settings at construction, written back in
   * correctionsFilterChanged, and applied to controllers through setCorrectionsFilters.
   */
  protected CorrFilterEnum filterMainCriterionValue = CorrFilterEnum.ALL_CORR;
  protected StaKeyObj filterStatusCriterionValue = CorrectionDocumentViewModel.ALL_STATUSES_KEY;
  protected AgrKeyObj filterWorkgroupCriterionValue =
      CorrectionDocumentViewModel.ALL_WORKGROUPS_KEY;

  // global corrections by temporary correction id
  private final Map<Integer, CorrectionDataModel.Correction> globalCorrections = new HashMap<>();
  /**
   * Temporary ids of global corrections that were created, edited or deleted.
   * addCorrectionDocument replays these sets onto every data model created later, so a newly
   * opened document shows the same unsaved global state.
   */
  private final Set<Integer> createdGlobalTempCorrIds = new HashSet<>();
  private final Set<Integer> editedGlobalTempCorrIds = new HashSet<>();
  private final Set<Integer> deletedGlobalTempCorrIds = new HashSet<>();
  /**
   * Scratch lists that setOriginalCorrections clears and refills; only the copies stored in the
   * two per-document maps below are kept as snapshots.
   */
  private final List<CorrectionStubTO> originalCorrections = new ArrayList<>();
  private final ArrayList<KorData> originalKorData = new ArrayList<>();
  /**
   * Snapshots per document id, as built by CorrDocumentController.generateIdFromCorrDocParams.
   * They are the baseline for checkDocumentForChanges and revertDocumentChanges, and save
   * refreshes them.
   */
  private final HashMap<String, List<CorrectionStubTO>> openedDocsCorrections = new HashMap<>();
  private final HashMap<String, ArrayList<KorData>> openedDocsKorData = new HashMap<>();
  /**
   * Per-document property id wrappers, stored by setWrapper and dropped by removeOpenedDocument.
   */
  private final Map<String, CorrPropertyIdWrapper> wrappers = new HashMap<>();
  /**
   * A correction whose korflfs equals this value counts as open in
   * hasElementOpenCorrectionInAnyVariant.
   */
  private static final int CORRECTION_OPEN_STATUS_CODE = 0;
  // keys of the documents the view was opened with
  private final List<DokKeyObj> documentKeys;
  /**
   * Element chosen in the bridge element table or set by callers. It scopes correctionsChanged,
   * correctionCreated and findCorrectionsForSelectedElement.
   */
  private ProKeyObj selectedElementKey;
  /**
   * Financial stickers loaded per params object; an entry is filled once and then read by
   * addStickersToDocument.
   */
  private final Map<CorrDocParamsTO, Set<FinStickerTO>> financialStickers = new HashMap<>();
  /**
   * Single cache instance shared by the three data providers built in the constructor.
   */
  private final Cache cache = new Cache();

  @SuppressWarnings("java:S107")
  public CorrectionDocumentViewModel(
      IMasterAccessor masterAccessor,
      CMCursorFactory cursorFactory,
      ModelConfigurationAccessor configurationAccessor,
      DocumentsDataProvider docDataProvider,
      AbstractNavigationHelper navigationHelper,
      AbstractSimpleDialog simpleDialog,
      IRemoteAction stepBackFunction,
      LagoUser lagoUser,
      String restServiceUrl,
      ExtendableSession extendableSession,
      String sid,
      List<DokKeyObj> docKeys,
      Set<DvaKeyObj> dvaKeys,
      PavKeyObj pavKey,
      KdcKeyObj contextKdcKey) {

    // Locale comes from the master accessor, and the view id is the constant VIEW_ID.
    super(
        masterAccessor.getLocale(),
        VIEW_ID,
        configurationAccessor,
        new DefaultSaveResultAdapter(),
        StandardModuleViewSettings.newSettings(),
        false);

    this.masterAccessor = masterAccessor;
    this.cursorFactory = cursorFactory;
    this.docDataProvider = docDataProvider;
    this.simpleDialog = simpleDialog;
    this.lagoUser = lagoUser;
    this.restServiceUrl = restServiceUrl;
    this.sid = sid;
    this.paginaVersionKey = pavKey;
    // Copied, so later changes to the caller's list do not affect getDocumentKeys.
    this.documentKeys = new ArrayList<>(docKeys);

    // The project cache lookup just below dereferences this.navigationHelper. A null helper is
    // therefore reported through logAndThrowRTException instead of being used.
    if (navigationHelper != null) {
      setNavigationHelper(navigationHelper);
    } else {
      logAndThrowRTException(
          "The navigation helper for instance:" + getSimpleName(this) + " is 'null'!",
          new IllegalArgumentException());
    }
    // The pattern match also fails for null, so a missing session variable leads to a new cache
    // being created and stored for the next view.
    Object sessionVariable = this.navigationHelper.getSessionVariable(RuntimeFields.PROJECT_CACHE);
    if (sessionVariable instanceof ProjectCache sessionProjectCache) {
      this.projectCache = sessionProjectCache;
    } else {
      this.projectCache = new ProjectCache(this.sid, extendableSession);
      this.navigationHelper.setSessionVariable(RuntimeFields.PROJECT_CACHE, projectCache);
    }

    this.corrMarkNotificationListener =
        new CorrectionMarkNotificationListener(this, extendableSession);

    // The data providers must exist before the documents are opened below, because
    // addCorrectionDocument and the controllers use them.
    this.corrDocDataProvider =
        new CorrDocumentsDataProvider(
            this.cursorFactory,
            this.masterAccessor,
            this.restServiceUrl,
            this.sid,
            this.masterAccessor.getLocale(),
            cache);
    this.corrDocViewDataProvider =
        new CorrDocViewDbAccLfc(
            this.cursorFactory,
            this.masterAccessor,
            this.lagoUser,
            this.restServiceUrl,
            this.cache);
    this.plcDataProvider =
        new PlaceholderDataProviderCursorFactory(
            this.masterAccessor.getMasterDataAccessor(), this.cursorFactory, this.cache);
    // create sidebar and content
    this.toolbarActionsHolder =
        new CorrectionDocumentViewToolbar(
            this.masterAccessor,
            this.cursorFactory,
            this.configurationAccessor,
            this,
            this.simpleDialog,
            stepBackFunction);
    this.sidebarActionsHolder =
        new CorrectionDocumentViewSidebar(
            this.masterAccessor,
            this.cursorFactory,
            this.configurationAccessor,
            this,
            this.simpleDialog);
    // Both holders receive this view and the simple dialog; their toolbars are initialized right
    // after construction.
    setSidebarVisible(true);
    this.sidebarActionsHolder.initializeToolbar();
    this.toolbarActionsHolder.initializeToolbar();
    // set visible containers
    correctionDocumentContent =
        FACTORY_LAYOUT.createHBox(CorrectionDocumentViewModel.CORRECTION_DOCUMENT_CONTENT_BOX_ID);
    correctionDocumentContent.setPercentWidth(100);
    correctionDocumentContent.setPercentHeight(100);
    correctionDocuments =
        FACTORY.createCorrectionDocumentsData(
            DefaultPropertyId.valueOf(ControlType.CORRECTION_DOCUMENTS.name()));
    // Registered with the module view before its size and layout are set.
    registerPropertyData(correctionDocuments);
    correctionDocuments.setPercentWidth(100);
    correctionDocuments.setPercentHeight(100);
    // Orientation and column count come from the project cache, so they carry over from an earlier
    // view in the session.
    correctionDocuments.setHorizontalVertical(projectCache.isProofHorizontalVertical());
    correctionDocuments.setColumns(projectCache.columns);

    // create or use cached documents
    final var tos = getCorrectionDoc2Open(docKeys, dvaKeys);
    // Kdc keys for all transfer objects are collected so the view data provider can preload them
    // in one call before any data model is built.
    List<KdcKeyObj> preloadKdcKeys =
        tos.stream().map(c -> new KdcKeyObj(c.getKey(), c.getSdskey())).toList();
    if (preloadKdcKeys != null && !preloadKdcKeys.isEmpty()) {
      corrDocViewDataProvider.preload(preloadKdcKeys);
    }
    // isOneTo is true only when exactly one transfer object is opened. Only then may the context
    // kdc key override the kdckeyi of the new params.
    tos.forEach(corrDocTo -> prepareOpenCorrectionDoc(pavKey, corrDocTo, contextKdcKey, tos.size() == 1));
    // Shows every correction-document controller in the project cache, which can include ones
    // opened by an earlier view in the same session.
    correctionDocuments.setValue(this.projectCache.getCorrDocControllersList());
    this.correctionDocumentContent.addChild(correctionDocuments);
    this.getContentAreaLayout().addChild(correctionDocumentContent);
    // Run after the documents property has been added to the layout.
    this.toolbarActionsHolder.restoreColumnsWrapFromUserConfig();
    // propagate the view model and the zoom factor to the presenters
    final List<CorrDocumentController> allctrls = new ArrayList<>();
    // Both correction and certificate controllers are bound to this view and get the configured
    // zoom, including controllers reused from the cache.
    allctrls.addAll(projectCache.getCorrDocControllersList());
    allctrls.addAll(projectCache.getCertDocControllersList());
    allctrls.forEach(ctrl -> {
      ctrl.updateMainModel(this);
      ctrl.setZoomFactor(getProofUserConfig().getCorrectionDocumentScale());
    });
    // The popups must exist before the saved values are restored, because
    // restoreFilterCriterionFromUserConfig reads their object ids.
    filterCriterionMain =
        FACTORY.createPopupPropertyData(CorrectionPropertyId.FilterCriterionMain, CorrFilterEnum.class);
    filterCriterionStatus =
        FACTORY.createPopupPropertyData(CorrectionPropertyId.FilterCriterionStatus, StaKeyObj.class);
    filterCriterionWorkgroup =
        FACTORY.createPopupPropertyData(
            CorrectionPropertyId.FilterCriterionWorkgroup, AgrKeyObj.class);
    restoreFilterCriterionFromUserConfig();
    // Assigned before refreshBridge, because createCorrDocFilters removes and re-adds this
    // listener on the popups.
    corrFilterLstr = this::correctionsFilterChanged;
    // Builds the bridge panel and filter overlay for the document that prepareOpenCorrectionDoc
    // selected first.
    refreshBridge();
  }

  /**
   * Each value is stored in user settings under the popup's object id. A default of -1 marks an
   * unset entry, so only values of 0 or more override the field defaults. For example, a stored
   * main value of 3 becomes CorrFilterEnum.getEnum(3), while a missing one leaves ALL_CORR.
   */
  private void restoreFilterCriterionFromUserConfig() {
    IUserSettingsAccessor userSettingsAccessor =
        LagoContext.getIfConfigurationAccessor().getUserSettingsAccessor();
    int val =
        userSettingsAccessor.getValue(filterCriterionMain.getObjectId(), -1);
    if (val >= 0) {
      this.filterMainCriterionValue = CorrFilterEnum.getEnum(val);
    }
    val =
            userSettingsAccessor.getValue(filterCriterionStatus.getObjectId(), -1);
    if (val >= 0) {
      // The status key is built from a short, so the stored int is narrowed by the cast.
      this.filterStatusCriterionValue = new StaKeyObj((short)val);
    }
    val =
            userSettingsAccessor.getValue(filterCriterionWorkgroup.getObjectId(), -1);
    if (val >= 0) {
      this.filterWorkgroupCriterionValue = new AgrKeyObj(val);
    }
  }

  @Override
  public IConfigurableUiItem getToolbarConfigurationId() {
    return TOOLBAR_CONFIG_ID;
  }

  @Override
  public IConfigurableUiItem getModelConfigurationId() {
    // The bridge panel uses its own configuration item, separate from the toolbar's.
    return CorrectionDataModelConfigItem.SUBGROUP_PROOF_CORR_BRIDGE;
  }

  /**
   * Returns the transfer objects for all given documents, in document order. Both lookups go
   * through maps in the project cache and are filled on a miss, so each layout query and each
   * transfer-object query runs once per session.
   */
  private List<CorrectionDocTO> getCorrectionDoc2Open(List<DokKeyObj> docKeys, Set<DvaKeyObj> dvaKeys) {
    List<CorrectionDocTO> result = new ArrayList<>();
    for (DokKeyObj docKey : docKeys) {
      //get dva + kav
      DvaData[] data = projectCache.dvaMap.get(docKey);
      // A cached empty array also counts as found; such documents are skipped below without
      // querying again.
      if (data == null) {
        data = this.docDataProvider.getLayoutDataByDocuments(docKey);
        projectCache.dvaMap.put(docKey, data);
      }
      if (data.length == 0) {
        continue;
      }
      // Prefers the first layout entry whose key is among the requested dva keys. For example,
      // data [A, B] with dvaKeys {B} picks B; with no match or an empty set it picks A.
      DvaKeyObj dvaKey =
          Arrays.stream(data)
              .map(DvaData::createKeyObj)
              .filter(dvaKeys::contains)
              .findFirst()
              .orElse(data[0].createKeyObj());
      // The transfer-object cache is keyed by the chosen dva key together with the document's kav
      // key.
      Pair<DvaKeyObj, KavKeyObj> key = new Pair<>(dvaKey, new KavKeyObj(docKey.getDokkavkeyi()));
      List<CorrectionDocTO> tos = projectCache.corrDocToMap.get(key);
      if (tos == null) {
        tos =
            this.docDataProvider.getCorrectionDocumentsByLayoutData(
                key.getFirst(), key.getSecond(), docKey.getDokkeyi());
        projectCache.corrDocToMap.put(key, tos);
      }
      result.addAll(tos);
    }
    return result;
  }

  /**
   * Gets or creates the params object and the controller for one transfer object. If nothing is
   * selected yet it selects this controller, so after opening, the first transfer object in order
   * is the current document.
   */
  private void prepareOpenCorrectionDoc(
      PavKeyObj pavKey, CorrectionDocTO corrDocTo, KdcKeyObj contextKdcKey, boolean isOneTo) {
    // computeIfAbsent creates params only once per transfer object. The context kdc override is
    // therefore applied only when the params are first built and is kept for later views.
    CorrDocParamsTO paramsTO =
        projectCache.corrDocTo2Param.computeIfAbsent(
            corrDocTo,
            key -> {
              CorrDocParamsTO newParams = new CorrDocParamsTO();
              newParams.setKdckeyi(key.getKey());
              newParams.setDokkeyi(key.getDokKey());
              newParams.setKavkeyi(key.getKavkey());
              newParams.setSpnKeyi(key.getSpnKey());
              newParams.setSdskeyi(key.getSdskey());
              newParams.setKey(key.getKey());
              newParams.setPavKey(pavKey.getPavkeyi());
              if (contextKdcKey != null && isOneTo) {
                newParams.setKdckeyi(contextKdcKey.getKdckeyi());
              }
              return newParams;
            });
    // The URLs are computed on every call but only reach a controller when a new one is created
    // below.
    CorrDocumentUrlContainer urlContainer =
        this.corrDocDataProvider.createCorrDocContentUrls(sid, paramsTO);

    // The controller id derives from the params, so the same params always map to the same cached
    // controller.
    String docKeyId = CorrDocumentController.generateIdFromCorrDocParams(paramsTO);
    CorrDocumentController ctrl;
    // document has not been opened yet
    if (projectCache.corrDocControllers.get(docKeyId) == null) {
      ctrl = createCorrDocumentController(paramsTO, urlContainer, contextKdcKey);
      projectCache.corrDocControllers.put(docKeyId, ctrl);
    } else {
      ctrl = projectCache.corrDocControllers.get(docKeyId);
    }
    // selectedDocCTRLs starts empty for each view, so only the first document prepared is marked
    // as selected.
    if (selectedDocCTRLs.isEmpty()) {
      selectedDocCTRLs.add(ctrl);
      ctrl.setSelected(true);
    }
  }

  /**
   * Reuses the data model cached for the params' data-set key, or creates it through
   * addCorrectionDocument, which also registers a bridge model. The controller is indexed by data
   * set only when a bridge model exists.
   */
  private CorrDocumentController createCorrDocumentController(
      CorrDocParamsTO paramsTO, CorrDocumentUrlContainer urlContainer, KdcKeyObj contextKdcKey) {
    CorrDocDataModel localDocModel = getCorrDocDataModel(paramsTO);
    if (localDocModel == null) {
      localDocModel = addCorrectionDocument(paramsTO);
    } // else exists
    CorrDocumentController newCtrl =
        new CorrDocumentController(
            this,
            localDocModel,
            paramsTO,
            urlContainer,
            this.corrDocDataProvider,
            contextKdcKey);
    CorrDocBridgeModel bridgeModel =
        projectCache.corrDocBridgeModelByDSKey.get(paramsTO.getDataSetKey());
    if (bridgeModel != null) {
      // This index is what correctionMarkChanged and markElement use to get from a bridge model
      // back to its controller.
      projectCache.corrDocControllersByDSKey.put(bridgeModel.getDataSetKey(), newCtrl);
    }

    // recheck the action state when the checked overlays change
    final IPropertyData<List<ElementCheckedOverlayTO>> overlayPeData = newCtrl.getELementCheckedOverlaysProperty();
    if (overlayPeData != null) {
      overlayPeData.addPropertyChangeListener(
              event -> {
                if (event != null && event.isValueChanged() && this.mayCheckActionState()) {
                  this.checkActionState();
                }
              });
    }

    return newCtrl;
  }

  /**
   * Bridge listener for element-correction documents. It rechecks action state only when the
   * Comments property changes in a properties-changed event.
   */
  private void handleModelChangeEvent(ModelChangeEvent event) {
    if (event != null
        && ModelChangeEvent.ModelChangeType.PROPERTIES_CHANGED.equals(event.getType())
        && EditCorrectionPropertyId.Comments.equals(event.getPropertyId())
        && this.mayCheckActionState()) {
      this.checkActionState();
    }
  }

  /**
   * Does nothing unless exactly one document is selected. Otherwise it rebuilds the bridge panel
   * and filters, takes over the bridge's selected element, and then rechecks the actions and the
   * previous/next workflow state.
   */
  @Override
  public void refreshBridge() {
    if (getCurrentDocumentCTRL() != null) {
      // The flag is raised while the editing model and filters are rebuilt, and lowered before the
      // explicit check below runs.
      ignoreActionStatusCheck.set(true);
      showBridgeModelAndDocFilters(getCurrentDocumentCTRL().getCorrDocParams());
      ignoreActionStatusCheck.set(false);

      CorrDocBridgeModel bridgeModel =
          projectCache.corrDocBridgeModelByDSKey.get(
              getCurrentDocumentCTRL().getCorrDocParams().getDataSetKey());

      // Without a bridge model the selected element key keeps its previous value.
      if(bridgeModel != null) {
        this.setSelectedElementKey(bridgeModel.getSelectedElement());
      }

      if (this.mayCheckActionState()) {
        this.checkActionState();
        this.toolbarActionsHolder.updatePrevNextWorkflowState();
      }
    }
  }


  /**
   * Installs the bridge model for the given params as the editing model, when one is registered.
   * The filter overlay, however, always comes from the current single-selected controller; with
   * none, an empty layout group replaces the overlay.
   */
  private void showBridgeModelAndDocFilters(CorrDocParamsTO corrDocParamsTO) {
    // navigationHelper navigation model
    CorrDocBridgeModelWrapper internalBridgeModel = null;
    if (corrDocParamsTO != null) {
      CorrDocBridgeModel bridgeModel =
          projectCache.corrDocBridgeModelByDSKey.get(corrDocParamsTO.getDataSetKey());
      if (bridgeModel != null) {
        // Both the bridge model and its wrapper are initialized again each time the document is
        // shown.
        bridgeModel.init();
        internalBridgeModel = new CorrDocBridgeModelWrapper(bridgeModel, corrDocParamsTO);
        internalBridgeModel.init();
      }
    }
    if (internalBridgeModel != null) {
      this.resetEditingModel(internalBridgeModel, false, false);
    } // no else; without a bridge model the editing model is kept

    PropertiesGroup filterGroup =  null;
    CorrDocumentController ctrl = getCurrentDocumentCTRL();
    if (ctrl != null) {
      filterGroup = createCorrDocFilters(ctrl);
      // Applies the filter values, which createCorrDocFilters may just have reset to fallbacks.
      ctrl.setCorrectionsFilters(this.filterMainCriterionValue, this.filterStatusCriterionValue, this.filterWorkgroupCriterionValue);
    } else {
      filterGroup = PropertiesGroup.createLayoutGroup("empty_one");
    }

    this.navigationHelper.setOverlay(filterGroup);
  }

  /**
   * Builds the filter overlay from the current controller's status and workgroup options.
   */
  private PropertiesGroup createCorrDocFilters(CorrDocumentController corrCtrl) {
    PropertiesGroup filterGroup = PropertiesGroup.createLayoutGroup(CorrectionsResId.FilterMain.name(), true);
    filterGroup.setHeight(FILTER_HEIGHT);
    filterGroup.setUseSpacingBetweenItems(true);

    // The listener is detached while options and values are set so that this setup does not reach
    // correctionsFilterChanged. It is re-attached at the end.
    filterCriterionMain.removePropertyChangeListener(this.corrFilterLstr);
    filterCriterionStatus.removePropertyChangeListener(this.corrFilterLstr);
    filterCriterionWorkgroup.removePropertyChangeListener(this.corrFilterLstr);

    final List<IPropertyOption<CorrFilterEnum>> cmOps = createFilterCriterionMainOps();
    // If the stored main value is not offered, the first option is taken. With the list built in
    // createFilterCriterionMainOps, that is ALL_CORR.
    boolean isCMCritValueIn = cmOps.stream().anyMatch(op -> op.getData().equals(this.filterMainCriterionValue));
    if(!isCMCritValueIn) {
      this.filterMainCriterionValue = cmOps.stream().findFirst().map(IPropertyOption::getData).orElse(CorrFilterEnum.ALL_CORR);
    }

    this.filterCriterionMain.setUiConfigId(CorrectionDataModelConfigItem.FILTERITEM_PROOF_CORR_DEFAULT_FILTER);
    this.filterCriterionMain.setDefaultName(this.resourceMgr.getText(CorrectionsResId.FilterMain));
    this.filterCriterionMain.setPercentWidth(FILTER_CRITERION_CONTROL_PERCENT_WIDTH);
    this.filterCriterionMain.setLabelWidth(FILTER_CRITERION_LABEL_PIXEL_WIDTH);
    this.filterCriterionMain.setHeight(FILTER_CRITERION_HEIGHT);
    this.filterCriterionMain.setPropertyOptions(cmOps);
    this.filterCriterionMain.setValue(this.filterMainCriterionValue);
    filterGroup.addPropertyData(filterCriterionMain);

    final List<IPropertyOption<StaKeyObj>> staOps = corrCtrl.getFilterCriterionStatusOps();
    // For example, a restored status key that this document's options do not contain becomes
    // ALL_STATUSES_KEY. The fallback lives only in the field and is not written to user settings
    // here.
    boolean isStaCritValueIn = staOps.stream().anyMatch(op -> op.getData().equals(this.filterStatusCriterionValue));
    if(!isStaCritValueIn) {
      this.filterStatusCriterionValue = ALL_STATUSES_KEY;
    }
    this.filterCriterionStatus.setUiConfigId(CorrectionDataModelConfigItem.FILTERITEM_PROOF_CORR_DOCUMENT_STATUS);
    this.filterCriterionStatus.setDefaultName(this.resourceMgr.getText(CorrectionsResId.FilterStatus));
    this.filterCriterionStatus.setPercentWidth(FILTER_CRITERION_CONTROL_PERCENT_WIDTH);
    this.filterCriterionStatus.setLabelWidth(FILTER_CRITERION_LABEL_PIXEL_WIDTH);
    this.filterCriterionStatus.setHeight(FILTER_CRITERION_HEIGHT);
    this.filterCriterionStatus.setPropertyOptions(staOps);
    this.filterCriterionStatus.setValue(this.filterStatusCriterionValue);
    filterGroup.addPropertyData(filterCriterionStatus);

    final List<IPropertyOption<AgrKeyObj>> wgOps = corrCtrl.getFilterCriterionWorkgroupOps();
    // Same fallback rule for the workgroup, using ALL_WORKGROUPS_KEY.
    boolean isWGCritValueIn = wgOps.stream().anyMatch(op -> op.getData().equals(this.filterWorkgroupCriterionValue));
    if(!isWGCritValueIn) {
      this.filterWorkgroupCriterionValue = ALL_WORKGROUPS_KEY;
    }
    this.filterCriterionWorkgroup.setUiConfigId(CorrectionDataModelConfigItem.FILTERITEM_PROOF_CORR_WORKGROUP);
    this.filterCriterionWorkgroup.setDefaultName(this.resourceMgr.getText(CorrectionsResId.FilterWorkgroup));
    this.filterCriterionWorkgroup.setPercentWidth(FILTER_CRITERION_CONTROL_PERCENT_WIDTH);
    this.filterCriterionWorkgroup.setLabelWidth(FILTER_CRITERION_LABEL_PIXEL_WIDTH);
    this.filterCriterionWorkgroup.setHeight(FILTER_CRITERION_HEIGHT);
    this.filterCriterionWorkgroup.setPropertyOptions(wgOps);
    this.filterCriterionWorkgroup.setValue(this.filterWorkgroupCriterionValue);
    filterGroup.addPropertyData(filterCriterionWorkgroup);

    filterCriterionMain.addPropertyChangeListener(this.corrFilterLstr);
    filterCriterionStatus.addPropertyChangeListener(this.corrFilterLstr);
    filterCriterionWorkgroup.addPropertyChangeListener(this.corrFilterLstr);

    return filterGroup;
  }

  /**
   * Reacts to any of the three popups. It copies their values into the fields, stores each
   * non-null value in user settings under the popup's object id, and applies the triple to every
   * correction-document controller. Certificate controllers are not included.
   */
  private void correctionsFilterChanged(PEPropertyChangeEvent event) {
    if (event != null && event.isValueChanged()) {
      // Returns early only when all three fields are non-null and equal to the popups' values; a
      // null field always counts as a change.
      boolean noChange =
          this.filterMainCriterionValue != null &&
              this.filterMainCriterionValue.equals(this.filterCriterionMain.getValue())
              && this.filterStatusCriterionValue != null &&
              this.filterStatusCriterionValue.equals(this.filterCriterionStatus.getValue())
              && this.filterWorkgroupCriterionValue != null &&
              this.filterWorkgroupCriterionValue.equals(this.filterCriterionWorkgroup.getValue());
      if(noChange) {
        return;
      }
      this.filterMainCriterionValue = this.filterCriterionMain.getValue();
      this.filterStatusCriterionValue = this.filterCriterionStatus.getValue();
      this.filterWorkgroupCriterionValue = this.filterCriterionWorkgroup.getValue();
      IUserSettingsAccessor userSettingsAccessor =
          LagoContext.getIfConfigurationAccessor().getUserSettingsAccessor();

      if(this.filterMainCriterionValue != null) {
        // These ints are what restoreFilterCriterionFromUserConfig reads back on the next
        // construction.
        userSettingsAccessor.setValue(
                filterCriterionMain.getObjectId(), filterMainCriterionValue.value);
      }
      if(this.filterStatusCriterionValue != null) {
        userSettingsAccessor.setValue(
                filterCriterionStatus.getObjectId(), filterStatusCriterionValue.getStakeys());
      }
      if(this.filterWorkgroupCriterionValue != null) {
        userSettingsAccessor.setValue(
                filterCriterionWorkgroup.getObjectId(), filterWorkgroupCriterionValue.getAgrkeyi());
      }

      for(CorrDocumentController ctrl : this.projectCache.getCorrDocControllersList()) {
        ctrl.setCorrectionsFilters(this.filterMainCriterionValue,
            this.filterStatusCriterionValue, this.filterWorkgroupCriterionValue);
      }
    }
  }

  /**
   * Six options in a fixed order. The first, ALL_CORR, is the fallback that createCorrDocFilters
   * uses.
   */
  private List<IPropertyOption<CorrFilterEnum>> createFilterCriterionMainOps() {
    final List<IPropertyOption<CorrFilterEnum>> filterOptions = new ArrayList<>();
    filterOptions.add(
        new PropertyOption(
            resourceMgr.getText(CorrectionsResId.CorrFilter_AllCorr), CorrFilterEnum.ALL_CORR));
    filterOptions.add(
        new PropertyOption(
            resourceMgr.getText(CorrectionsResId.CorrFilter_AllDoneCorr),
            CorrFilterEnum.ALL_DONE_CORR));
    filterOptions.add(
        new PropertyOption(
            resourceMgr.getText(CorrectionsResId.CorrFilter_All_OpenedCorr),
            CorrFilterEnum.ALL_OPENED_CORR));
    filterOptions.add(
        new PropertyOption(
            resourceMgr.getText(CorrectionsResId.CorrFilter_MyCorr), CorrFilterEnum.MY_CORR));
    filterOptions.add(
        new PropertyOption(
            resourceMgr.getText(CorrectionsResId.CorrFilter_MyDoneCorr),
            CorrFilterEnum.MY_DONE_CORR));
    filterOptions.add(
        new PropertyOption(
            resourceMgr.getText(CorrectionsResId.CorrFilter_MyOpenedCorr),
            CorrFilterEnum.MY_OPENED_CORR));
    return filterOptions;
  }

  // document is selected
  @Override
  public void correctionDocumentSelected(CorrDocumentController controller, boolean isCtrlKey) {
    // With the control key the clicked controller is toggled in or out of the selection; without
    // it the selection is replaced by that one controller. Afterwards the selected flag is set on
    // every document controller, certificate ones included. For example, with A current, a
    // control-click on B leaves two selected, no current document, and an empty filter overlay.
    CorrDocumentController oldCtrl = getCurrentDocumentCTRL();
    // toggle
    if (isCtrlKey) {
      if (selectedDocCTRLs.contains(controller)) {
        selectedDocCTRLs.remove(controller);
      } else {
        selectedDocCTRLs.add(controller);
      }
    } else {
      // if control was currently active, than don't deselect it since no control key is pressed
      if (controller != null
          && oldCtrl != null
          && controller.getDocKey().equals(oldCtrl.getDocKey())
          && oldCtrl.isSelected()) {
        return;
      }
      // others are deselected
      selectedDocCTRLs.clear();
      selectedDocCTRLs.add(controller);
    }
    // set selection state
    projectCache
        .getAllDocControllersList()
        .forEach(ctrl -> ctrl.setSelected(selectedDocCTRLs.contains(ctrl)));
    // set data source
    CorrDocumentController currentCtrl = getCurrentDocumentCTRL();
    // The bridge and filters are rebuilt only when the current document changed. If no single
    // document is selected any more, the overlay is cleared.
    if (currentCtrl != null && !currentCtrl.equals(oldCtrl) && controller != null) {
      showBridgeModelAndDocFilters(controller.getCorrDocParams());
    } else if (currentCtrl == null) {
      showBridgeModelAndDocFilters(null);
    }

    // financial stickers
    if (controller != null) {
      addStickersToDocument(controller);
    }

    if (this.mayCheckActionState()) {
      this.toolbarActionsHolder.updatePrevNextWorkflowState();
      this.toolbarActionsHolder.checkActionState();
    }
  }

  // correction is selected
  @Override
  public void correctionSelected(
      CorrDocumentController presenter, TempCorrId tempCorrId, boolean isCtrlKey) {
    // Selecting a correction first makes its document the only selected one, then forwards the
    // temporary id to that document's bridge model.
    if (presenter != null) {
      presenter.removeOnCanvasCorrectionMarkInfo();
      correctionDocumentSelected(presenter, false);
      corrMarkSelectionChanged(presenter.getCorrDocParams().getDataSetKey(), tempCorrId.getId());
    }
  }

  @Override
  public void correctionsChanged() {
    if (this.selectedElementKey != null && hasGlobalCorrectionMarkForSelectedElementKey()) {
      for (CorrDocumentController ctrl : projectCache.getCorrDocControllersList()) {
        ctrl.updateOpenCorrectionsOfElement(
            new ProKeyObj(this.selectedElementKey.getProkeyi(), ctrl.getCorrDocParams().getKavkeyi()));
      }
    } else if (this.getCurrentDocumentCTRL() != null) {
      if (this.selectedElementKey != null)
        this.getCurrentDocumentCTRL().updateOpenCorrectionsOfElement(this.selectedElementKey);
    }
    // Afterwards the mark tables of all document-correction and element-correction controllers are
    // refreshed through the matching correctionMarkChanged overload.
    for (CorrDocumentController ctrl : projectCache.getCorrDocControllersList()) {
      if (ctrl.getCorrDocParams().isDocumentCorrection()
          && ctrl.getCorrDocParams().getDataSetKey() instanceof KdcKeyObj proofDocumentKey) {
        this.correctionMarkChanged(proofDocumentKey);
      } else if (ctrl.getCorrDocParams().isElementCorrection()
          && ctrl.getCorrDocParams().getDataSetKey() instanceof ProKeyObj elementKey) {
        this.correctionMarkChanged(elementKey);
      }
    }
  }

  @Override
  public void correctionCreated(CorrectionStubTO corrStub) {
    // Clears the active correction tool in every controller and deselects all sidebar actions,
    // then refreshes the current document's open corrections for the selected element.
    this.resetCorrMarksToolbar();
    var currentCtrl = getCurrentDocumentCTRL();
    if(currentCtrl != null && this.selectedElementKey != null) {
      currentCtrl.updateOpenCorrectionsOfElement(this.selectedElementKey);
    }
    if (this.mayCheckActionState()) {
      this.checkActionState();
    }
  }

  @Override
  public void setSelectedElementKey(ProKeyObj proKeyObj) {
    // Stored even when no single document is current; it is forwarded only when there is one.
    this.selectedElementKey = proKeyObj;
    if (this.getCurrentDocumentCTRL() != null)
      this.getCurrentDocumentCTRL().setSelectedElementKey(this.selectedElementKey);
  }

  /**
   * Certificate controllers are looked up by kdc and sds key, others by document and kav key.
   * Entries missing from the cache are dropped, so the result can be shorter than the input.
   */
  public List<ImageComparatorImageInfoTO> getCurrentDocInfos(
      List<CorrDocumentController> docCTRLs) {
    return docCTRLs.stream()
        .map(
            ctrl -> {
              if (ctrl.isCertDoc) {
                // get the cert info
                return projectCache.certDocInfos.get(
                    new KdcKeyObj(ctrl.getCorrDocParams().getKdckeyi(), ctrl.getCorrDocParams().getSdskeyi()));
              }
              // get the document info
              return projectCache.docInfos.get(
                  new DokKeyObj(ctrl.getCorrDocParams().getDokkeyi(), ctrl.getCorrDocParams().getKavkeyi()));
            })
        .filter(Objects::nonNull)
        .toList();
  }

  /**
   * Scans the models for the one whose key equals modelKey. It returns null when there is no such
   * model or when that model has no data for the temporary id.
   */
  public KorData getCorrectionData(final DataSetKey modelKey, final int tempCorrId) {
    return projectCache.documentModels.entrySet().stream()
        .filter(entry -> entry.getKey().equals(modelKey))
        .filter(Objects::nonNull)
        .map(entry -> entry.getValue().getCorrectionData(tempCorrId))
        .filter(Objects::nonNull)
        .findAny()
        .orElse(null);
  }

  public void setCorrectionData(
      final DataSetKey modelKey, final int tempCorrId, final KorData korData) {
    // Silently does nothing when no model is registered for the key.
    final CorrDocDataModel model =
        projectCache.documentModels.entrySet().stream()
            .filter(entry -> entry.getKey().equals(modelKey))
            .filter(Objects::nonNull)
            .map(Map.Entry::getValue)
            .filter(Objects::nonNull)
            .findAny()
            .orElse(null);
    if (model != null) {
      model.setCorrectionData(tempCorrId, korData);
    }
  }

  /**
   * After a deletion, 0 is passed as the mark selection and Integer.MIN_VALUE as the properties id
   * to the bridge model. When an element is given, its overlay is recomputed from whether it still
   * has an open correction in any variant.
   */
  public void corrMarkDeleted(final DataSetKey kdcKey, final ProKeyObj proKey) {
    selectCorrMark(kdcKey, 0);
    setCorrMarkProperties(kdcKey, Integer.MIN_VALUE);
    if(proKey != null) {
      boolean hasOpenCorrections = !this.hasElementOpenCorrectionInAnyVariant(Set.of(proKey.getProkeyi())).isEmpty();
      this.modifyElementOverlay(hasOpenCorrections, proKey);
    }
    if (this.mayCheckActionState()) {
      this.checkActionState();
    }
  }

  protected CorrDocDataModel getCorrDocDataModel(CorrDocParamsTO params) {
    return projectCache.documentModels.get(params.getDataSetKey());
  }

  protected CorrDocumentController getDocController(String docKeyId) {
    return projectCache.corrDocControllers.get(docKeyId);
  }

  /**
   * Returns every cached controller of the same document and kav key, including ctrl itself, so
   * that removeOpenedDocument closes all of them together.
   */
  protected List<CorrDocumentController> collectDocControllersOfSameDoc(CorrDocumentController ctrl) {
    CorrDocParamsTO searchBy = ctrl.getCorrDocParams();
    return projectCache.corrDocControllers.entrySet().stream()
        .filter(entry -> isParamsOfSameDoc(entry.getValue().getCorrDocParams(), searchBy))
        .map(Map.Entry::getValue)
        .toList();
  }

  /**
   * Two params objects count as the same document when both are non-null and their document keys
   * and kav keys match; the kdc and sds keys are ignored.
   */
  protected boolean isParamsOfSameDoc(CorrDocParamsTO corrDocParams1, CorrDocParamsTO corrDocParams2) {
    return corrDocParams1 != null && corrDocParams2 != null &&
            corrDocParams1.getDokkeyi() == corrDocParams2.getDokkeyi() &&
            corrDocParams1.getKavkeyi() == corrDocParams2.getKavkeyi();
  }


  /**
   * Creates, initializes and registers the data model for the params, then brings the unsaved
   * global corrections up to date. For document, certificate and element corrections it also
   * builds a bridge model and registers it under the same data-set key. A ComoException from a
   * bridge is rethrown unchecked.
   */
  protected CorrDocDataModel addCorrectionDocument(CorrDocParamsTO params) {
    CorrDocDataModel docModel =
        new CorrDocDataModel(
            this.corrDocViewDataProvider,
            this.masterAccessor,
            this.locale,
            getProofViewConfig(),
            params,
            this,
            this,
            plcDataProvider,
            this.simpleDialog);
    // Only models with sdskeyi 0 receive correction-mark notifications.
    if (params.getSdskeyi() == 0) {
      docModel.addNotificationListener(corrMarkNotificationListener);
    }
    docModel.init();
    // Registered before the global corrections are replayed, so the model can already be found by
    // key.
    projectCache.documentModels.put(params.getDataSetKey(), docModel);

    // add the global not yet saved corrections
    this.globalCorrections
        .keySet()
        .removeIf(
            id -> {
              Correction corr = this.globalCorrections.get(id);
              return corr != null
                  && corr.getCorrData().getKorkeyi() <= 0
                  && !this.createdGlobalTempCorrIds.contains(id);
            });
    // Ids in the created set are added; ids only in the edited set are updated; deleted ids are
    // then removed. An id in both the created and edited sets is added, not updated.
    Stream.of(this.createdGlobalTempCorrIds, this.editedGlobalTempCorrIds)
        .flatMap(Set::stream)
        .map(this.globalCorrections::get)
        .filter(Objects::nonNull)
        .forEach(
            corr -> {
              if (this.createdGlobalTempCorrIds.contains(corr.getTempCorrId())) {
                docModel.addGlobalCorr(corr);
              } else {
                docModel.updateGlobalCorr(corr);
              }
            });
    this.deletedGlobalTempCorrIds.forEach(docModel::removeGlobalCorr);

    if (params.isDocumentCorrection() || params.isCertificateDocument()) {
      // The data-set key is cast to KdcKeyObj here, so document and certificate params must carry
      // a kdc key.
      CorrPropertyIdWrapper idWrapper = new CorrPropertyIdWrapper((KdcKeyObj) params.getDataSetKey());
      try {
        // The spread size is read from the model after init, so the bridge sees the loaded
        // dimensions.
        CorrDocBridgeModel bridgeModel =
            new CorrDocBridgeModel(
                this.locale,
                (KdcKeyObj) params.getDataSetKey(),
                docModel.getSpreadWidth().getValue(),
                docModel.getSpreadHeight().getValue(),
                this.corrDocViewDataProvider.getSquinchDbAcc(),
                this.corrDocViewDataProvider.getCorrectionDbAcc(),
                getProofViewConfig(),
                idWrapper,
                docModel,
                this.simpleDialog,
                false);
        bridgeModel.init();
        this.setCorrectionBridgeMode(bridgeModel);
        bridgeModel.addModelListener(
            event -> {
              if (event != null
                  && ModelChangeEvent.ModelChangeType.PROPERTIES_CHANGED.equals(event.getType())
                  && EditCorrectionPropertyId.Comments.equals(event.getPropertyId())
                  && this.mayCheckActionState()) {
                this.checkActionState();
              }
            });

        final ITablePropertyData<StructuredDataTO> elemTable =
            bridgeModel.getElementMainTableData();
        if (elemTable != null) {
          // Keeps selectedElementKey in step with the element row selected in the bridge's main
          // table.
          elemTable.addPropertyChangeListener(
              event -> {
                if (event != null && event.isValueChanged()) {
                  ProKeyObj selectedElement = bridgeModel.getSelectedElement();
                  this.setSelectedElementKey(selectedElement);
                  if (this.mayCheckActionState()) {
                    this.checkActionState();
                  }
                }
              });
        }
        projectCache.corrDocBridgeModelByDSKey.put(params.getDataSetKey(), bridgeModel);
      } catch (ComoException e) {
        throw new ComoRuntimeException(e);
      }
    }
    if (params.isElementCorrection()) {
      // Element-correction params must carry a ProKeyObj data-set key; the bridge itself gets a
      // key rebuilt from prokeyi and kavkeyi.
      CorrPropertyIdWrapper idWrapper = new CorrPropertyIdWrapper((ProKeyObj) params.getDataSetKey());
      try {
        CorrDocBridgeModel bridgeModel =
            new CorrDocBridgeModel(
                this.locale,
                new ProKeyObj(params.getProkeyi(), params.getKavkeyi()),
                this.corrDocViewDataProvider.getSquinchDbAcc(),
                this.corrDocViewDataProvider.getCorrectionDbAcc(),
                getProofViewConfig(),
                idWrapper,
                docModel,
                params,
                this.simpleDialog,
                false);
        bridgeModel.init();
        this.setCorrectionBridgeMode(bridgeModel);
        bridgeModel.addModelListener(this::handleModelChangeEvent);
        projectCache.corrDocBridgeModelByDSKey.put(params.getDataSetKey(), bridgeModel);
      } catch (ComoException e) {
        throw new ComoRuntimeException(e);
      }
    }
    return docModel;
  }

  /**
   * The mode name comes from the user config; Enum.valueOf throws IllegalArgumentException for a
   * name that the enum does not define.
   */
  private void setCorrectionBridgeMode(final CorrDocBridgeModel bridgeModel) {
    bridgeModel.setBridgeMode(CorrDocBridgeMode.valueOf(getProofUserConfig().getSquinchBridgeView()));
  }

  public void corrMarkSelectionChanged(final DataSetKey key, final int tempCorrId) {
    CorrDocBridgeModel model = projectCache.corrDocBridgeModelByDSKey.get(key);
    if (model != null) {
      model.corrMarkSelectionChanged(tempCorrId);
    }
  }

  public void setWrapper(CorrPropertyIdWrapper wrapper, String docKey) {
    wrappers.put(docKey, wrapper);
  }

  /**
   * Takes a snapshot of one document's stubs and their kor data, looked up through that document's
   * controller. The controller must be registered under docKey. An entry can be null when a model
   * has no data for a temporary id.
   */
  public void setOriginalCorrections(
      ITypedPropertyData<List<CorrectionStubTO>> correctionStubProperty, String docKey) {
    originalCorrections.clear();
    originalKorData.clear();
    CorrDocumentController ctrl = projectCache.corrDocControllers.get(docKey);
    for (CorrectionStubTO cor : correctionStubProperty.getValue()) {
        originalCorrections.add(cor);
        this.originalKorData.add(
            getCorrectionData(ctrl.getCorrDocParams().getDataSetKey(), cor.getTempCorrId()));
    }
    // Copies are stored because the scratch lists are cleared on the next call.
    openedDocsCorrections.put(docKey, new ArrayList<>(originalCorrections));
    openedDocsKorData.put(docKey, new ArrayList<>(originalKorData));
  }

  /**
   * Logs the error and answers false when no bridge model exists for the key.
   */
  public boolean isElementMarkedAsChecked(ProKeyObj elementKey, DataSetKey correctionDocKey) {
    CorrDocBridgeModel bridgeModel =
        projectCache.corrDocBridgeModelByDSKey.get(correctionDocKey);
    if (bridgeModel != null) {
      return bridgeModel.isElementMarkedAsChecked(elementKey);
    }
    Logger.APPLICATION.error(NO_KDC_KEY_FOUND_ERROR + correctionDocKey);
    return false;
  }

  /**
   * Logs the error and returns an empty list when no bridge model exists for the key.
   */
  public List<String> getProductNames(final List<ProKeyObj> proKeys, final DataSetKey correctionDocKey) {
    final CorrDocBridgeModel bridgeModel =
        projectCache.corrDocBridgeModelByDSKey.get(correctionDocKey);
    if (bridgeModel != null) {
      return bridgeModel.getProductNames(proKeys);
    }
    Logger.APPLICATION.error(NO_KDC_KEY_FOUND_ERROR + correctionDocKey);
    return Collections.emptyList();
  }

  public void markElement(
      boolean checked, int prokeyi, int prokavkeyi, DataSetKey correctionDocKey) {
    ProKeyObj element = new ProKeyObj(prokeyi, prokavkeyi);
    this.markElement(checked, element, correctionDocKey);
  }

  /**
   * Finds the controller by the bridge's data-set key and, when its document key is positive,
   * ticks the element in every non-certificate controller of the same document. The key is rebuilt
   * with each controller's kav key, for example element 42 in variants 1 and 2 ticks (42,1) and
   * (42,2). The error is logged only when the controller or element key is missing.
   */
  public void markElement(boolean checked, ProKeyObj elementKey, DataSetKey correctionDocKey) {
    CorrDocumentController controller =
        projectCache.corrDocControllersByDSKey.get(correctionDocKey);
    if (controller != null && elementKey != null) {
      DokKeyObj docKey = controller.getDocDSKey();
      if (docKey.getDokkeyi() > 0) {
        List<CorrDocumentController> ctrls = projectCache.getCorrDocControllersList().stream()
                .filter(ctrl -> !ctrl.isCertDoc && ctrl.getDocDSKey().getDokkeyi() == docKey.getDokkeyi())
                .toList();
        ctrls.forEach(ctrl -> {
          ProKeyObj proKey = new ProKeyObj(elementKey.getProkeyi(), ctrl.getDocDSKey().getDokkavkeyi());
          ctrl.tickElement(checked, proKey);
        });
      }

    } else {
      Logger.APPLICATION.error(NO_KDC_KEY_FOUND_ERROR + correctionDocKey);
    }
  }

  /**
   * Applied to every registered bridge model, together with the checked-overlay setting from the
   * user config.
   */
  public void modifyElementOverlay(boolean hasOpenCorrections, ProKeyObj elementKey) {
    final var bridgeModels = projectCache.corrDocBridgeModelByDSKey.values();
    bridgeModels.forEach(bridgeModel ->
            bridgeModel.modifyElementOverlay(hasOpenCorrections, elementKey, getProofUserConfig().getElementCheckedOverlays()));
  }

  /**
   * Returns the subset of the given element ids that have an open element correction, checked in
   * three steps that each look only at the ids still unresolved. First the edited, unsaved marks
   * of all loaded models are checked, then the database, and last the current controller. For
   * example, with {1,2,3}, edits showing 1 open and the database answering {2}, only 3 reaches the
   * controller.
   */
  public Set<Integer> hasElementOpenCorrectionInAnyVariant(final Collection<Integer> proKeys) {
    if (proKeys == null || proKeys.isEmpty()) {
      return Collections.emptySet();
    }
    Set<Integer> result = new HashSet<>();
    for(CorrDocDataModel docModel : this.projectCache.documentModels.values()) {
      for(KorData corr : docModel.getEditedCorrectionMarks().values()) {
        int elementId = corr.getKorobjkeyi();
        int corrType = corr.getKortyps();
        int corrStatus = corr.getKorflfs();
        // An edited mark counts only if it has element object type and open status. An edited but
        // closed mark sends the id on to the database check.
        if(proKeys.contains(elementId) && corrType == LagoDbObjType.DBOBJTYPE_PRO.value && CORRECTION_OPEN_STATUS_CODE == corrStatus) {
          result.add(elementId);
        }
      }
    }
    Collection<Integer> leftProKeys = new HashSet<>(proKeys);
    leftProKeys.removeAll(result);
    if(!leftProKeys.isEmpty()) {
      Set<Integer> resultDB = corrDocViewDataProvider.getElementsWithOpenCorrectionInAnyVariant(leftProKeys);
      leftProKeys.removeAll(resultDB);
      result.addAll(resultDB);
    }
    if(!leftProKeys.isEmpty()) {
      final CorrDocumentController ctrl = this.getCurrentDocumentCTRL();
      if(ctrl != null) {
        result.addAll(ctrl.hasOpenCorrections(leftProKeys));
      }
    }
    return result;
  }

  /**
   * Compares the document's current stubs with its snapshot. With no snapshots at all it reports
   * false; a different stub count reports true; otherwise the detailed comparison decides. For
   * example, three stubs at snapshot time and four now gives true.
   */
  public boolean checkDocumentForChanges(ITypedPropertyData<List<CorrectionStubTO>> correctionStubProperty, String docKey) {
    ArrayList<CorrectionStubTO> modifiedCorrections = new ArrayList<>();
    ArrayList<KorData> modifiedKorData = new ArrayList<>();

    List<CorrectionStubTO> correctionStubTOs = correctionStubProperty.getValue();
    CorrDocumentController ctrl = projectCache.corrDocControllers.get(docKey);
    for (CorrectionStubTO to : correctionStubTOs) {
      modifiedCorrections.add(to);
      modifiedKorData.add(
          getCorrectionData(ctrl.getCorrDocParams().getDataSetKey(), to.getTempCorrId()));
    }
    if (openedDocsCorrections.isEmpty()) {
      return false;
    }

    // corrections were added to or removed from this document
    if (openedDocsCorrections.get(docKey) != null
        && openedDocsCorrections.get(docKey).size() != modifiedCorrections.size()) {
      return true;
    }

    return checkCorrectionsForChanges(docKey, modifiedKorData, modifiedCorrections);
  }

  /**
   * Reports a change when a current kor record has the same korkeyi as a snapshot record but a
   * different korvarkeyi. The second loop compares each snapshot stub with the current stub it
   * equals.
   */
  private boolean checkCorrectionsForChanges(
      String docKey, List<KorData> modifiedKorData, List<CorrectionStubTO> modifiedCorrections) {
    for (KorData kor : modifiedKorData) {
      for (KorData oriKor : openedDocsKorData.getOrDefault(docKey, new ArrayList<>())) {
        // same correction with a different variant
        if (kor.getKorvarkeyi() != oriKor.getKorvarkeyi()
            && kor.getKorkeyi() == oriKor.getKorkeyi()) {
          return true;
        }
      }
    }
    for (CorrectionStubTO to : openedDocsCorrections.get(docKey)) {
      if (modifiedCorrections.contains(to)) {
        if (!to.equals(modifiedCorrections.get(modifiedCorrections.indexOf(to)))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Applies to every model whose params produce the given document id.
   */
  public void setEditedCorrsForRevert(String docKey) {
    CorrDocDataModel doc;
    for (Map.Entry<DataSetKey, CorrDocDataModel> entry : projectCache.documentModels.entrySet()) {
      doc = entry.getValue();
      if (docKey.equals(CorrDocumentController.generateIdFromCorrDocParams(doc.getCorrDocParamsTO()))) {
        doc.setEditedCorrsForRevert();
      }
    }
  }

  /**
   * Resets the stub property to a copy of the snapshot. For each stub it then pushes the
   * snapshot's kor record with the same korkeyi into every model that holds that temporary id;
   * when no snapshot record matches, the current record is pushed back unchanged.
   */
  public void revertDocumentChanges(
      ITypedPropertyData<List<CorrectionStubTO>> correctionStubProperty, String docKey) {
    // revert changes within document model to the original state

    correctionStubProperty.setValue(new ArrayList<>(openedDocsCorrections.get(docKey)));
    CorrDocumentController ctrl = projectCache.corrDocControllers.get(docKey);
    for (CorrectionStubTO to : openedDocsCorrections.get(docKey)) {
      KorData korData = getCorrectionData(ctrl.getCorrDocParams().getDataSetKey(), to.getTempCorrId());
      // obtain original kor data
      for (KorData data : openedDocsKorData.get(docKey)) {
        if (korData != null && data.getKorkeyi() == korData.getKorkeyi()) {
          korData = data;
          break;
        }
      }
      if (korData != null) {
        setCorrectionDataForRevert(to.getTempCorrId(), korData);
      }
    }
  }

  /**
   * A global correction keeps one temporary id across documents, so the same id can live in
   * several models, and each of them is reverted.
   */
  private void setCorrectionDataForRevert(int tempCorrId, KorData korData) {
    for (CorrDocDataModel model : projectCache.documentModels.values()) {
      KorData result = null;
      result = model.getCorrectionData(tempCorrId);
      if (result != null) {
        model.setCorrectionDataForRevert(tempCorrId, korData);
      }
    }
  }

  @SuppressWarnings("unused")
  public void removeOpenedDocument(String docKey) {
    openedDocsCorrections.remove(docKey);
    openedDocsKorData.remove(docKey);
    wrappers.remove(docKey);
    final CorrDocumentController ctrl = getDocController(docKey);
    if (ctrl != null) {
      final List<CorrDocumentController> ctrlsOfSameDoc = collectDocControllersOfSameDoc(ctrl);
      removeCorrDocumentsFromView(ctrlsOfSameDoc);
    }
  }

  // in any case the bridge should be deleted from the list
  protected void removeCorrDocumentsFromView(List<CorrDocumentController> allCtrls) {
    // Removes each controller and its params mapping, controller index entry, data model and
    // bridge model from the project cache. The bridge model is read before it is removed, because
    // its key is what clears the controller index. The display list is refreshed per controller,
    // and the view steps back once no correction document is left.
    for (CorrDocumentController ctrl : allCtrls) {
      String docKey = ctrl.getDocKey();
      projectCache.corrDocControllers.remove(docKey);
      final Map.Entry<CorrectionDocTO, CorrDocParamsTO> itemCDP =
              projectCache.corrDocTo2Param.entrySet().stream()
                      .filter(entry -> entry.getValue().equals(ctrl.getCorrDocParams()))
                      .findFirst()
                      .orElse(null);
      if (itemCDP != null) {
        projectCache.corrDocTo2Param.remove(itemCDP.getKey());
      }
      final CorrDocBridgeModel bridgeModel =
          projectCache.corrDocBridgeModelByDSKey.get(ctrl.getCorrDocParams().getDataSetKey());
      if (bridgeModel != null) {
        projectCache.corrDocControllersByDSKey.remove(bridgeModel.getDataSetKey());
      }
      projectCache.documentModels.remove(ctrl.getCorrDocParams().getDataSetKey());
      projectCache.corrDocBridgeModelByDSKey.remove(ctrl.getCorrDocParams().getDataSetKey());

      final List<CorrDocumentController> ctrls = projectCache.getCorrDocControllersList();
      correctionDocuments.setValue(ctrls);
      if (ctrls.isEmpty()) {
        this.toolbarActionsHolder.doStepBack();
      }
      selectedDocCTRLs.remove(ctrl);
      // After each removal the first remaining document's bridge and filters are shown, if any
      // document is left.
      Optional<CorrDocParamsTO> corrDocParams = projectCache.getFirstCorrDocParamsTO();
      if(corrDocParams.isPresent()) {
        showBridgeModelAndDocFilters(corrDocParams.get());
      }
    }
  }

  @Override
  public void setCorrMarkProperties(final DataSetKey key, final Integer tempCorrId) {
    final CorrDocBridgeModel model = projectCache.corrDocBridgeModelByDSKey.get(key);
    if (model != null) {
      model.setCorrMarkProperties(tempCorrId);
    }
  }

  @Override
  public void correctionMarkChanged(KdcKeyObj corrDocKey) {
    if(corrDocKey != null) {
      final CorrDocBridgeModel bridgeModel = projectCache.corrDocBridgeModelByDSKey.get(corrDocKey);
      if (bridgeModel != null) {
        bridgeModel.refreshCorrectionMarkTable();
        final CorrDocumentController ctrl = projectCache.corrDocControllersByDSKey.get(bridgeModel.getDataSetKey());
        if (ctrl != null) {
          ctrl.markDirty();
          ctrl.repaintCorrections();
        }
      }
    }
    if (this.mayCheckActionState()) {
      this.checkActionState();
    }
  }

  @Override
  public void refreshCorrectionMarks(KdcKeyObj corrDocKey) {
    if(corrDocKey != null) {
      final CorrDocBridgeModel bridgeModel = projectCache.corrDocBridgeModelByDSKey.get(corrDocKey);
      if (bridgeModel != null) {
        bridgeModel.refreshCorrectionMarkTable();
      }
    }
    if (this.mayCheckActionState()) {
      this.checkActionState();
    }
  }

  @Override
  public void correctionMarkChanged(ProKeyObj corrProKey) {
    final CorrDocBridgeModel bridgeModel = projectCache.corrDocBridgeModelByDSKey.get(corrProKey);
    if (bridgeModel != null) {
      bridgeModel.refreshCorrectionMarkTable();
      final CorrDocumentController ctrl =
              projectCache.corrDocControllersByDSKey.get(bridgeModel.getDataSetKey());
      if (ctrl != null) {
        ctrl.markDirty();
      }
    }
    if (this.mayCheckActionState()) {
      this.checkActionState();
    }
  }

  @Override
  public void selectCorrMark(DataSetKey key, int tempCorrId) {
    final CorrDocBridgeModel model = projectCache.corrDocBridgeModelByDSKey.get(key);
    if (model != null) {
      model.corrMarkSelectionChanged(tempCorrId);
    }
    if (mayCheckActionState()) {
      this.checkActionState();
    }
  }

  /**
   * A variant correction, with korvarkeyi not 0, always gets a fresh id from the project cache
   * counter. A saved correction reuses the id of the global correction with the same korkeyi, so
   * it has one id in every document. For example, korkeyi 55 first gets id 8 and is registered,
   * and a second document loading 55 gets 8 again. An unsaved correction gets a new id on each
   * call.
   */
  @SuppressWarnings("java:S2259")
  @Override
  public int generateTempCorrId(final KorData corrData) {
    int tempCorrId;
    if (corrData.getKorvarkeyi() != 0) {
      // variant correction, always create a new id
      tempCorrId = projectCache.getNextTempCorrId();
    } else {
      Correction corr = null;
      if (corrData.getKorkeyi() != 0) {
        for (final Correction tmpCorr : this.globalCorrections.values()) {
          if (tmpCorr.getCorrData().getKorkeyi() == corrData.getKorkeyi()) {
            corr = tmpCorr;
            break;
          }
        }
      }
      if (corr != null) {
        tempCorrId = corr.getTempCorrId();
      } else {
        tempCorrId = projectCache.getNextTempCorrId();
        this.globalCorrections.put(tempCorrId, new Correction(tempCorrId, corrData));
      }
    }
    return tempCorrId;
  }

  /**
   * Applies the scale to correction and certificate controllers; the user config is not changed
   * here.
   */
  public void updateScaleValue(double newScale) {
    for (CorrDocumentController controller : projectCache.getCorrDocControllersList()) {
      controller.setZoomFactor(newScale);
    }
    for (CorrDocumentController controller : projectCache.getCertDocControllersList()) {
      controller.setZoomFactor(newScale);
    }
  }

  /**
   * Saves only when no bridge model reports an invalid state. Otherwise the validation message and
   * the not-saved text are shown in a dialog.
   */
  public void saveCorrectionDocument() {
    IValidationResult validationResult = this.validate();
    if (validationResult.getState() == IValidationResult.State.VALID) {
      this.save(null, null);
    } else {
      final String message =
          validationResult.getMessage()
              + " "
              + this.resourceMgr.getText(SquinchDlgResId.ErrMsg_ChangesNotSaved);
      this.simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago), message);
    }
  }

  private IValidationResult validate() {
    // The first bridge model whose validation is invalid decides the result; if there is none, the
    // result is valid.
    Optional<IValidationResult> validationResult =
        projectCache.corrDocBridgeModelByDSKey.values().stream()
            .filter(
                bridgeModel ->
                    bridgeModel.validate() != null
                        && bridgeModel.validate().getState() == IValidationResult.State.INVALID)
            .map(CorrDocBridgeModel::validate)
            .findFirst();
    return validationResult.isPresent() ? validationResult.get() : ValidationResult.valid();
  }

  @Override
  public boolean isDirty() {
    return projectCache.getCorrDocControllersList().stream().anyMatch(CorrDocumentController::isDirty);
  }

  /**
   * Does nothing unless some correction document is dirty. It saves every data model and refreshes
   * its snapshot, saves bridges whose change flag is true, drops global corrections that still
   * have korkeyi 0, and then refreshes the bridge panel.
   */
  public void save(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) {
    if (!this.isDirty()) {
      return;
    }
    for (CorrDocDataModel docModel :
        projectCache.documentModels.entrySet().stream().map(Map.Entry::getValue).toList()) {
      try {
        String docKeyId = CorrDocumentController.generateIdFromCorrDocParams(docModel.getCorrDocParamsTO());
        docModel.saveChanges(progressMonitor, answer);
        // Refreshing the snapshot makes later change checks and reverts compare against the saved
        // state.
        this.setOriginalCorrections(docModel.getCorrectionStubProperty(), docKeyId);
      } catch (ComoException e) {
        this.logAndThrowRTException("Cannot save correction document!", e);
      }
    }
    for (CorrDocBridgeModel corrDocBridgeModel :
        projectCache.corrDocBridgeModelByDSKey.entrySet().stream()
            .map(Map.Entry::getValue)
            .toList()) {
      final IPropertyData<Boolean> changeFlagBridge = corrDocBridgeModel.getChangeFlag();
      if (changeFlagBridge != null
          && changeFlagBridge.getValue() != null
          && changeFlagBridge.getValue()) {
        try {
          corrDocBridgeModel.saveChanges(progressMonitor, answer);
        } catch (ComoException e) {
          this.logAndThrowRTException("Cannot save correction document!", e);
        }
      }
    }
    // The values are first copied into a list, so removing entries from the map while looping does
    // not cause a ConcurrentModificationException.
    for (Correction corr :
        this.globalCorrections.entrySet().stream().map(Map.Entry::getValue).toList()) {
      if (corr.getCorrData().getKorkeyi() == 0) {
        this.globalCorrections.remove(corr.getTempCorrId());
        this.createdGlobalTempCorrIds.remove(corr.getTempCorrId());
      }
    }
    projectCache.getCorrDocControllersList().forEach(CorrDocumentController::removeRemaining);
    this.refreshBridge();
  }

  public CorrDocumentController getCurrentDocumentCTRL() {
    // A current document exists only when exactly one is selected; with none or several, callers
    // get null.
    return (selectedDocCTRLs.size() == 1) ? selectedDocCTRLs.get(0) : null;
  }

  public List<CorrDocumentController> getSelectedDocCTRLs() {
    // Returns an unmodifiable copy, so callers cannot change the selection through it.
    return selectedDocCTRLs.stream().toList();
  }

  public void repaintCorrections() {
    projectCache.getCorrDocControllersList().forEach(CorrDocumentController::repaintCorrections);
  }

  public void repaintDocuments() {
    // The property is reset before repainting, so the display follows the controllers currently in
    // the cache.
    correctionDocuments.setValue(projectCache.getCorrDocControllersList());
    projectCache
        .getCorrDocControllersList()
        .forEach(CorrDocumentController::repaintDocument);
  }

  @Override
  protected void checkActionStateOnModelChanged(ModelChangeEvent event) {
    if (ModelChangeEvent.ModelChangeType.PROPERTIES_CHANGED.equals(event.getType())
            && event.getPropertyId() != null
        && event
            .getPropertyId()
            .getPropertyId()
            .contains(CorrectionPropertyId.Corrections.getPropertyId())) {
      super.checkActionStateOnModelChanged(event);
    }
  }

  @Override
  protected void checkActionState() {
    // The null checks cover a toolbar or sidebar holder that has not been assigned yet.
    if (!this.mayCheckActionState()) {
      return;
    }
    if (this.toolbarActionsHolder != null) {
      this.toolbarActionsHolder.checkActionState();
    }
    if (this.sidebarActionsHolder != null) {
      this.sidebarActionsHolder.checkActionState();
    }
  }

  public boolean isSteplessZoomFeatureOn() {
    return this.corrDocDataProvider.isSteplessZoomFeatureOn();
  }

  public WebProofUserConfig getProofUserConfig() {
    // Both configs come from the toolbar holder, so they are available only once the toolbar has
    // been constructed.
    return this.toolbarActionsHolder.getProofUserConfig();
  }

  public ProofViewConfigTO getProofViewConfig() {
    return this.toolbarActionsHolder.getProofViewConfig();
  }

  public ProjectCache getProjectCache() {
    return this.projectCache;
  }

  public double getScale() {
    return this.getProofUserConfig().getCorrectionDocumentScale();
  }

  public void setHorizontalVertical(boolean horizontalVertical) {
    // Stored in the project cache, so later views in the session use the same orientation.
    this.projectCache.setProofHorizontalVertical(horizontalVertical);
    correctionDocuments.setHorizontalVertical(horizontalVertical);
  }

  public boolean isHorizontalVertical() {
    return projectCache.isProofHorizontalVertical();
  }

  public CorrDocumentsDataProvider getCorrDocDataProvider() {
    return corrDocDataProvider;
  }

  public DocumentsDataProvider getDocumentsDataProvider() {
    return docDataProvider;
  }

  public List<DokKeyObj> getDocumentKeys() {
    return this.documentKeys;
  }

  /**
   * Certificate documents and params with non-positive document or kav keys are left out.
   */
  public List<DokKeyObj> getSelectedDocumentKeys() {
    return this.selectedDocCTRLs.stream()
            .filter(ctrl -> !ctrl.isCertDoc && ctrl.getCorrDocParams().getDokkeyi() > 0 && ctrl.getCorrDocParams().getKavkeyi() > 0)
            .map(ctrl -> new DokKeyObj(ctrl.getCorrDocParams().getDokkeyi(), ctrl.getCorrDocParams().getKavkeyi()))
            .toList();
  }

  public boolean hasCorrDocuments() {
    return !this.projectCache.corrDocControllers.isEmpty();
  }

  public boolean hasOnlyCorrDocInSelection() {
      // Also true when nothing is selected.
      return this.selectedDocCTRLs.stream().allMatch(ctrl -> !ctrl.isCertDoc);
  }

    public void removeDocuments() {
        // A null property value is treated as an empty list.
        List<CorrDocumentController> controllers = correctionDocuments.getValue() != null ? correctionDocuments.getValue() : Collections.emptyList();
        for (CorrDocumentController controller : controllers) {
            controller.removeDocument();
        }
    }

    public boolean checkDocumentsAreInTheSameWorkflowAndStatus(List<DokKeyObj> docKeys) {
        // Only document keys are passed on; kav keys are ignored.
        List<Integer> docKeyis = docKeys.stream().map(key -> key.getDokkeyi()).toList();
        return this.corrDocDataProvider.checkDocumentsAreInTheSameWorkflowAndStatus(docKeyis);
    }

    public boolean hasSelectedElement() {
        if(this.selectedDocCTRLs.size() == 1) {
            return this.selectedDocCTRLs.get(0).hasSelectedElement();
        }
        return false;
    }

    public boolean isElementMarkedAsChecked() {
      CorrDocumentController controller = getCurrentDocumentCTRL();
      // Requires a single current document that has a selected element and a positive kdc key.
      if (controller != null && controller.hasSelectedElement() && controller.getCorrDocParams().getKdckeyi() > 0) {
         return isElementMarkedAsChecked(controller.getSelectedElementKey(), controller.getCorrDocParams().getDataSetKey());
      }
      return false;
    }

    public DataSetKey getDocOrProKey() {
      // Null unless exactly one document is selected.
      if(getCurrentDocumentCTRL() != null) {
        return getCurrentDocumentCTRL().getCorrDocParams().getDataSetKey();
      }
      return null;
    }

  private void resetCorrMarksToolbar() {
    // Clears the active tool on each correction controller and deselects every sidebar action.
    this.projectCache.getCorrDocControllersList().forEach(ctrl -> {
      ctrl.setActiveCorrectionTool(null);
    });
    List<IPropertiesGroupAction> allActions = new ArrayList<>();
    getSidebarActionSets().forEach(actionSet -> {
      allActions.addAll(actionSet.getActions());
    });
    allActions.forEach(action -> {
      action.setSelected(false);
    });
  }

  public CorrDocBridgeModel getBridgeModel(DataSetKey key) {
      return this.projectCache.corrDocBridgeModelByDSKey.get(key);
  }

  /**
   * Returns the live map; changes made through it are seen by addCorrectionDocument,
   * generateTempCorrId and save.
   */
  public Map<Integer, Correction> getGlobalCorrections() {
    return globalCorrections;
  }

  /**
   * The live created, edited and deleted sets are what addCorrectionDocument replays onto new data
   * models.
   */
  public Set<Integer> getCreatedGlobalTempCorrIds() {
    return createdGlobalTempCorrIds;
  }

  public Set<Integer> getEditedGlobalTempCorrIds() {
    return editedGlobalTempCorrIds;
  }

  public Set<Integer> getDeletedGlobalTempCorrIds() {
    return deletedGlobalTempCorrIds;
  }

  public String getSid() {
    return sid;
  }

  public int getColumns() {
    return this.projectCache.columns;
  }

  public void setColumns(int columns) {
    // Stored in the project cache so later views in the session use the same column count.
    this.projectCache.columns = columns;
    this.correctionDocuments.setColumns(this.projectCache.columns);
  }

  /**
   * Runs only when financial stickering is enabled. Stickers for the given controller are loaded
   * once and cached, but only when its sticker configuration property exists. The menu then gets
   * one checkbox per sticker of the current document, checked when its element key is among the
   * user's stickers, added to the toolbar action's existing options.
   */
  public void addStickersToDocument(final CorrDocumentController controller) {
    // check whether sticker config is defined globally
    if (getProofViewConfig().isFinStickeringEnabled()) {
      if (financialStickers.get(controller.getCorrDocParams()) == null) {
        Set<FinStickerTO> loadedFinancialStickers = new HashSet<>();
        IPropertyData<List<StickerTypeDescriptionTO>> stickerCfgsProp =
            controller.getFinStickerTypeConfigProperty();
        if (stickerCfgsProp != null) {
          List<StickerTypeDescriptionTO> stickersCfgs = stickerCfgsProp.getValue();
          for (StickerTypeDescriptionTO cfg : stickersCfgs) {
            loadedFinancialStickers.addAll(
                controller.getFinStickerTypeProperty(cfg.getTypeName()).getValue());
          }
          financialStickers.put(controller.getCorrDocParams(), loadedFinancialStickers);
        }
      }
      Set<String> selectedStickers = getProofUserConfig().getStickers();
      Set<IMenuOption> stickerOptions =
          new HashSet<>(toolbarActionsHolder.getStickerOpsAction().getOptions());
      CorrDocumentController ctrl = getCurrentDocumentCTRL();
      if (ctrl != null) {
        for (FinStickerTO to :
            financialStickers.getOrDefault(ctrl.getCorrDocParams(), Collections.emptySet())) {
          String id = String.valueOf(to.getElementKey());
          IMenuOption option =
              MenuOption.createCheckBoxOption(
                  to.getElementName(), id, EControls.BUTTON_STICKERS.getStyle());
          option.setSelected(selectedStickers.contains(id));
          stickerOptions.add(option);
        }
      }
      toolbarActionsHolder.getStickerOpsAction().setAdditionalOptions(stickerOptions.stream().toList());
    }
  }

  public boolean hasSelectedElementKey() {
    return this.selectedElementKey != null;
  }

  public ProKeyObj getSelectedElementKey(){
      return this.selectedElementKey;
  }

  public List<Correction> findCorrectionsForSelectedElement() {
    // Matches element-type global corrections whose object key equals the selected element's key,
    // in any variant. The selected element key must be set whenever the map is non-empty.
    return this.getGlobalCorrections().entrySet().stream()
    .filter(entry -> entry.getValue().getCorrData().getKortyps() == KorTypeEnum.ELEMENT.value
            && entry.getValue().getCorrData().getKorobjkeyi() == this.selectedElementKey.getProkeyi())
            .map(Map.Entry::getValue)
            .toList();
  }

  public boolean hasGlobalCorrectionMarkForSelectedElementKey() {
    // True when any of those corrections is a global element correction; correctionsChanged then
    // updates all documents.
    List<Correction> foundCorrection = this.findCorrectionsForSelectedElement();
    return foundCorrection.stream().anyMatch(Correction::isGlobalElementCorrection);
  }

  @Override
  public void ratingSelected(CorrDocumentController presenter, ElementRatingId ratingId) {
    return;
  }

  @Override
  public void stickerSelected(
      CorrDocumentController corrDocumentPresenter, StickerId objId, boolean isCtrlKey) {
    return;
  }

  @Override
  public void componentAreaSelected(CorrDocumentController presenter, ComponentAreaId areaId) {
      return;
  }
}
