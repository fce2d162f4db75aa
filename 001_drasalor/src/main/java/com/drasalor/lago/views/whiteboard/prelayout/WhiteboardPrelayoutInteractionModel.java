package com.drasalor.lago.views.whiteboard.prelayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.IAssignedArticleSelectionListener;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.IComponentContextProvider;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderModel;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.IMessageDispatcher;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.MessageDispatcher;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.listener.AssignedArticleSelectionListener;
import com.drasalor.lago.lfc.interaction.layout.listener.ComponentSelectionListener;
import com.drasalor.lago.lfc.interaction.layout.listener.SaveNeededChangeDelegate;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.layout.supplier.AssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.validation.DepartmentAssignmentValidator;
import com.drasalor.lago.lfc.interaction.layout.validation.ValidationLevelEnum;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISaveableModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.layout.pagelayout.MRasterFieldVisitor;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.views.common.dialogs.CopyElementDialog;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.listener.WhiteboardPrelayoutViewPropertyChangeListener;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutCache;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModelResultAdapter;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewBridge;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewContent;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewNavigation;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewSidebar;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewToolbar;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView
    implements
    IWhiteboardPrelayoutInteractionModel {
  /**
   * Exposes PLR printing as property-group actions so it can be triggered without a dialog.
   */
  public static class PLRPrintAdapter {

    public static final String ACTION_PRINT_PLR_HEADLESS = "PrintPLRHeadless";
    public static final String ACTION_PRINT_PLR_SWITCHOUTS_HEADLESS = "PrintPLRSwitchOutsHeadless";
    public static final String GROUPID_COMMANDS = "CommandsGroup";
    final List<DokKeyObj> documentsToPrint;
    final LayoutInteractionModel layoutInteractionModel;

    public PLRPrintAdapter(final LayoutInteractionModel layoutInteractionModel, final List<DokKeyObj> documentsToPrint) {
      super();
      this.layoutInteractionModel = layoutInteractionModel;
      this.documentsToPrint = documentsToPrint;
    }

    /**
     * Adds a commands group with the two headless print actions to the layout model. Calling this
     * twice adds a second group with the same id.
     */
    public void adaptModel() {
      final PropertiesGroup commandsGroup = new PropertiesGroup(GROUPID_COMMANDS);
      layoutInteractionModel.addPropertiesGroup(commandsGroup);
      final IPropertyDataFactory factory = IF.getPropertyDataFactory();
      final IPropertiesGroupAction printPLRAction = factory.createAction(ACTION_PRINT_PLR_HEADLESS, "", ""); //$NON-NLS-1$
      commandsGroup.addAction(printPLRAction);
      final IPropertiesGroupAction printPLRSwitchOutsAction = factory
          .createAction(ACTION_PRINT_PLR_SWITCHOUTS_HEADLESS, "", ""); //$NON-NLS-1$
      commandsGroup.addAction(printPLRSwitchOutsAction);
      // One listener serves both actions and tells them apart by comparing the event source by
      // identity.
      final IPEActionListener<PropertiesGroupActionEvent> actionListener = new IPEActionListener<PropertiesGroupActionEvent>() {
        @Override
        public void actionPerformed(final PropertiesGroupActionEvent event) {
          // PLR is the fallback if the event comes from neither action.
          LayoutInteractionModelPrinter.PrintMode printMode = LayoutInteractionModelPrinter.PrintMode.PLR;
          if (event.getSource() == printPLRAction) {
            printMode = LayoutInteractionModelPrinter.PrintMode.PLR;
          } else if (event.getSource() == printPLRSwitchOutsAction) {
            printMode = LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS;
          }
          // documentsToPrint is the list passed to the constructor, not a copy. Entries the caller
          // adds or removes before the action fires are printed accordingly.
          layoutInteractionModel.print(printMode, null, documentsToPrint);
        }
      };
      printPLRAction.addListener(actionListener);
      printPLRSwitchOutsAction.addListener(actionListener);
    }
  }

  /**
   * Gathers the raster fields of one base document, grouped by document key, across the given
   * variants, optionally limited to a single page.
   */
  private static class DocumentRasterFieldCollector
      implements
      MRasterFieldVisitor {
    private final int documentBaseKey;
    final ListMap<DokKeyObj, MRasterField> lookUp;
    private final short pageIndex;
    private final Set<KavKeyObj> variantKeys;

    public DocumentRasterFieldCollector(final int documentBaseKey, final List<KavKeyObj> variantKeys,
                                        final short pageIndex) {
      super();
      this.documentBaseKey = documentBaseKey;
      // The keys are copied into a set so that each visit's membership test does not scan the
      // list. Later changes to the caller's list do not affect this collector.
      this.variantKeys = new HashSet<KavKeyObj>(variantKeys);
      this.pageIndex = pageIndex;
      lookUp = new ListMap<DokKeyObj, MRasterField>();
    }

    @Override
    public void visit(final LayoutDocument document, final short pageOffset, final MRasterField rasterField,
        final List<MElement> elements) {
      // A document matches when its base key equals documentBaseKey and its variant key is one of
      // the requested variants. Raster fields of other documents are ignored even on a matching
      // page.
      if ((documentBaseKey == document.getKey().getDokkeyi())
          && variantKeys.contains(new KavKeyObj(document.getKey().getDokkavkeyi()))) {
        // a page index of -1 accepts every page
        if ((-1 == pageIndex) || (pageIndex == pageOffset)) {
          lookUp.add(document.getKey(), rasterField);
        }
      }
    }
  }

  private class DetailsModelListener
      implements
      IPEModelListener {

    public DetailsModelListener() {
      super();
    }

    @Override
    public void modelChanged(final ModelChangeEvent event) {
      // The event is re-fired with this model as its source. Listeners registered here therefore
      // learn of changes in the details model.
      final ModelChangeEvent forwarded = ModelChangeEvent.createForwardedEvent(WhiteboardPrelayoutInteractionModel.this,
          event);
      fireModelChangedEvent(forwarded);
    }
  }

  /**
   * Pairs the saved layout data with the keys of the documents it covers.
   */
  private class SavedLayoutData {
    final LayoutData layoutData;
    final Set<DokKeyObj> savedDokKeys;

    SavedLayoutData(final LayoutData layoutData, final Set<DokKeyObj> savedDokKeys) {
      super();
      this.layoutData = layoutData;
      this.savedDokKeys = savedDokKeys;
    }
  }

  /**
   * Finds every occurrence of one raster field in the documents of the project's variants, grouped
   * by document key.
   */
  private static class RasterFieldVariantCollector
      implements
      MRasterFieldVisitor {
    private final ListMap<DokKeyObj, MRasterField> lookUp = new ListMap<DokKeyObj, MRasterField>();
    private final Set<KavKeyObj> projectVariantKeys;
    private final RfaKeyObj rasterFieldKey;

    public RasterFieldVariantCollector(final RfaKeyObj rasterFieldKey, final List<KavKeyObj> projectVariantKeys) {
      super();
      this.rasterFieldKey = rasterFieldKey;
      this.projectVariantKeys = new HashSet<KavKeyObj>(projectVariantKeys);
    }

    @Override
    public void visit(final LayoutDocument document, final short pageOffset, final MRasterField rasterField,
        final List<MElement> elements) {
      // A raster field is collected only if its unique ID equals the requested raster field key
      // and its document's variant is among the project variants.
      if ((rasterField.getUniqueID() == rasterFieldKey.getRfakeyi()) && projectVariantKeys.contains(document.getVariantKey())) {
        lookUp.add(document.getKey(), rasterField);
      }
    }
  }

  protected WhiteboardPrelayoutCache prelayoutCache;
  protected WhiteboardPrelayoutManager prelayoutManager;
  protected WhiteboardPrelayoutSettings prelayoutSettings;
  protected WhiteboardPrelayoutViewBuilder prelayoutViewBuilder;
  protected WhiteboardPrelayoutViewBridge prelayoutBridge;
  protected WhiteboardPrelayoutViewContent prelayoutContent;
  protected WhiteboardPrelayoutViewNavigation prelayoutNavigation;
  protected WhiteboardPrelayoutViewSidebar prelayoutSidebar;
  protected WhiteboardPrelayoutViewToolbar prelayoutToolbar;
  private boolean selectionChangeConfirmDialogOpen;

  private static final int DEP_MATCH_MODE_ALL = 0;
  private static final int DEP_MATCH_MODE_AT_LEAST_ONE = 1;

  public static final int MAX_UNDO_OPERATIONS = 100;

  public static final String DISBAND_VARIANT_ID = "disbandVariants";
  public static final String EDITSTATE_ID = "editState";
  public static final String MULTISELECTION_ID = "CURRENT_SELECTION";
  public static final String PRELAYOUT_VIEW_ID = "prelayoutView";
  public static final String VISIBILITYSTATE_ID = "visibilityState";

  public static final String WHITEBOARD_VARIANT_MODE = "WhiteboardsVariantMode";
  public static final String XL_LINKED_OFFERS = "LINKED OFFERS";

  static final String PARAMETER_DOCUMENT_KEY_ARRAY = "documentKeyArray";
  static final String PARAMETER_DOCUMENT_MASTER_KEY_ARRAY = "documentMasterKeys";
  static final String PARAMETER_DOCUMENT_MASTER_KEY_VARIANTS_ARRAY = "documentMasterKeyVariantsArray";
  private boolean activeTransaction;
  private final boolean checkForOpenJobs;
  protected boolean isModeShowSwitchOutsEnabled;
  protected boolean isRefreshNeeded;
  protected boolean isReloadNeeded;
  protected boolean isSaveableModelDirty;
  private boolean isShowPlanningStateInVariantsView;

  private boolean pickUpMode;

  private boolean printMode;
  private boolean skipSpecialRefreshHandling;
  private boolean whiteBoardHorizontalVertical = true;
  public AssemblyInteractionModel activeAssemblyModel;
  private IPropertyChangeListener aflModelChangeListener;
  private AflModelListener aflModelListener;
  private IAssemblyDataSupplier assemblyDataSupplier;
  private AssemblyInteractionModel assemblyInteractionModelBackup;
  /**
   * Holds at most one assembly model per layout mode. An EnumMap iterates modes in declaration
   * order.
   */
  public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<LayoutMode, LayoutAssemblyInteractionModel>(
      LayoutMode.class);
  private EditAssetOrderModel assetOrderModel;
  public IAssignedArticleSelectionListener assignedArticleSelectionListener;

  public CommandQueue commandQueue;

  public IComponentContextProvider.IComponentSelectionListener componentSelectionListener;
  private CopyElementDialog copyElementDialog;
  public EditPropertyModel createAflModel;
  private List<ArtKeyObj> currentArticleContextForAssetOrder = new ArrayList<ArtKeyObj>();

  private final DepartmentAssignmentValidator departmentAssignmentValidator;

  // 0 => all pagelayout elements have to match. 1 => one or more PLEs have to match
  private int depMatchMode;
  public final DetailsModelListener detailModelLstener = new DetailsModelListener();

  private DokKeyObj disbandedVariantDokKeyObj;

  private final Set<DokKeyObj> docPreviewQueue = new HashSet<DokKeyObj>();
  private Map<Integer, DocumentPopulation> documentPopulationMap;

  private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<DokKeyObj, Boolean>();

  private final Map<String, PrelayoutObject<?>> interactionIdToPrelayoutObjectMapping;

  private final Set<DokKeyObj> documents;

  private List<KavKeyObj> elementSplitSelection;

  protected String expandedTableStickerRasterFieldId;

  private KatData katData;

  protected LayoutModel layoutModel;

  protected final Map<IPropertyId, IPropertyData<?>> mapAddedAflControls = new HashMap<IPropertyId, IPropertyData<?>>();

  protected WhiteboardPrelayoutViewPropertyChangeListener propertyChangeListener;

  protected List<VariantChooserRowTO> planningViewTreeData;
  public PrelayoutModel prelayoutModel;

  protected final Map<String, PrelayoutPage> prelayoutPages;

  protected WhiteboardPrelayoutService prelayoutService;

  private KtyKeyObj projectType;

  private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();

  public ISaveableModel.ISaveableModelListener saveNeededChangeListerner;

  public List<ArtKeyObj> selectedArticlesOfRasterfield;

  public LayoutMode selectedLayoutMode;

  private String selectionContextRasterFieldId = null;

  private final Set<DokKeyObj> selectionDocumentContextKeys = new HashSet<DokKeyObj>();
  private final ListMap<String, String> spreadRangeToSpreadsMapping;
  private final Map<Integer, CompressionStatisticsModel> statisticsCache = new HashMap<Integer, CompressionStatisticsModel>();

  private IPropertyId treeMode;

  protected List<VariantChooserRowTO> variantsViewTreeData;

  /**
   * The selection context starts as an empty context rather than null. Field initializers run
   * before the constructor body.
   */
  private SelectionContext selectionContext = createEmptySelectionContext();

  private final List<KavKeyObj> visibleVariantKeys = new ArrayList<KavKeyObj>();
  private final Map<DokKeyObj, List<KavKeyObj>> dokVarKeysWithEquiVarKeys = new HashMap<DokKeyObj, List<KavKeyObj>>();
  private final Map<Integer, List<KavKeyObj>> disbandedVariantKeys = new HashMap<Integer, List<KavKeyObj>>();
  private final Set<Integer> compressedDocumentKeys = new HashSet<Integer>();

  private Map<String, Boolean> hasHistoryEntriesMap = new HashMap<String, Boolean>();

  protected boolean isBridgeSearchSectionRefreshNeeded;

  private boolean isForceApplyElementLayout;

  private final List<DokKeyObj> prevSelectedDokKeys;

  private final List<DokKeyObj> currSelectedDokKeys;

  private final List<DokKeyObj> changedDocumentKeys;
  private LayoutMode layoutMode;
  private Map<AssemblyMode, Boolean> bridgeModelDirtyStates = new EnumMap<AssemblyMode, Boolean>(AssemblyMode.class);
  private boolean isTestEnvironment;

  public WhiteboardPrelayoutInteractionModel(final WhiteboardPrelayoutCache prelayoutCache,
                                             final WhiteboardPrelayoutSettings prelayoutSettings,
                                             final WhiteboardPrelayoutManager prelayoutManager,
                                             final WhiteboardPrelayoutService prelayoutService)
  {
    super(prelayoutManager.getLocale(), PRELAYOUT_VIEW_ID, prelayoutManager.getConfigurationAccessor(),
            new WhiteboardPrelayoutViewModelResultAdapter(),
            StandardModuleViewSettings.newSettings(), false);
    this.prelayoutCache = prelayoutCache;

    this.prelayoutSettings = prelayoutSettings;
    this.prelayoutManager = prelayoutManager;
    this.prelayoutService = prelayoutService;
    // This model is handed to the LIMDP before the collections below are created. Anything it
    // calls back on during setLayoutInteractionModel sees those fields still null.
    this.prelayoutService.getLIMDP().setLayoutInteractionModel(this);
    this.documents = new HashSet<DokKeyObj>();
    this.interactionIdToPrelayoutObjectMapping = new HashMap<String, PrelayoutObject<?>>();
    this.spreadRangeToSpreadsMapping = new ListMap<String, String>();
    this.prevSelectedDokKeys = new ArrayList<DokKeyObj>();
    this.currSelectedDokKeys = new ArrayList<DokKeyObj>();
    this.changedDocumentKeys = new ArrayList<DokKeyObj>();
    this.documentPopulationMap = new HashMap<Integer, DocumentPopulation>();
    // Tree data starts in planning-data mode.
    this.treeMode = LayoutInteractionPropertyId.ID_PLANNING_DATA;
    this.expandedTableStickerRasterFieldId = "";
    this.prelayoutPages = new HashMap<String, PrelayoutPage>();
    // A failing catalog or project type lookup is only logged, and construction goes on with
    // katData and projectType left null. If getCatalog throws, getProjectTypeKey is not called.
    try {
      this.katData = this.prelayoutService.getCatalog();
      this.projectType = this.prelayoutService.getProjectTypeKey();
    } catch (final ComoException ce) {
      Logger.APPLICATION.error(ce);
    }
    if (this.prelayoutManager.getPreferencesHolder() != null) {
      final String value = this.prelayoutManager.getPreferencesHolder()
          .getValue(PreferencesPageEnum.Pref_WebLayout.getId(),
              PreferencesPropertyId.showPlanningStateInVariantsView.getPropertyId());
      boolean boolValue = false;
      try {
        // Boolean.valueOf gives false for null and for any text other than "true" in any letter
        // case. A missing preference therefore leaves the planning state hidden.
        boolValue = Boolean.valueOf(value);
      } catch (final Exception e) {
        Logger.APPLICATION.error("Planning state for variants view cannot red out from xcg. Got invalid boolean value: "
            + value, e);
      }
      this.isShowPlanningStateInVariantsView = boolValue;
    }

    final IMessageDispatcher messageDispatcher = new MessageDispatcher(this);

    // The validator reports through a dispatcher bound to this model. It uses the configured
    // validation level and page element raster field number.
    this.departmentAssignmentValidator = new DepartmentAssignmentValidator(
        ValidationLevelEnum
            .fromIdentifier(this.prelayoutSettings.getDepartmentAssignmentValidationLevel()),
        messageDispatcher, this.prelayoutSettings.getPageElementRasterFieldNumber());

    // Read once at construction, so later settings changes have no effect on this instance.
    this.checkForOpenJobs = this.prelayoutSettings.isRemindOfOpenJobs();

    // read the department-matching mode from configuration
    this.depMatchMode = this.prelayoutSettings.isDepartmentMatchModeEnabled(DEP_MATCH_MODE_ALL);
    // Any configured value other than 0 is treated as 1, so a value of 2 or -1 behaves like "at
    // least one must match". Code comparing depMatchMode can rely on it holding only one of the
    // two constants.
    if (this.depMatchMode != DEP_MATCH_MODE_ALL) {
      this.depMatchMode = WhiteboardPrelayoutInteractionModel.DEP_MATCH_MODE_AT_LEAST_ONE;
    }

    // The listeners and the supplier are created last because each is built around this model.
    // Each one is only created if the field is still unset.
    if (saveNeededChangeListerner == null) {
      saveNeededChangeListerner = new SaveNeededChangeDelegate(this);
    }

    if (assignedArticleSelectionListener == null) {
      assignedArticleSelectionListener = new AssignedArticleSelectionListener(this);
    }

    if (componentSelectionListener == null) {
      componentSelectionListener = new ComponentSelectionListener(this);
    }

    if (assemblyDataSupplier == null) {
      assemblyDataSupplier = new AssemblyDataSupplier(this);
    }

    // Only these four assembly modes get a dirty-state entry. A lookup for any other mode returns
    // null instead of FALSE.
    this.bridgeModelDirtyStates.put(AssemblyMode.PAGE_LAYOUT, Boolean.FALSE);
    this.bridgeModelDirtyStates.put(AssemblyMode.ASSIGNMENT, Boolean.FALSE);
    this.bridgeModelDirtyStates.put(AssemblyMode.LAYOUT, Boolean.FALSE);
    this.bridgeModelDirtyStates.put(AssemblyMode.DATA_EDIT, Boolean.FALSE);
  }

  /**
   * Keeps the article details group in step with createAflModel, adding and removing property
   * controls as that model changes.
   */
  private class AflModelListener
        implements
          IPEModelListener {
    public AflModelListener() {
      super();
    }

    @Override
    public void modelChanged(final ModelChangeEvent event) {
      final String targetGroup = "ARTICLE_DETAILS_GROUP";
      final PropertiesGroup artDetailsGroup = getGroup(targetGroup);
      // Nothing is mirrored while the article details group is absent or no article of the raster
      // field is selected. selectedArticlesOfRasterfield must be non-null by the time an event
      // arrives.
      if ((artDetailsGroup == null) || (selectedArticlesOfRasterfield.isEmpty())) {
        return;
      }

      if (event.getType() == ModelChangeEvent.ModelChangeType.PROPERTIES_REMOVED) {
        // The instance recorded when the property was added is looked up, so that the same object
        // is taken out of the group. It is null for an id that was never added through this
        // listener.
        final IPropertyData<?> propertyData = mapAddedAflControls.get(event.getPropertyId());

        removeFromGroup(targetGroup, propertyData);
      } else if (event.getType() == ModelChangeEvent.ModelChangeType.PROPERTIES_ADDED) {
        // The added control is recorded by property id so a later PROPERTIES_REMOVED event for
        // that id can find it.
        mapAddedAflControls.put(event.getPropertyId(), createAflModel.getPropertyData(event.getPropertyId()));
        addToGroup(targetGroup, createAflModel.getPropertyData(event.getPropertyId()));
      }
    }
  }

}
