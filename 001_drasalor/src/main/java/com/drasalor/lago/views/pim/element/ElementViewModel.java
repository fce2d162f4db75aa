/*
 * Builds the element view of a catalog screen: an optional variant-selection panel, a master table
 * of elements fed by a data loader, a toolbar of element actions, and a details area. The details
 * area swaps between an element edit model, a component-from-template model and an assignment
 * bridge. Variant choices are written into the shared table initialization object and trigger a
 * table rebuild. Master selection sets selectedProKeys and the edit model, and the enabled state
 * of every toolbar action is derived from them. Drops onto the table are routed by source module
 * and item type to copy, asset, template or article-assignment flows. Deletion goes through
 * confirmation dialogs and progress tasks.
 */
package com.drasalor.lago.views.pim.element;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.component.ComponentTools;
import com.drasalor.lago.lfc.component.delete.ComponentDeletionPromptTypeEnum;
import com.drasalor.lago.lfc.component.delete.ComponentDeletionValidator;
import com.drasalor.lago.lfc.directlink.DirectLinkHelper;
import com.drasalor.lago.lfc.element.ElementTools;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.catalog.LFCEditCatalogDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypeSelectionPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypesSelectionModel;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.IVariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.document.QuickSearchListener;
import com.drasalor.lago.lfc.interaction.element.EditElementModel;
import com.drasalor.lago.lfc.interaction.element.EditElementPropertyId;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewEditAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ComponentTemplateStdKeysEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.ActiveElementResId;
import com.drasalor.lago.resources.enums.BooleanDialogResId;
import com.drasalor.lago.resources.enums.ComponentListResId;
import com.drasalor.lago.resources.enums.CopyElementResId;
import com.drasalor.lago.resources.enums.CreateComponentResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.OperationsResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.admin.articletype.ArticleTypeModuleViewConfigItem;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.assignmentbridge.AssignmentModel;
import com.drasalor.lago.views.common.dialogs.CopyElementDialog;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.config.toolbar.PimElementToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.ProofDocumentToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.pim.element.componenttemplate.ComponentFromTemplateModel;
import com.drasalor.lago.views.pim.element.componenttemplate.IComponentFromTemplateDataProviderLFC;
import com.drasalor.lago.views.pim.element.documentsgeneration.DocumentsGenerationDialog;
import com.drasalor.lago.views.pim.element.sortarticleelementassignments.SortArticleElementAssignmentsDialog;
import com.drasalor.lago.views.pim.element.splitmerge.SplitMergeDialog;
import com.drasalor.lago.views.shared.ViewVariants;
import com.drasalor.lago.views.shared.projects.CleanupComponentsTask;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

public class ElementViewModel extends CustomModuleView {

  /**
   * Index into ArtData.FIELDINFO; the field at this position is passed to the data loader of the
   * sort-assignments dialog.
   */
  private static final int ARTICLE_FIELD_INDEX = 7;
  /**
   * Used both as the action id and the style id of the button that switches the details area into
   * component-from-template mode and back.
   */
  public static final String ACTION_BUTTON_TOGGLE_CREATE_COMPONENT_ID = "ToggleCreateComponentButton";
  private static final String VIEW_ID = "ElementViewModel";
  private static final String ELEMENTS_CONTENT_BOX_ID = "ElementsContentBox";
  private static final String TABLE_CONTENT_BOX_ID = "TableContentBox";

  /**
   * Ids of the toolbar action sets; the navigation set is added only when a step-back function
   * exists, and the view and element sets are filled in customizeToolbar.
   */
  public static final String ACTION_SET_NAVIGATION_OPTIONS = "NavigationActionSet";
  public static final String ACTION_SET_PROPERTIES_OPTIONS = "PropertiesOptionsActionSet";
  public static final String ACTION_SET_VIEW_OPTIONS = "ViewActionSet";
  public static final String ACTION_SET_ELEMENT_OPTIONS = "ElementActionSet";

  /**
   * Serves as the back button's id and style, and handleGroupAction matches it to save the
   * assignment bridge's user settings before the base class handles the navigation.
   */
  public static final String ACTION_BUTTON_BACK = "backButton";
  public static final String ACTION_BUTTON_NEW_ELEMENT_PROPERTIES = "newElementPropertiesButton";
  public static final String ACTION_BUTTON_SORT_ARTICLE_ELEMENT_ASSIGNMENTS = "SORT_ARTICLE_ELEMENT_ASSIGNMENTS_BUTTON";

  public static final String ACTION_BUTTON_COPY_ELEMENT = "ACTION_BUTTON_COPY_ELEMENT";
  public static final String GROUP_BUTTON_POS_ELEMENT = "GROUP_BUTTON_POS_ELEMENT";
  public static final String ACTION_BUTTON_POS_EXPORT_ELEMENT = "ACTION_BUTTON_POS_EXPORT_ELEMENT";
  public static final String ACTION_BUTTON_POS_DOWNLOAD_ELEMENT = "ACTION_BUTTON_POS_DOWNLOAD_ELEMENT";

  public static final String ACTION_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS = "ACTION_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS";

  public static final String ACTION_BUTTON_ACTIVATE_ELEMENT = "ACTION_BUTTON_ACTIVATE_ELEMENT";
  public static final String ACTION_BUTTON_DEACTIVATE_ELEMENT = "ACTION_BUTTON_DEACTIVATE_ELEMENT";
  public static final String GROUP_ACTIVATE_ELEMENT = "GROUP_ACTIVATE_ELEMENT";
  public static final String GROUP_DEACTIVATE_ELEMENT = "GROUP_DEACTIVATE_ELEMENT";

  public static final String CREATE_DIRECT_LINK_BUTTON = "CREATE_DIRECT_LINK_BUTTON";
  public static final String GROUP_GENERATE_POS_CONTENT = "GROUP_GENERATE_POS_CONTENT";

  // custom configuration
  private static final String KEY_VARIANTS_FILTER_ENABLE = "ElementsVariantsFilterEnable";
  /**
   * User-settings key under which ViewVariants saves the variant selection after each change and
   * from which it restores that selection into the initialization object at startup.
   */
  public static final String KEY_VIEW_VARIANTS = "ElementViewModelVariants";

  private final IPropertiesGroupAction stepBackAction;
  private final IPropertiesGroupAction openInDAMAction;
  private final IPropertiesGroupAction toggleVariantsViewAction;
  private final IPropertiesGroupAction webTextAction;
  /**
   * Set only when the edit model has exactly one selected component whose data type is "Text". It
   * is reset to null on every selection change and every model change, and webTextAction is
   * enabled exactly when it is non-null.
   */
  private String webTextURL;
  private final IPropertiesGroupAction sortArticleElementAssignmentsAction;
  /**
   * Created only when a catalog key is given, so it stays null otherwise and every use checks for
   * that.
   */
  private IPropertiesGroupAction copyElementsAction;
  /**
   * Exists only with a catalog key and a visible POS feature; it holds the generate and download
   * menu options that processPOSContent dispatches on.
   */
  private IPropertiesGroupAction posContentGroup;
  private final IPropertiesGroupAction cleanupComponentsAction;

  private final IPropertiesGroupAction activateElementsAction;
  private final IPropertiesGroupAction deactivateElementsAction;

  /**
   * Outer horizontal container; createElementsContent replaces it each time the variants panel is
   * toggled, as a divided box when the filter is on and a plain box when it is off.
   */
  private IFLayoutContainer elementsContent;
  /**
   * Built once in createVariantContent with a fixed 300 px width and re-attached to each new outer
   * container while the filter setting is on.
   */
  private IFVBox variantsContent;
  /**
   * Holds only the current master table; createTable empties it and adds the freshly built table,
   * so the box itself survives rebuilds.
   */
  protected final IFVBox elementsTableContent;
  protected ElementViewModelDataProviderLFC dataProvider;
  protected final ViewVariants viewVariantsHandler;
  private final IRemoteAction stepBackFunction;
  private final IEditEleDataProvider editElementDataProvider;
  protected final IMasterAccessor masterAccessor;
  private final CMCursorFactory cursorFactory;
  private final String sid;
  private final Cache cache;
  protected final ExtendableSession extendibleSession;
  private final LagoUser user;
  private final String restServiceUrl;
  private final IUserSettingsAccessor userSettingsAccessor;
  protected final ElementTableInitializationTO elementTableInitializationTO;
  protected final KtyKeyObj catalogTypeKey;
  private final KatKeyObj catalogKey;
  /**
   * Most recent element edit model; toggleCreateComponent and the bridge toggle fall back to it,
   * and the web-text and delete logic read its selected components.
   */
  EditElementModel editElementModel;
  private IPropertiesGroupAction documentsGenerationAction;
  protected IPropertiesGroupAction splitMergeAction;
  /**
   * Element keys of the last edited master selection, set in createEditingModel. It stays null
   * until the first edit model is built, which is why getSelectedProKeys maps null to an empty
   * list.
   */
  private List<ProKeyObj> selectedProKeys;
  /**
   * Current variant selection shared by the table, paste expansion, compressed-row expansion and
   * the edit models; variantsChangeListener replaces its contents in place.
   */
  private final List<KavKeyObj> selectedVariants = new ArrayList<>();
  /**
   * This list object itself is handed to the initialization object in the constructor, after
   * createVariantContent has filled it.
   */
  private final List<KvtKeyObj> selectedVariantTypes = new ArrayList<>();
  /**
   * Recreated on every createTable; toProKeyList and getMasterSelectionForModel use it to replace
   * compressed rows by their children, so they depend on the latest table.
   */
  protected IBasicDataLoader<StructuredDataTO> basicDataLoader;
  protected IDataLoaderPropertyData<StructuredDataTO> tableData;
  protected final AbstractSimpleDialog simpleDialog;
  /**
   * Edit model remembered when the assignment bridge replaces it, and restored when the copy
   * action is clicked again.
   */
  private IRemotelyAccessedPEModel oldEditingModel;
  private VariantInfoAccessor variantInfoAccessor;
  private final IPropertiesGroupAction toggleCreateComponentViewAction;
  /**
   * Chooses how a variant selection is stored in the initialization object: as variant type keys
   * when true, as plain variant keys when false.
   */
  private boolean globalContext;
  private IPropertiesGroupAction createDirectLinkAction;

  /**
   * Wires the view in a fixed order. The state fields come first, then the content containers and
   * the variant panel, which also fills the selection lists. The actions follow, then the toolbar
   * listeners, and finally the first action-state check. The table itself is built later in
   * postCreationAction.
   */
  public ElementViewModel(IMasterAccessor masterAccessor, String sid, Cache cache,
      ExtendableSession extendibleSession, ModelConfigurationAccessor configurationAccessor,
      IUserSettingsAccessor userSettingsAccessor, ElementViewModelDataProviderLFC viewDataProvider,
      ElementTableInitializationTO elementTableInitializationTO, AbstractNavigationHelper navigationHelper,
      IRemoteAction stepBackFunction, CMCursorFactory cursorFactory, KtyKeyObj catalogTypeKey, KatKeyObj catalogKey,
      AbstractSimpleDialog simpleDialog, LagoUser user, String restServiceUrl, boolean globalContext) {

    // The base view is set up with copy/paste support labelled for pasting articles and with
    // ElementResultAdapter as result adapter.
    super(masterAccessor.getLocale(), VIEW_ID, configurationAccessor, new ElementResultAdapter(),
        StandardModuleViewSettings.newSettings().setSupportsCopyPasteAction(true,
            DialogsResId.PasteArticleActionLabel), false);

    this.globalContext = globalContext;
    this.masterAccessor = masterAccessor;
    this.user = user;
    this.restServiceUrl = restServiceUrl;
    this.simpleDialog = simpleDialog;
    this.cursorFactory = cursorFactory;
    this.sid = sid;
    this.cache = cache;
    this.extendibleSession = extendibleSession;
    this.userSettingsAccessor = userSettingsAccessor;
    this.elementTableInitializationTO = elementTableInitializationTO;
    this.catalogTypeKey = catalogTypeKey;
    this.catalogKey = catalogKey;

    variantInfoAccessor = new VariantInfoAccessor();

    dataProvider = viewDataProvider;
    viewVariantsHandler = new ViewVariants(this.cursorFactory);

    this.stepBackFunction = stepBackFunction;
    // A single edit-element data provider is created here and reused by every edit model and by
    // the variant lookup for article drops.
    editElementDataProvider = dataProvider.createEditElementDataProvider();

    // A navigation helper is mandatory; a null one is reported through logAndThrowRTException with
    // an IllegalArgumentException as cause.
    if (navigationHelper != null) {
      setNavigationHelper(navigationHelper);
    } else {
      logAndThrowRTException("The navigation helper for instance:" + getSimpleName(this) + " is 'null'!",
          new IllegalArgumentException());
    }

    // The search-folder provider takes its session, master accessor and cursor factory from the
    // global context, not from the constructor arguments.
    SearchFoldersDataProvider searchFoldersDataProvider = new SearchFoldersDataProvider(
        LagoContext.getExtendableSession(), LagoContext.getMasterAccessor(), LagoContext.getCursorFactory());
    setSearchAndThreadFolderConfigTO(ElementViewModelDataProviderLFC.getSearchAndThreadFolderConfigTO(
        searchFoldersDataProvider, this.catalogTypeKey, this.catalogKey, this.elementTableInitializationTO));

    // createElementsContent must run first because createVariantContent adds the variants panel
    // into elementsContent; this also places the panel before the table box added below.
    createElementsContent();
    createVariantContent();

    // Pushes what createVariantContent preselected into the initialization object before the first
    // table build. For example, selected variants with keys 3 and 5 become the int array [3, 5].
    this.elementTableInitializationTO.setVariantTypeKeys(selectedVariantTypes);
    this.elementTableInitializationTO
        .setVariantKeys(selectedVariants.stream().mapToInt(KavKeyObj::getKavkeyi).toArray());
    // filtering content
    elementsTableContent = FACTORY_LAYOUT.createVBox(TABLE_CONTENT_BOX_ID);
    elementsTableContent.setPercentWidth(100);
    elementsTableContent.setPercentHeight(100);
    elementsContent.addChild(elementsTableContent);

    // Every action is created before customizeToolbar attaches listeners and adds them to action
    // sets, since it expects these fields to be set.
    stepBackAction = FACTORY.createAction(ACTION_BUTTON_BACK, ACTION_BUTTON_BACK,
        resourceMgr.getText(DialogsResId.BackToPreviousViewToolTip));

    toggleVariantsViewAction = FACTORY.createAction(
        ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getId(),
        ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getId(),
        resourceMgr.getText(ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getBlockTextId()));

    toggleCreateComponentViewAction = FACTORY.createAction(ACTION_BUTTON_TOGGLE_CREATE_COMPONENT_ID,
        ACTION_BUTTON_TOGGLE_CREATE_COMPONENT_ID,
        resourceMgr.getText(CreateComponentResId.ToggleCreateComponentButton_Tooltip));

    openInDAMAction = FACTORY.createAction(PimElementToolbarConfigItem.ACTION_PIM_ELE_OPEN_IN_DAM.getId(),
        PimElementToolbarConfigItem.ACTION_PIM_ELE_OPEN_IN_DAM.getId(),
        resourceMgr.getText(PimElementToolbarConfigItem.ACTION_PIM_ELE_OPEN_IN_DAM.getBlockTextId()));

    webTextAction = FACTORY.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_WEB_TEXT.getId(), "webText",
        resourceMgr.getText(PreLayoutViewResId.ActionWebTextTooltip));

    // The documents-generation action exists only when the DYNAMICPAGEGENERATING feature is
    // visible; otherwise the field stays null and the toolbar and state checks skip it.
    if (isDocumentsGenerationEnabled()) {
      this.documentsGenerationAction = FACTORY.createAction(EControls.BUTTON_PIM_DOCUMENTS_GENERATION.getStyle(),
          EControls.BUTTON_PIM_DOCUMENTS_GENERATION.getStyle(),
          resourceMgr.getText(EControls.BUTTON_PIM_DOCUMENTS_GENERATION.getTooltipTextId()));
    }

    sortArticleElementAssignmentsAction = FACTORY
        .createAction(PimElementToolbarConfigItem.ACTION_PIM_ELEMENT_TOOLBAR_SORT_ARTICLE_ELEMENT_ASSIGNMENTS.getId(),
            ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_PROPERTY_TYPE_ASSIGNMENTS.getId(),
            resourceMgr.getText(ActionsResId.SortArticleElementAssignmentsToolTipText));

    // Copying elements and POS content both need a fixed target catalog, so without a catalog key
    // neither action is created.
    if (this.catalogKey != null) {
      copyElementsAction = FACTORY.createAction(
          PimElementToolbarConfigItem.ACTION_PIM_ELEMENT_TOOLBAR_COPY_ELEMENT.getId(),
          "COPY_ELEMENTS_ACTION_ID", resourceMgr.getText(ActionsResId.DisplayAssignmentBridgeToCopyElememt));

      if (LagoFeature.POS.isVisible()) {
        posContentGroup = FACTORY.createAction(
            PimElementToolbarConfigItem.GROUP_PIM_ELEMENT_TOOLBAR_POS_ELEMENT.getId(),
            "GENERATE_POS_CONTENT_ACTION_ID", resourceMgr.getText(ActionsResId.GeneratePOScontent));

        // The POS group's main button has two menu options, generate and download, which
        // processPOSContent tells apart by their object ids.
        posContentGroup.addAdditionalOption(MenuOption.createMenuOption(
            resourceMgr.getText(ActionsResId.GeneratePOScontent),
            PimElementToolbarConfigItem.ACTION_PIM_ELEMENT_TOOLBAR_POS_EXPORT_ELEMENT));
        posContentGroup.addAdditionalOption(MenuOption.createMenuOption(
            resourceMgr.getText(ActionsResId.DownloadPOScontent),
            PimElementToolbarConfigItem.ACTION_PIM_ELEMENT_TOOLBAR_POS_DOWNLOAD_ELEMENT));
      }
    }

    cleanupComponentsAction = FACTORY.createAction(
        PimElementToolbarConfigItem.ACTION_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS.getId(),
        ACTION_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS,
        resourceMgr.getText(PimElementToolbarConfigItem.ACTION_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS.getBlockTextId()));

    activateElementsAction = FACTORY.createAction(
        PimElementToolbarConfigItem.ACTION_PIM_ELEMENT_TOOLBAR_ACTIVATE_ELEMENT.getId(),
        "ACTIVATE_ELEMENTS_ACTION_ID", resourceMgr.getText(ActionsResId.ActivateElementAction_text));

    deactivateElementsAction = FACTORY.createAction(
        PimElementToolbarConfigItem.ACTION_PIM_ELEMENT_TOOLBAR_DEACTIVATE_ELEMENT.getId(),
        "DEACTIVATE_ELEMENTS_ACTION_ID", resourceMgr.getText(ActionsResId.DeactivateElementAction_text));

    splitMergeAction = FACTORY.createAction(PimElementToolbarConfigItem.ACTION_PIM_SPLIT_MERGE.getId(),
        PimElementToolbarConfigItem.ACTION_PIM_SPLIT_MERGE.getId(),
        resourceMgr.getText(PimElementToolbarConfigItem.ACTION_PIM_SPLIT_MERGE.getBlockTextId()));

    createDirectLinkAction = FACTORY.createAction(PimElementToolbarConfigItem.BUTTON_CREATE_DIRECT_LINK.getId(),
        PimElementToolbarConfigItem.BUTTON_CREATE_DIRECT_LINK.getId(),
        resourceMgr.getText(ActionsResId.CreateDirectLinkTooltip));

    // The toolbar is configured before the content is attached to the layout, and the initial
    // enablement is computed only when the base view allows it.
    customizeToolbar();
    getContentAreaLayout().addChild(elementsContent);

    if (mayCheckActionState()) {
      checkActionState();
    }
  }

  /**
   * Builds the variant panel once, even when the filter is off, so toggleVariantsView can attach
   * it later. It then derives the initial variant selection from the tree's preselected rows.
   */
  private void createVariantContent() {
    variantsContent = FACTORY_LAYOUT.createVBox("VariantsContentBox");
    variantsContent.setWidth(300);
    variantsContent.setPercentHeight(100);
    if (getLastVariantsFilterEnable()) {
      elementsContent.addChild(variantsContent);
    }
    // Restores the user's saved variant choice into the initialization object before its keys are
    // read below.
    viewVariantsHandler.applyUserVariantSelectionFromCfg(userSettingsAccessor, elementTableInitializationTO,
        KEY_VIEW_VARIANTS);

    // By default the preselection uses the object's variant keys, but any variant type keys take
    // precedence. For example, type keys [2] with variant keys [7, 8] preselect [2].
    int[] varKeysFromInitTO = elementTableInitializationTO.getVariantKeys();
    if (elementTableInitializationTO.getVariantTypeKeys() != null
        && !elementTableInitializationTO.getVariantTypeKeys().isEmpty()) {
      // preselect using the variant type keys if there are any
      varKeysFromInitTO = elementTableInitializationTO.getVariantTypeKeys().stream().mapToInt(KvtKeyObj::getKvtkeyi)
          .toArray();
    }

    // No catalog variant filter is applied to the panel's selection model.
    IRemotelyAccessedPEModel model = createCatVarTypesSelectionModel(varKeysFromInitTO, null);

    IFVBox quickSearchGroup = buildQuickSearchGroup(model);
    variantsContent.addChild(quickSearchGroup);

    // The tree is used only if the model returns table property data for this id; otherwise the
    // variable is null.
    ITablePropertyData<StructuredDataTO> variantsTree = model
        .getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection) instanceof ITablePropertyData
            ? (ITablePropertyData<StructuredDataTO>) model
                .getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection)
            : null;
    variantsContent.addChild(variantsTree);
    registerPropertyData(variantsTree);

    // The selected-variants list is required because its change listener drives every later table
    // rebuild; without it construction fails with IllegalArgumentException.
    IListPropertyData<KavKeyObj> selectedVarsData = model
        .getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants) instanceof IListPropertyData
            ? (IListPropertyData<KavKeyObj>) model.getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants)
            : null;
    if (selectedVarsData == null) {
      throw new IllegalArgumentException("selectedVarsData is null");
    }
    // Every change of the selected-variant list is forwarded to variantsChangeListener, which
    // stores the choice and rebuilds the table.
    selectedVarsData.addPropertyChangeListener(event -> variantsChangeListener(selectedVarsData));

    // The tree builder reads the tree's current rows and value to find the variants that are
    // already checked, which become the view's starting selection.
    VariantSelectionTreeBuilder variantSelectionTreeBuilder = new VariantSelectionTreeBuilder(
        VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(masterAccessor.getMasterDataAccessor()),
        cursorFactory, masterAccessor);

    if (variantsTree != null) {
      Set<KavKeyObj> newSelectedVariantsKvts = variantSelectionTreeBuilder.getSelectedVariants(variantsTree.getRowData(),
          variantsTree.getValue());
      // variant keys for variant selection
      selectedVariants.addAll(newSelectedVariantsKvts);
      // variant type keys for initial preselection
      if (newSelectedVariantsKvts != null) {
        // Creates one KvtKeyObj from each selected variant's key number, with duplicates removed
        // by distinct.
        selectedVariantTypes.addAll(
            newSelectedVariantsKvts.stream().map(k -> new KvtKeyObj(k.getKavkeyi())).distinct().toList());
      }
    }
  }

  /**
   * Mirrors the panel's selected options into selectedVariants. When no option is selected, the
   * list is left empty, and the initialization object, the saved setting and the table stay as
   * they were.
   */
  private void variantsChangeListener(IListPropertyData<KavKeyObj> selectedVarsData) {
    List<IPropertyOption<KavKeyObj>> values = (selectedVarsData != null) ? selectedVarsData.getPropertyOptions()
        : Collections.<IPropertyOption<KavKeyObj>> emptyList();
    // Cleared before the empty check, so an empty selection still empties the shared list used by
    // paste and key expansion.
    selectedVariants.clear();

    if (values == null || values.isEmpty()) {
      return;
    }
    int[] varKeys = new int[values.size()];
    for (int i = 0; i < values.size(); i++) {
      varKeys[i] = values.get(i).getData().getKavkeyi();
      selectedVariants.add(values.get(i).getData());
    }
    // Example: options with keys 4 and 9 give [4, 9]. In the global context these are stored as
    // KvtKeyObj(4) and KvtKeyObj(9); otherwise they are stored as the plain int array.
    if (globalContext) {
      elementTableInitializationTO
          .setVariantTypeKeys(Arrays.stream(varKeys).mapToObj(KvtKeyObj::new).toList());
    } else {
      elementTableInitializationTO.setVariantKeys(varKeys);
    }

    // The selection is saved to the user settings first, and the table is rebuilt afterwards with
    // the new keys.
    viewVariantsHandler.saveVariantsSelection(userSettingsAccessor, KEY_VIEW_VARIANTS, selectedVariants);

    createTable();
  }

  /**
   * Stacks the quick-search label, field chooser and text field, all taken from the variant
   * selection model, in a full-width 120 px box. The casts expect the model to return popup and
   * typed property data for these ids.
   */
  private IFVBox buildQuickSearchGroup(IRemotelyAccessedPEModel model) {
    // Quick search
    IFVBox quickSearchGroup = FACTORY_LAYOUT.createVBox("QuickSearchBox");
    quickSearchGroup.setPercentWidth(100);
    quickSearchGroup.setHeight(120);

    quickSearchGroup.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("QuickSearchTextBox"),
        resourceMgr.getText(ActionsResId.QuickSearch_text)));
    IPopupPropertyData<?> quickSearchFieldChoser = (IPopupPropertyData<?>) model
        .getPropertyData(DefaultPropertyId.valueOf("quickSearchFieldChoser"));
    // The default names are blanked, presumably so the separate label above serves as the only
    // caption.
    quickSearchFieldChoser.setDefaultName("");
    quickSearchGroup.addChild(quickSearchFieldChoser);
    registerPropertyData(quickSearchFieldChoser);

    ITypedPropertyData<?> quickSearchField = (ITypedPropertyData<?>) model
        .getPropertyData(DefaultPropertyId.valueOf("quickSearchFieldData"));
    quickSearchField.setDefaultName("");
    quickSearchGroup.addChild(quickSearchField);
    registerPropertyData(quickSearchField);

    return quickSearchGroup;
  }

  /**
   * The table is first built here, after the base class has finished its post-creation work, not
   * in the constructor.
   */
  @Override
  public void postCreationAction(boolean noNextPostCreationCall) {
    super.postCreationAction(noNextPostCreationCall);
    createTable();
  }

  /**
   * Rebuilding the table is the refresh used as a callback by the copy, documents-generation and
   * split/merge dialogs.
   */
  @Override
  protected void refreshMasterData() {
    createTable();
  }

  /**
   * Adds two cases before the base handling. PASTE assigns the session's copied articles to the
   * selected elements, and the back button saves the assignment bridge's settings. The base
   * handler is called afterwards in every case, including after a paste.
   */
  @Override
  public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
    StandardModuleViewEditAction standardModuleViewAction = StandardModuleViewEditAction.getEnum(actionId);
    if (standardModuleViewAction != null) {
      switch (standardModuleViewAction) {
      case PASTE -> {
        // The copied article keys come from the PIM_COPIED_ARTICLES session variable.
        List<ArtKeyObj> articleKeys = (List<ArtKeyObj>) getNavigationHelper()
            .getSessionVariable(RuntimeFields.PIM_COPIED_ARTICLES);
        List<ProKeyObj> elementKeys = getSelectedProKeys();
        // article keys without variant are expanded to the selected variants
        if ((!articleKeys.isEmpty() && articleKeys.stream().anyMatch(af -> af.getArtkavkeyi() == 0))) {
          articleKeys = compressedArticleKeysToArticleKeys(articleKeys, selectedVariants);
        }
        assignArticles(elementKeys, articleKeys);
      }
      default -> {
      }
      }
    }

    if (standardModuleViewAction == null && ACTION_BUTTON_BACK.equals(actionId)) {
      if (detailsModel instanceof AssignmentModel assignmentModel) {
        assignmentModel.saveUserSettings();
      }
    }

    super.handleGroupAction(groupId, actionId, additionalActionId);
  }

  /**
   * Builds the cross product of article keys and variants, with duplicates removed by distinct.
   * For example, (10,0) and (11,0) with variants 1 and 2 give (10,1), (10,2), (11,1) and (11,2);
   * an empty variant list yields an empty result.
   */
  public static List<ArtKeyObj> compressedArticleKeysToArticleKeys(List<ArtKeyObj> articleKeys,
      List<KavKeyObj> userSelectedVariants) {
    return articleKeys.stream()
        .map(a -> userSelectedVariants.stream().map(k -> new ArtKeyObj(a.getArtkeyi(), k.getKavkeyi())).toList())
        .flatMap(Collection::stream).distinct().toList();
  }

  /**
   * Asks for confirmation before assigning. On OK, the data provider assigns the articles, and a
   * true result with an element edit model in the details area reloads its assigned articles. A
   * ComoException is logged and shown, and any other button does nothing.
   */
  private void assignArticles(List<ProKeyObj> elementKeys, List<ArtKeyObj> articleKeys) {
    ResourceMgr resMgr = getResourceMgr();
    simpleDialog.showConfirmDialog(resMgr.getText(PluginResId.Lago),
        resMgr.getText(OperationsResId.AssignArticlesToElementQuery), type -> {
          if (IPEDialog.ButtonId.OK.equals(type)) {
            try {
              if (dataProvider.assignArticles(catalogKey, elementKeys, articleKeys)) {
                if (detailsModel instanceof EditElementModel editElementModel) {
                  editElementModel.reloadAssignedArticles(false);
                }
              }
            } catch (ComoException e) {
              Logger.APPLICATION.error("Cannot assign articles!", e);
              simpleDialog.showMessage(resMgr.getText(DialogResId.Lago), e.getMessage(), null);
            }
          }
        });
  }

  /**
   * Assigns without confirmation and ignores the boolean result; a checked ComoException becomes a
   * ComoRuntimeException so it can be raised from the drop listener.
   */
  private void createArticleAssignments(List<ProKeyObj> elementKeys, List<ArtKeyObj> articleKeys) {
    try {
      dataProvider.assignArticles(catalogKey, elementKeys, articleKeys);
    } catch (ComoException ce) {
      throw new ComoRuntimeException(ce);
    }
  }

  /**
   * Copies articles from another catalog into this one and assigns them, using the variant keys
   * from the initialization object as the target variants.
   */
  private void copyArticlesCreateAssignments(List<ProKeyObj> elementKeys, List<ArtKeyObj> articleKeys) {
    List<KavKeyObj> targetVariantKeys = getTargetVariantKeys();
    try {
      dataProvider.copyArticlesCreateAssignments(catalogKey, elementKeys, articleKeys, targetVariantKeys);
    } catch (ComoException ce) {
      throw new ComoRuntimeException(ce);
    }
  }

  /**
   * After the base save handling, the table is rebuilt so saved changes appear in the master list.
   */
  @Override
  protected void afterSave(List<String> adaptedSaveResult) {
    super.afterSave(adaptedSaveResult);
    createTable();
  }

  /**
   * Extracts element keys from dragged items. Each StructuredDataTO key is first decoded as a
   * product key; if none decodes but structured items exist, the keys come from their ElementTO
   * attachments. Items of other types are ignored, and an empty result tells processTableDrop that
   * no elements were dragged.
   */
  private static List<ProKeyObj> getElementKeys(List<ITransferObject> objects) {
    List<StructuredDataTO> stos = objects.stream().filter(StructuredDataTO.class::isInstance)
        .map(StructuredDataTO.class::cast).toList();
    List<ProKeyObj> proKeys = stos.stream().map(sto -> AssemblyInteractionModelTools.decodeProductKey(sto.getKey()))
        .filter(Objects::nonNull).toList();
    if (proKeys.isEmpty() && !stos.isEmpty()) {
      List<ElementTO> elemTos = stos.stream().map(sto -> sto.getAttachment() instanceof ElementTO eto ? eto : null)
          .filter(Objects::nonNull).toList();
      if (!elemTos.isEmpty()) {
        proKeys = elemTos.stream().map(elemTo -> new ProKeyObj(elemTo.getElementKey(), elemTo.getVariantKey()))
            .toList();
      }
    }
    return proKeys;
  }

  /**
   * Create table.
   */
  protected synchronized void createTable() {
    List<String> currentSelection = masterData != null ? masterData.getValue() : Collections.emptyList();

    // A new loader is built for every rebuild, and its preload callback warns when the row count
    // reaches 10000.
    basicDataLoader = dataProvider.createBasicDataLoader(elementTableInitializationTO);
    basicDataLoader.addPreloadDataLoaderListener(this::handlePreloadData);
    tableData = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(),
        resourceMgr.getText(ViewsResId.ViewEmpty), basicDataLoader);

    // switch on tree!
    tableData.setOneLevelDeep(true);
    elementsTableContent.removeAllChildren();

    // fill initial selection from TO
    boolean isFillBridge = false;
    // A single element named in the initialization object is selected once, and only when nothing
    // is selected yet. Element 42 with variant 0 becomes "42,0". The object's element keys are
    // then cleared so later rebuilds do not reselect it.
    if (currentSelection.isEmpty() && elementTableInitializationTO != null
        && elementTableInitializationTO.getElementKeys() != null
        && elementTableInitializationTO.getElementKeys().size() == 1) {
      isFillBridge = true;
      ProKeyObj proKey = elementTableInitializationTO.getElementKeys().iterator().next();
      String elementKeyToSelect = "" + proKey.getProkeyi() + "," + proKey.getProkavkeyi();
      currentSelection = List.of(elementKeyToSelect);
      elementTableInitializationTO.setElementKeys(Collections.emptyList());
    }

    tableData.setValue(currentSelection);

    // switch OFF searching
    tableData.setWithSearchField(false);
    tableData.setMultiselectionSupported(true);

    tableData.setDropAllowed(true);
    tableData.addDropListener(this::processTableDrop);
    setMasterData(tableData);
    elementsTableContent.addChild(tableData);
    // For the preselected element the edit model is created directly, because selecting the row
    // programmatically does not go through masterSelectionChanged here.
    if (isFillBridge) {
      resetEditingModel(createEditingModel(currentSelection));
    }
  }

  /**
   * Warns once per load when the row count reaches the limit. For example, 9999 rows give no
   * warning, while 10000 or more do.
   */
  private void handlePreloadData(int numberOfRows) {
    if (10000 <= numberOfRows) {
      String warning = resourceMgr.getText(ViewsResId.Warning);
      String message = resourceMgr.getText(ViewsResId.Article_tooManyResults);
      simpleDialog.showMessage(warning, message);
    }
  }

  /**
   * Handles drops onto the master table in a fixed order. Dragged elements open the copy dialog.
   * Otherwise a single PIM asset opens the asset-components dialog and DAM assets are assigned to
   * the target elements. A component template opens the template dialog, and PIM articles dropped
   * on top of a row are assigned. Only list-valued drag sources are considered.
   */
  private void processTableDrop(UUID target, UUID source) {

    DragNDropItem targetData = DragNDropManager.getInstance().getDragNDropData(target);
    DragNDropItem sourceData = DragNDropManager.getInstance().getDragNDropData(source);
    if (sourceData == null || sourceData.getValueType() != PropertyValueTypeEnum.LIST) {
      return;
    }

    if (!(sourceData.getValue() instanceof List)) {
      return;
    }

    List<ITransferObject> sourceItems = (List<ITransferObject>) sourceData.getValue();
    List<ProKeyObj> sourceProKeys = getElementKeys(sourceItems);
    // Dragged elements are copied into this catalog no matter where they land; the target row is
    // not examined and the table is refreshed after the dialog.
    if (!sourceProKeys.isEmpty()) {
      CopyElementDialog.CopyElementDialogSettings copyElementsDialogSettings = new CopyElementDialog.CopyElementDialogSettings(
          catalogKey, catalogTypeKey, true, sourceProKeys);
      copyElementsDialogSettings.setRunnableFunctionAfterwards(this::refreshMasterData);
      CopyElementDialog copyElementDialog = new CopyElementDialog(dataProvider, masterAccessor, userSettingsAccessor,
          simpleDialog);
      copyElementDialog.showDialog(copyElementsDialogSettings, false);
      return;
    }

    // All remaining cases need a single target row carried as a transfer object.
    if (targetData == null || targetData.getValueType() != PropertyValueTypeEnum.OBJECT
        || !(targetData.getValue() instanceof ITransferObject proItemDrop)) {
      return;
    }

    // The target row's key goes through toProKeyList, so a compressed row expands to its variant
    // rows.
    List<ProKeyObj> proKeys = toProKeyList(Arrays.asList(proItemDrop.getRealKey()));

    if (proKeys.isEmpty() || sourceItems.isEmpty()) {
      return;
    }

    String moduleName = sourceData.getModuleName();
    // A single asset dragged from PIM opens the dialog that creates asset components on every
    // target element.
    if ("PIM".equals(moduleName) && sourceItems.size() == 1 && sourceItems.get(0) instanceof MediaTO asset) {
      new CreateAssetComponentsDialog(this.sid, this.masterAccessor, this.cursorFactory, this, simpleDialog,
          resourceMgr, catalogTypeKey, catalogKey, proKeys.toArray(ProKeyObj[]::new),
          Arrays.asList(asset.getBldKey()), asset.getName()).run();
    } else if ("DAM".equals(moduleName)) {
      // One cursor serves all assignments and is closed by try-with-resources; each DAM asset is
      // assigned to all target elements.
      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
        List<MediaTO> assets = sourceItems.stream().filter(MediaTO.class::isInstance).map(MediaTO.class::cast)
            .toList();
        MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAccess);
        for (MediaTO asset : assets) {
          creator.assignByEleKeys(asset.getBldKey().getBldkeyi(), proKeys.toArray(ProKeyObj[]::new));
        }
        // The details area is refreshed only when a target element is one of the currently edited
        // elements.
        boolean doRefreshBridge = proKeys.stream().anyMatch(getSelectedProKeys()::contains);
        if (doRefreshBridge) {
          refreshBridge();
        }
      } catch (ComoException e) {
        DefaultPEModel.logAndThrowRTException("Cannot assign an asset to article!", e);
      }
    } else if (isComponentTemplateTable(proKeys, sourceItems)
        && detailsModel instanceof ComponentFromTemplateModel componentFromTemplateModel) {

      // Creating a component from a template needs the element-copy right; without it a message is
      // shown and nothing is created.
      if (!masterAccessor.getRightsChecker().createElementRightsChecker().mayCopyElement()) {
        simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
            resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
        return;
      }

      // Only the first target element is loaded and handed to the template model; SafeGuard
      // rejects a missing element.
      ProData elementData = (ProData) dataProvider.load(proKeys.get(0));
      SafeGuard.notNull(elementData, "elementData has not to be null.");
      componentFromTemplateModel.setElementData(elementData);
      try {
        String theKypKey = sourceItems.get(0).getRealKey();
        // A dragged key equal to the RAWTEXT standard value is mapped to KypKeyObj(RAWTEXT value,
        // 0); any other key is decoded as a component template key.
        KypKeyObj draggedComponentTemplate = theKypKey.equals("" + ComponentTemplateStdKeysEnum.RAWTEXT.value)
            ? new KypKeyObj(ComponentTemplateStdKeysEnum.RAWTEXT.value, 0)
            : AssemblyInteractionModelTools.decodeComponentTemplateKey(theKypKey);
        componentFromTemplateModel.showCreateComponentTemplateDialog(draggedComponentTemplate);
      } catch (Exception e) {
        Logger.APPLICATION.error(e.getMessage(), e);
        throw new ComoRuntimeException(e);
      }
    } else if (isDndSupported(sourceData, targetData) && isDropAccepted(targetData) && isArticles(sourceItems)) {
      List<ArticleTO> articles = extractArticleTOs(sourceItems);
      ProKeyObj proKey = DataSetEntryKey.fromString(proItemDrop.getRealKey(), ProKeyObj.class);
      List<ProKeyObj> elementVariantKeys;
      if (proKey.getProkavkeyi() == 0) {
        try {
          elementVariantKeys = editElementDataProvider.getElementKeys(proKey);
        } catch (ComoException ce) {
          throw new ComoRuntimeException(ce);
        }
      } else {
        elementVariantKeys = List.of(proKey);
      }
      handleArticleDrop(elementVariantKeys, articles);
    }
  }

  /**
   * Only drops directly on a row count; drops between rows are ignored for articles.
   */
  private boolean isDropAccepted(DragNDropItem target) {
    return DropLocation.ON_TOP.equals(target.getDropLocation());
  }

  /**
   * Both drag items must exist and come from the PIM module.
   */
  private boolean isDndSupported(DragNDropItem source, DragNDropItem target) {
    return source != null && target != null && "PIM".equals(source.getModuleName())
        && "PIM".equals(target.getModuleName());
  }

  /**
   * The first article's catalog decides the path for all dropped articles. In the same catalog
   * they are only assigned; from another catalog they are copied into this one and then assigned.
   */
  private void handleArticleDrop(List<ProKeyObj> elementKeys, List<ArticleTO> articles) {
    if (articles == null || articles.isEmpty()) {
      return;
    }
    ArticleTO articleTO = articles.get(0);
    KatKeyObj katKey = new KatKeyObj(articleTO.getCatalogKey());
    List<ArtKeyObj> articleKeys = articles.stream()
        .map(artTO -> new ArtKeyObj(artTO.getArticleKey(), artTO.getVariantKey())).toList();
    if (catalogKey.equals(katKey)) {
      createArticleAssignments(elementKeys, articleKeys);
    } else {
      copyArticlesCreateAssignments(elementKeys, articleKeys);
    }
  }

  /**
   * Converts the initialization object's variant keys into key objects. For example, [3, 5] gives
   * KavKeyObj(3) and KavKeyObj(5).
   */
  private List<KavKeyObj> getTargetVariantKeys() {
    int[] arrVarKeys = elementTableInitializationTO.getVariantKeys();
    return IntStream.of(arrVarKeys).mapToObj(KavKeyObj::new).toList();
  }

  /**
   * An item counts as an article when its attachment is one ArticleTO or a list made only of
   * ArticleTOs; an empty list also passes allMatch.
   */
  private boolean isArticleItem(ITransferObject transferObject) {
    if (transferObject instanceof StructuredDataTO structData) {
      Object obj = structData.getAttachment();
      if (obj instanceof ArticleTO) {
        return true;
      } else if (obj instanceof List<?> list) {
        return list.stream().allMatch(ArticleTO.class::isInstance);
      }
    }
    return false;
  }

  /**
   * Empty or null lists are rejected, so an article drop needs at least one item and every item
   * must be an article.
   */
  private boolean isArticles(List<ITransferObject> items) {
    return items != null && !items.isEmpty() && items.stream().allMatch(this::isArticleItem);
  }

  /**
   * Group rows contribute their whole article list, and other rows contribute their single
   * article. The casts rely on isArticles having accepted the items.
   */
  private List<ArticleTO> extractArticleTOs(List<ITransferObject> items) {
    if (items == null || items.isEmpty()) {
      return List.of();
    }
    List<StructuredDataTO> toList = items.stream().filter(StructuredDataTO.class::isInstance)
        .map(StructuredDataTO.class::cast).toList();
    List<ArticleTO> result = new ArrayList<>();
    for (StructuredDataTO to : toList) {
      if (isGroup(to)) {
        List<ArticleTO> articleTOs = (List<ArticleTO>) to.getAttachment();
        result.addAll(articleTOs);
      } else {
        ArticleTO articleTO = (ArticleTO) to.getAttachment();
        result.add(articleTO);
      }
    }
    return result;
  }

  /**
   * A row is a group when the second comma-separated part of its real key is 0. "17,0" is a group,
   * while "17,4" and "17" are not. A non-numeric second part throws NumberFormatException.
   */
  private boolean isGroup(StructuredDataTO to) {
    if (to == null) {
      return false;
    }
    String[] tokens = to.getRealKey().split(",");
    if (tokens.length < 2) {
      return false;
    }
    return Integer.parseInt(tokens[1]) == 0;
  }

  /**
   * Adds the toolbar sets in order: back navigation, search, copy/paste, file, view and element
   * actions. Most element actions start disabled and are enabled later by checkActionState.
   */
  private void customizeToolbar() {
    createStepBackActionSet();

    createSearchActionGroup();

    createCopyPasteActionSet();
    createFileActionSet();

    PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_VIEW_OPTIONS,
        resourceMgr.getText(PreLayoutViewResId.ActionSetView));

    // The variants toggle starts in the state of the saved filter setting, which
    // toggleVariantsView flips.
    toggleVariantsViewAction.setSelected(getLastVariantsFilterEnable());
    toggleVariantsViewAction.addListener(event -> toggleVariantsView());
    viewActionSet.addAction(toggleVariantsViewAction);

    toggleCreateComponentViewAction.setEnabled(true);
    toggleCreateComponentViewAction.addListener(clickEvent -> toggleCreateComponent());
    viewActionSet.addAction(toggleCreateComponentViewAction);

    addToToolbar(viewActionSet);

    // General operations
    viewActionSet = new PropertiesGroupActionSet(ACTION_SET_ELEMENT_OPTIONS,
        resourceMgr.getText(PreLayoutViewResId.ActionSetView));

    openInDAMAction.setEnabled(false);
    openInDAMAction.setAdditionalOptions(createOpenAssetsInDAMOptions());
    openInDAMAction.addListener(this::openAssetsInDAM);
    viewActionSet.addAction(openInDAMAction);

    webTextAction.setEnabled(false);
    webTextAction.setOpensImmediately(true);

    webTextAction.addListener(event -> showWebText());
    viewActionSet.addAction(webTextAction);

    if (documentsGenerationAction != null) {
      documentsGenerationAction.setEnabled(false);
      documentsGenerationAction.addListener(event -> showDocumentsGenerationDialog());
      viewActionSet.addAction(documentsGenerationAction);
    }

    sortArticleElementAssignmentsAction.setEnabled(false);
    sortArticleElementAssignmentsAction.addListener(event -> showSortAssignedArticlesDialog());
    viewActionSet.addAction(sortArticleElementAssignmentsAction);

    if (copyElementsAction != null) {
      // Copy availability depends only on the user's right to copy elements, not on the selection.
      copyElementsAction
          .setEnabled(masterAccessor.getRightsChecker().createElementRightsChecker().mayCopyElement());
      copyElementsAction.addListener(this::toogleAssignmentBridge);
      // don't mark the bridge as dirty
      copyElementsAction.addListener(event -> setDirty(false));
      viewActionSet.addAction(copyElementsAction);
    }

    if (posContentGroup != null) {
      posContentGroup.addListener(this::processPOSContent);
      viewActionSet.addAction(posContentGroup);
    }

    // Cleanup availability is checked once for the catalog, not per selection.
    cleanupComponentsAction.setEnabled(masterAccessor.getRightsChecker().mayCleanupComponents(catalogKey));
    cleanupComponentsAction.addListener(this::showCleanupComponentsDialog);
    viewActionSet.addAction(cleanupComponentsAction);

    splitMergeAction.setEnabled(false);
    splitMergeAction.setAdditionalOptions(createSplitMergeOptions());
    splitMergeAction.addListener(this::showSplitMergeDialog);
    viewActionSet.addAction(splitMergeAction);

    if (createDirectLinkAction != null) {
      createDirectLinkAction.setEnabled(false);
      createDirectLinkAction.addListener(event -> createDirectLink());
      viewActionSet.addAction(createDirectLinkAction);
    }

    // These listeners are wired without an initial state; checkActivateDeactivateActions sets it
    // on each action-state check.
    activateElementsAction.addListener(this::activateElements);
    viewActionSet.addAction(activateElementsAction);

    deactivateElementsAction.addListener(this::deactivateElements);
    viewActionSet.addAction(deactivateElementsAction);

    addToToolbar(viewActionSet);

  }

  /**
   * Dispatches on the chosen menu option's object id; options other than export and download do
   * nothing.
   */
  private void processPOSContent(PropertiesGroupActionEvent e) {
    IMenuOption option = e.getAdditionalOption();
    if (option.getObjectId()
        .equals(PimElementToolbarConfigItem.ACTION_PIM_ELEMENT_TOOLBAR_POS_EXPORT_ELEMENT.getId())) {
      generatePOSContent();
    } else if (option.getObjectId()
        .equals(PimElementToolbarConfigItem.ACTION_PIM_ELEMENT_TOOLBAR_POS_DOWNLOAD_ELEMENT.getId())) {
      downloadPOSContent();
    }
  }

  /**
   * Opens the web text editor for the selected text component. The user needs text-content edit
   * rights on the selected components, and internet text rights when the target medium is
   * INTERNET. Errors from opening the link are only logged.
   */
  private void showWebText() {
    if (!masterAccessor.getRightsChecker().createComponentRightsChecker()
        .mayEditTextComponentContent(editElementModel.getSelectedComponents()
            .toArray(new KomKeyObj[editElementModel.getSelectedComponents().size()]))) {
      showNoPermissionWarning();
      return;
    }

    if (editElementModel.getDataTargetProj().equals(ComponentTargetMediaEnum.INTERNET)
        && !masterAccessor.getRightsChecker().createComponentRightsChecker()
            .mayEditInternetTextComponent(editElementModel.getSelectedComponents()
                .toArray(new KomKeyObj[editElementModel.getSelectedComponents().size()]))) {
      showNoPermissionWarning();
      return;
    }

    if (StringUtils.isNotEmpty(webTextURL)) {
      try {
        openLink(webTextURL);
      } catch (Exception e1) {
        Logger.APPLICATION.error(e1);
      }
    }
  }

  /**
   * Switches the details area between the component-from-template model and the last element edit
   * model; after switching to the template model both dirty markers are cleared.
   */
  private void toggleCreateComponent() {
    if (!(this.detailsModel instanceof ComponentFromTemplateModel)) {
      createComponentFromComponentTemplateModel();
      setDirty(false);
      dirty = false;
    } else {
      resetEditingModel(editElementModel);
    }
  }

  /**
   * Flips the saved filter setting, then rebuilds the outer container in the layout that matches
   * it. The variants panel is re-added with its 300 px width when enabled, followed by the
   * existing table box, so the table is not rebuilt.
   */
  private void toggleVariantsView() {
    saveLastVariantsFilterEnable(!getLastVariantsFilterEnable());
    createElementsContent();
    if (getLastVariantsFilterEnable()) {
      variantsContent.setWidth(300);
      elementsContent.addChild(variantsContent);
    }
    elementsContent.addChild(elementsTableContent);

    getContentAreaLayout().addChild(elementsContent);
  }

  private boolean isDocumentsGenerationEnabled() {
    return LagoFeature.DYNAMICPAGEGENERATING.isVisible();
  }

  /**
   * The back button appears only when the previous view supplied a step-back function. With more
   * than one option it becomes a menu whose choice is looked up and called. Both variants first
   * save the bridge model configuration, and a menu click without an option only saves.
   */
  private void createStepBackActionSet() {

    final PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_NAVIGATION_OPTIONS,
        resourceMgr.getText(PreLayoutViewResId.ActionSetView));

    if (stepBackFunction != null) { // this comes from the previous view
      if (stepBackFunction.isOptionMenu() && stepBackFunction.getAllOptionMenuIds().size() > 1) {
        stepBackAction.setAdditionalOptions(stepBackFunction.getOptions());
        stepBackAction.addListener(evt -> {
          saveBridgeModelConfiguration();
          if (evt != null && evt.getAdditionalOption() != null) {
            IRemoteAction cmd = stepBackFunction.getAction(evt.getAdditionalOption().getObjectId());
            if (cmd != null) {
              cmd.call();
            }
          }
        });
      } else {
        stepBackAction.addListener(evt -> {
          saveBridgeModelConfiguration();
          stepBackFunction.call();
        });
      }
      viewActionSet.addAction(stepBackAction);
      addToToolbar(viewActionSet);
    }
  }

  /**
   * Two menu options: the element's own assets, and the assets of the element's article
   * assignments; openAssetsInDAM dispatches on their object ids.
   */
  protected List<IMenuOption> createOpenAssetsInDAMOptions() {
    ArrayList<IMenuOption> openAssetsInDAMOptions = new ArrayList<>();
    openAssetsInDAMOptions.add(
        MenuOption.createMenuOption(
            resourceMgr.getText(PimElementToolbarConfigItem.ACTION_PIM_OPEN_FROM_ELE_IN_DAM.getBlockTextId()),
            PimElementToolbarConfigItem.ACTION_PIM_OPEN_FROM_ELE_IN_DAM));
    openAssetsInDAMOptions.add(
        MenuOption.createMenuOption(
            resourceMgr.getText(PimElementToolbarConfigItem.ACTION_PIM_OPEN_FROM_PRO_ELE_IN_DAM.getBlockTextId()),
            PimElementToolbarConfigItem.ACTION_PIM_OPEN_FROM_PRO_ELE_IN_DAM));
    return openAssetsInDAMOptions;
  }

  protected List<IMenuOption> createSplitMergeOptions() {
    ArrayList<IMenuOption> splitMergeOptions = new ArrayList<>();
    splitMergeOptions.add(
        MenuOption.createMenuOption(resourceMgr.getText(PimElementToolbarConfigItem.ACTION_PIM_SPLIT_ITEM.getBlockTextId()),
            PimElementToolbarConfigItem.ACTION_PIM_SPLIT_ITEM));
    splitMergeOptions.add(
        MenuOption.createMenuOption(resourceMgr.getText(PimElementToolbarConfigItem.ACTION_PIM_MERGE_ITEM.getBlockTextId()),
            PimElementToolbarConfigItem.ACTION_PIM_MERGE_ITEM));
    return splitMergeOptions;
  }

  /**
   * Split is enabled for any non-empty selection and merge only when it resolves to exactly one
   * element key. The count is taken after compressed rows expand, so one group row with three
   * variants disables merge. Both options must exist, or orElseThrow fails.
   */
  protected void checkSplitMergeOptions() {
    if (splitMergeAction == null) {
      return;
    }

    List<IMenuOption> options = splitMergeAction.getOptions();
    final IMenuOption splitItem = options.stream()
        .filter(op -> PimElementToolbarConfigItem.ACTION_PIM_SPLIT_ITEM.getId().equals(op.getId()))
        .findFirst().orElseThrow();
    final IMenuOption mergeItem = options.stream()
        .filter(op -> PimElementToolbarConfigItem.ACTION_PIM_MERGE_ITEM.getId().equals(op.getId()))
        .findFirst().orElseThrow();

    List<ProKeyObj> elementKeys = toProKeyList(getMasterSelection());
    if (elementKeys == null || elementKeys.isEmpty()) {
      splitMergeAction.setEnabled(false);
      return;
    }

    splitMergeAction.setEnabled(true);
    splitItem.setEnabled(true);
    mergeItem.setEnabled(elementKeys.size() == 1);
    // The options are set again so the changed enablement of the items reaches the menu.
    splitMergeAction.setAdditionalOptions(options);
  }

  /**
   * Runs the component cleanup for the selected elements. The project key comes from the first
   * selected element when no catalog key is set. After the deletion, the callback clears the edit
   * model's component selection and reloads the deleted components.
   */
  private void showCleanupComponentsDialog(PropertiesGroupActionEvent event) {

    final CleanupComponentsTask cleanupCmpTask = new CleanupComponentsTask(
        getProjectKey(getSelectedProKeys().isEmpty() ? null : getSelectedProKeys().get(0)),
        Optional.ofNullable(selectedProKeys), masterAccessor,
        cursorFactory, simpleDialog,
        new LFCEditCatalogDataProvider(cursorFactory, masterAccessor, masterAccessor.getRightsChecker(), locale,
            user.getName(), masterAccessor.getLFSClient()),
        Optional.of((Consumer<List<KomKeyObj>>) delCmps -> {
          editElementModel.resetSelectedComponents();
          editElementModel.reloadComponents(delCmps);
        }));

    cleanupCmpTask.handleCleanupCmpAction();
  }

  /**
   * Copies a direct link to the first selected element to the clipboard; the action is enabled
   * only when exactly one master row is selected.
   */
  private void createDirectLink() {
    if (getSelectedProKeys().isEmpty()) {
      return;
    }
    navigationHelper.copyToClipboard(
        DirectLinkHelper.createDirectLinkToElementInPim(catalogTypeKey, catalogKey, getSelectedProKeys().get(0)),
        resourceMgr.getText(ActionsResId.DirectLinkCopiedToClipboardMessage));
  }

  public List<ProKeyObj> getSelectedProKeys() {
    return selectedProKeys != null ? selectedProKeys : Collections.emptyList();
  }

  /**
   * Action-state checks are suppressed while the base class updates the selection and parent ids
   * are added, so the actions are evaluated once afterwards on the settled selection.
   */
  @Override
  public void masterSelectionChanged(List<String> masterSelection) {
    ignoreActionStatusCheck.set(true);
    super.masterSelectionChanged(masterSelection);

    addParentsIds(new LinkedHashSet<>(masterSelection), basicDataLoader, selectedVariants, false, true);

    ignoreActionStatusCheck.set(false);

    webTextURL = null; // Whenever the selection changes
    if (mayCheckActionState()) {
      checkActionState();
    }
  }

  /**
   * Recomputes the enablement of the whole toolbar from the master selection, the details model
   * and the selected element keys.
   */
  @Override
  protected void checkActionState() {
    if (!mayCheckActionState()) {
      return;
    }

    super.checkActionState();

    List<String> masterSelection = getMasterSelection();
    boolean hasSelection = !masterSelection.isEmpty();

    checkCopyPasteActionState();
    checkFileActionStates(masterSelection);

    if (tableData != null && hasSelection) {
      List<ProKeyObj> elementKeys = toProKeyList(masterSelection);
      int size = elementKeys.size();
      // Sorting needs one element, or several when at least one of them has multiple variants
      // according to the data provider. With nothing selected the sort action keeps its state.
      boolean enabled = (size == 1) || ((size > 1) && dataProvider.haveElementWithMultipleVariants(elementKeys));
      sortArticleElementAssignmentsAction.setEnabled(enabled);
    }

    checkActivateDeactivateActions();

    if (webTextAction != null) {
      webTextAction.setEnabled(webTextURL != null);
    }

    if (openInDAMAction != null) {
      openInDAMAction.setEnabled(hasSelection);
    }

    if (posContentGroup != null) {
      posContentGroup.setEnabled(hasSelection);
    }

    if (documentsGenerationAction != null) {
      documentsGenerationAction.setEnabled(hasSelection);
    }

    if (createDirectLinkAction != null) {
      // The direct link uses the number of master rows, not expanded element keys, so only a
      // single selected row enables it.
      createDirectLinkAction.setEnabled(masterSelection.size() == 1);
    }

    checkSplitMergeOptions();
  }

  /**
   * Examples: with no details model, NEW is on while SAVE and RESET are off. With a dirty and
   * valid model, SAVE and RESET are on and NEW is off. An invalid model enables RESET. DELETE
   * needs a selection and no unsaved changes.
   */
  private void checkFileActionStates(List<?> masterSelection) {
    boolean dirty = false;
    boolean valid = true;
    IRemotelyAccessedPEModel model = getDetailsModel();
    if (model != null) {
      dirty = model.isDirty();
      valid = model.isModelValid();
    }

    setFileActionEnable(StandardModuleViewAction.NEW, !dirty && valid);
    setFileActionEnable(StandardModuleViewAction.SAVE, dirty && valid);
    setFileActionEnable(StandardModuleViewAction.RESET, dirty || !valid);

    // Delete needs a master selection and no unsaved changes
    setFileActionEnable(StandardModuleViewAction.DELETE, !dirty && !masterSelection.isEmpty());
  }

  /**
   * Both states are derived from selectedProKeys, the keys of the last edit model, not from the
   * current master selection.
   */
  private void checkActivateDeactivateActions() {
    if (activateElementsAction != null) {
      activateElementsAction
          .setEnabled(dataProvider.checkElementsNotInStatus(selectedProKeys, ElementDeletionStatusEnum.Active));
    }
    if (deactivateElementsAction != null) {
      deactivateElementsAction
          .setEnabled(dataProvider.checkElementsNotInStatus(selectedProKeys, ElementDeletionStatusEnum.Inactive));
    }
  }

  /**
   * Persists whether the variants panel is shown; getLastVariantsFilterEnable defaults to true
   * when nothing is stored.
   */
  protected void saveLastVariantsFilterEnable(boolean enable) {
    userSettingsAccessor.setValue(KEY_VARIANTS_FILTER_ENABLE, enable);
  }

  /**
   * Removes the previous container from the content area before replacing it, so toggling never
   * leaves two copies in the layout.
   */
  private void createElementsContent() {
    if (elementsContent != null) {
      getContentAreaLayout().removeChild(elementsContent);
    }
    elementsContent = getLastVariantsFilterEnable() ? FACTORY_LAYOUT.createHDividedBox(ELEMENTS_CONTENT_BOX_ID)
        : FACTORY_LAYOUT.createHBox(ELEMENTS_CONTENT_BOX_ID);
    elementsContent.setPercentWidth(100);
    elementsContent.setPercentHeight(100);
  }

  protected boolean getLastVariantsFilterEnable() {
    return userSettingsAccessor.getValue(KEY_VARIANTS_FILTER_ENABLE, true);
  }

  /**
   * An empty preselection array is treated like null, meaning no preselection. The model is
   * initialized before the quick-search listener is attached to it.
   */
  private IRemotelyAccessedPEModel createCatVarTypesSelectionModel(int[] preselectedVariants,
      Predicate<KavKeyObj> catalogVariantFilter) {
    IVariantTypeSelectionDataProvider provider = new VariantTypeSelectionDataProvider(masterAccessor, cursorFactory);

    // Note that the preselected keys can be empty...
    if ((preselectedVariants != null) && (preselectedVariants.length == 0)) {
      preselectedVariants = null;
    }

    IRemotelyAccessedPEModel model = new CatVarTypesSelectionModel(provider, catalogTypeKey, null, catalogKey,
        preselectedVariants, true, catalogVariantFilter);

    model.init();
    new QuickSearchListener(model);

    return model;
  }

  /**
   * Variant of the model factory without preselection, for callers that only need the catalog
   * variant filter.
   */
  public IRemotelyAccessedPEModel createCatVarTypesSelectionModel(Predicate<KavKeyObj> catalogVariantFilter) {
    return createCatVarTypesSelectionModel(null, catalogVariantFilter);
  }

  /**
   * Builds an element edit model for creating a new element in the selected variants. On a
   * ComoException the error is logged and the previous value of editElementModel is returned,
   * which may be null.
   */
  @Override
  public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
      List<String> masterSelection) {
    try {
      editElementModel = EditElementModel.createForNewMode(editElementDataProvider, masterAccessor,
          getModelConfigurationId(), locale, catalogKey, selectedVariants.toArray(KavKeyObj[]::new), null,
          editElementDataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor(), simpleDialog, user,
          restServiceUrl, extendibleSession);
    } catch (ComoException e) {
      Logger.APPLICATION.error("Problems with creation of element bridge.", e);
    }

    return editElementModel;
  }

  /**
   * Copy mode is not offered by this view, so no model is created for it.
   */
  @Override
  public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
    return null;
  }

  /**
   * Deletes the components selected in the edit model if there are any, and otherwise the selected
   * elements. Each path checks rights, asks in a dialog with an "in all variants" option, and runs
   * the work in a progress task with its own cursor. Errors are logged and shown.
   */
  @Override
  public void delete(List<String> masterSelection) throws ComoException {
    if ((editElementModel != null) && !editElementModel.getSelectedComponents().isEmpty()) {
      KomKeyObj[] cmpKeys = editElementModel.getSelectedComponents()
          .toArray(KomKeyObj[]::new);

      ComponentRightsChecker compRightsChecker = masterAccessor.getRightsChecker()
          .createComponentRightsChecker();
      // Component deletion is permitted when either form of the component delete check succeeds.
      boolean mayDeleteElement = compRightsChecker.mayDeleteComponents(cmpKeys, true)
          || compRightsChecker.mayDeleteComponents(cmpKeys, false);
      if (!mayDeleteElement) {
        showNoPermissionWarning();
        return;
      }

      PropertiesGroup group = new PropertiesGroup("DeleteComponents");
      group.setLayoutGroup(true);
      group.setHorizontalVertical(true);
      group.setUseSpacingBetweenItems(true);

      group.addPropertyData(FACTORY.createLabelData(
          DefaultPropertyId.valueOf(BooleanDialogResId.DeleteComponent_Confirm.name()),
          getResourceMgr().getText(BooleanDialogResId.DeleteComponent_Confirm)));

      final ITypedPropertyData<Boolean> inAllVariantsData = FACTORY
          .createBooleanData(DefaultPropertyId.valueOf(BooleanDialogResId.Delete_InAllVariants_label.name()));
      inAllVariantsData.setValue(false);
      inAllVariantsData.setDefaultName(getResourceMgr().getText(BooleanDialogResId.Delete_InAllVariants_label));
      group.addPropertyData(inAllVariantsData);

      simpleDialog.showCustomDialog(getResourceMgr().getText(OperationsResId.DeletingComponetsTask), group,
          List.of(IPEDialog.ButtonId.YES, IPEDialog.ButtonId.NO), type -> {
            if (IPEDialog.ButtonId.YES.equals(type)) {
              Runnable deleteComponentsNoCheckTask = () -> {
                try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                  ComponentTools cmpTools = new ComponentTools(sqlAccess);
                  cmpTools.delete(masterAccessor, cmpKeys, inAllVariantsData.getValue(), true);
                  editElementModel.reloadComponents(Arrays.asList(cmpKeys));
                } catch (ComoException e) {
                  Logger.APPLICATION.error("Cannot delete components!", e);
                  simpleDialog.showMessage(getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);
                }
              };

              Runnable deleteComponentsTask = () -> {
                try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                  // The central configuration sets how locked components are handled. OFF skips
                  // the lock check. ERROR aborts with an exception when a locking user exists.
                  // WARNING asks first and, on OK, runs the deletion without the check in a new
                  // progress dialog.
                  ComponentDeletionPromptTypeEnum promptType = CentralConfigAggregator
                      .getComponentDeletionPromptType(
                          masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());
                  if (!ComponentDeletionPromptTypeEnum.OFF.equals(promptType)) {
                    ComponentDeletionValidator validator = new ComponentDeletionValidator(sqlAccess);
                    String lockingUser = validator.getLockingUser(cmpKeys);
                    final String cmpError = CMMessageFormat.format(
                        resourceMgr.getText(ComponentListResId.DeletionPromptError), new Object[] { lockingUser });
                    final String cmpWarning = CMMessageFormat.format(
                        resourceMgr.getText(ComponentListResId.DeletionPromptWarning), new Object[] { lockingUser });
                    if (StringUtils.isNotBlank(lockingUser)) {
                      switch (promptType) {
                      case ERROR:
                        throw ErrorsFactory.createException(ErrorId.DOCUMENTS_ARE_LOCKED, cmpError);
                      case WARNING: {
                        simpleDialog.showConfirmDialog(
                            getResourceMgr().getText(OperationsResId.DeletingComponetsTask), cmpWarning, btnId -> {
                              if (IPEDialog.ButtonId.OK.equals(btnId)) {
                                simpleDialog.showProgressDialog(
                                    getResourceMgr().getText(OperationsResId.DeletingComponetsTask),
                                    getResourceMgr().getText(OperationsResId.DeleteComponentsWillBeDeleted), null,
                                    deleteComponentsNoCheckTask);
                              }
                            });
                        return;
                      }
                      default:
                        break;
                      }
                    }
                  }
                  // Reached when the prompt type is OFF or no locking user is found; the deletion
                  // then runs inside this task.
                  deleteComponentsNoCheckTask.run();
                } catch (ComoException e) {
                  Logger.APPLICATION.error("Cannot delete components!", e);
                  simpleDialog.showMessage(getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);
                }
              };

              simpleDialog.showProgressDialog(getResourceMgr().getText(OperationsResId.DeletingComponetsTask),
                  getResourceMgr().getText(OperationsResId.DeleteComponentsWillBeDeleted), null, deleteComponentsTask);
            }
          }, configurationAccessor);

    } else {
      // Compressed rows are expanded, so a selected group row deletes all of its variant elements.
      List<ProKeyObj> proKeys = getMasterSelectionForModel(masterSelection);

      if (proKeys.isEmpty()) {
        return;
      }

      ProKeyObj[] proKeysArr = proKeys.toArray(ProKeyObj[]::new);

      ElementRightsChecker eleRightsChecker = masterAccessor.getRightsChecker().createElementRightsChecker();

      // Element deletion requires both the physical and the logical delete right.
      boolean mayDeleteElement = eleRightsChecker.mayDeleteElementsPhysically(proKeysArr)
          && eleRightsChecker.mayDeleteElementsLogically(proKeysArr, false);

      if (!mayDeleteElement) {
        showNoPermissionWarning();
        return;
      }

      PropertiesGroup group = new PropertiesGroup("DeleteElements");
      group.setLayoutGroup(true);
      group.setHorizontalVertical(true);
      group.setUseSpacingBetweenItems(true);

      group.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(BooleanDialogResId.DeleteElement_Confirm.name()),
          getResourceMgr().getText(BooleanDialogResId.DeleteElement_Confirm)));

      final ITypedPropertyData<Boolean> inAllVariantsData = FACTORY
          .createBooleanData(DefaultPropertyId.valueOf(BooleanDialogResId.Delete_InAllVariants_label.name()));
      inAllVariantsData.setValue(false);
      inAllVariantsData.setDefaultName(getResourceMgr().getText(BooleanDialogResId.Delete_InAllVariants_label));
      group.addPropertyData(inAllVariantsData);

      final ITypedPropertyData<Boolean> permanentlyDeleteData = FACTORY
          .createBooleanData(DefaultPropertyId.valueOf(BooleanDialogResId.Delete_Permanently.name()));
      permanentlyDeleteData.setValue(false);
      permanentlyDeleteData.setDefaultName(getResourceMgr().getText(BooleanDialogResId.Delete_Permanently));
      group.addPropertyData(permanentlyDeleteData);

      simpleDialog.showCustomDialog(getResourceMgr().getText(OperationsResId.DeletingElementsTask), group, AbstractSimpleDialog.YES_NO, type -> {
        if (IPEDialog.ButtonId.YES.equals(type)) {
          Runnable deleteElementsTask = () -> {
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
              ElementTools elemTools = new ElementTools(sqlAccess);
              elemTools.deleteElements(masterAccessor, proKeys, inAllVariantsData.getValue(),
                  permanentlyDeleteData.getValue());

              // After a permanent deletion the selection is cleared before the rebuild, so the
              // table does not try to reselect rows that no longer exist.
              if (Boolean.TRUE.equals(permanentlyDeleteData.getValue())) {
                masterData.setValue(Collections.emptyList());
              }
              createTable();
            } catch (ComoException e) {
              Logger.APPLICATION.error("Cannot delete elements!", e);
              simpleDialog.showMessage(getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);
            }
          };

          simpleDialog.showProgressDialog(getResourceMgr().getText(OperationsResId.DeletingElementsTask),
              getResourceMgr().getText(OperationsResId.DeleteElementsWillBeDeleted), null, deleteElementsTask);
        }
      }, configurationAccessor);
    }
  }

  /**
   * Turns master rows into element keys, expanding compressed rows through the current loader. The
   * LinkedHashSet removes duplicate rows while keeping their order, and keys that fail to parse
   * are skipped.
   */
  private List<ProKeyObj> getMasterSelectionForModel(List<String> editedMasterObjects) {
    List<ProKeyObj> proKeys = new ArrayList<>();
    LinkedHashSet<String> keys = new LinkedHashSet<>(editedMasterObjects);
    replaceCompressedItemsWithChildren(keys, basicDataLoader, selectedVariants);
    for (String key : keys) {
      ProKeyObj proKey = DataSetEntryKey.fromString(key, ProKeyObj.class);
      if (proKey != null) {
        proKeys.add(proKey);
      }
    }
    return proKeys;
  }

  /**
   * Records the edited element keys and builds the element edit model for them. It then listens
   * for changes of the component selection to compute the web text URL. On a ComoException it logs
   * and returns null, with selectedProKeys already updated.
   */
  @Override
  protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
    // element keys of the edited master objects
    List<ProKeyObj> proKeys = toProKeyList(editedMasterObjects);

    selectedProKeys = proKeys;

    try {
      editElementModel = EditElementModel.createForEditMode(editElementDataProvider, catalogKey, masterAccessor,
          getModelConfigurationId(), locale, proKeys, null, true, true, true,
          editElementDataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor(), false, simpleDialog, user,
          restServiceUrl, extendibleSession);
      editElementModel.setViewModel(this);

      editElementModel.setSelectedProjectVariants(selectedVariants);
      editElementModel.addModelListener(event -> {
        webTextURL = null; // reset on every model change

        if (editElementModel != null && event.getPropertyChangeEvent() != null
            && event.getPropertyChangeEvent().isValueChanged() && (event.getPropertyChangeEvent().getSource()
                .getId().equals(EditElementPropertyId.ComponentsTable)
                || event.getPropertyChangeEvent().getSource().getId()
                    .equals(EditElementPropertyId.ComponentsOfElement))) {
          // A URL is built only for exactly one selected component of data type "Text". It uses
          // the first selected variant, or an empty variant key when none is selected.
          if ((editElementModel.getSelectedComponents().size() == 1)
              && editElementModel.getDataType().equals("Text")) {
            KomKeyObj komKey = new KomKeyObj(editElementModel.getSelectedComponents().get(0));
            KavKeyObj kavKey = (selectedVariants != null && !selectedVariants.isEmpty()) ? selectedVariants.get(0)
                : new KavKeyObj();

            webTextURL = WebModuleURLTools.buildWebTextEditorUrl(LagoContext.getLagoUrl(), user.getName(), komKey,
                kavKey);
          }
          webTextAction.setEnabled(webTextURL != null);
        }
      });
      // Any search-result group from the assignment bridge is removed so it does not remain next
      // to the new edit model.
      removeSearchResult();
      return editElementModel;
    } catch (ComoException e) {
      Logger.APPLICATION.error("Error creating element model", e);
    }
    return null;
  }

  /**
   * Removes every assembly assignment property from the "SearchResultPro" group and then the group
   * itself; does nothing when the group is absent.
   */
  private void removeSearchResult() {
    if (getGroup("SearchResultPro") != null) {
      Arrays.stream(AssemblyAssignmentPropertyId.values()).forEach(propertyId -> removeFromGroup(
          "SearchResultPro", propertyId.getPropertyId()));
      removePropertyGroup("SearchResultPro");
    }
  }

  /**
   * Puts a component-from-template model for the first selected element, or for no element, into
   * the details area. Changes in that model clear the view's dirty flag.
   */
  protected void createComponentFromComponentTemplateModel() {
    IComponentFromTemplateDataProviderLFC createComponentDataProvider = dataProvider
        .createCreateComponentFromComponentTemplateDataProviderLFC(catalogTypeKey);

    createComponentDataProvider.setKatKey(catalogKey);

    ProKeyObj selProKey = null;
    if (selectedProKeys != null && !selectedProKeys.isEmpty()) {
      selProKey = selectedProKeys.get(0);
    }

    ComponentFromTemplateModel componentFromTemplate = new ComponentFromTemplateModel(createComponentDataProvider,
        locale, simpleDialog, getProjectKey(selProKey), catalogTypeKey, true, selProKey);
    // don't mark whole bridge as dirty, after dirty component template model
    componentFromTemplate.addModelListener(modelChangedEvent -> this.setDirty(false));
    this.resetEditingModel(componentFromTemplate);
  }

  /**
   * Uses the view's catalog key when set; otherwise loads the element and takes its catalog key.
   * Returns null when there is neither a catalog key nor an element.
   */
  private KatKeyObj getProjectKey(ProKeyObj selProKey) {
    KatKeyObj katKey = catalogKey;

    if (katKey == null && selProKey != null) {
      ProData proData = (ProData) dataProvider.load(selProKey);
      if (proData != null) {
        katKey = new KatKeyObj(proData.getProkatkeyi());
      }
    }
    return katKey;
  }

  /**
   * Expands compressed rows and keeps only keys with exactly two all-digit parts. "12,3" is kept,
   * while "12", "12,-1" and "a,3" are dropped. The result is a new mutable list, and null or empty
   * input yields an empty one.
   */
  protected List<ProKeyObj> toProKeyList(List<String> editedMasterObjects) {
    if (editedMasterObjects == null || editedMasterObjects.isEmpty()) {
      return new ArrayList<>();
    }
    LinkedHashSet<String> keys = new LinkedHashSet<>(editedMasterObjects);
    replaceCompressedItemsWithChildren(keys, basicDataLoader, selectedVariants);
    return keys.stream().map(k -> k.split(",")).filter(
        splits -> splits.length == 2 && splits[0].chars().allMatch(Character::isDigit)
            && splits[1].chars().allMatch(Character::isDigit))
        .map(splits -> ProKeyObj.toProKeyObj(splits[0], splits[1]))
        .collect(Collectors.toCollection(ArrayList::new));
  }

  @Override
  public IConfigurableUiItem getModelConfigurationId() {
    return ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_BRIDGE;
  }

  @Override
  public ConfigurableUiItem getToolbarConfigurationId() {
    return ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR;
  }

  /**
   * The dialog receives the expanded element keys of the current master selection and refreshes
   * the table when done.
   */
  private void showDocumentsGenerationDialog() {
    DocumentsGenerationDialog dialog = new DocumentsGenerationDialog(cursorFactory, masterAccessor,
        userSettingsAccessor, locale, catalogTypeKey, toProKeyList(getMasterSelection()));
    dialog.showDialog(this::refreshMasterData);
  }

  /**
   * Requires the right to create article assignments on every selected element. It uses the first
   * selected element for the project key, so it expects a non-empty selection. The dialog is shown
   * only with an element edit model in the details area and reloads its assigned articles
   * afterwards.
   */
  private void showSortAssignedArticlesDialog() {
    List<ProKeyObj> selectedElementKeys = getSelectedProKeys();

    if (!editElementDataProvider.getElementRightsChecker()
        .mayCreateArticleAssignment(selectedElementKeys.toArray(ProKeyObj[]::new))) {
      showNoPermissionWarning();
      return;
    }

    try {
      SortArticleElementAssignmentsDialog sortDialog = new SortArticleElementAssignmentsDialog(
          cursorFactory, masterAccessor);

      ArticleTableInitializationTO initializationTO = SortArticleElementAssignmentsDialog
          .createInitializationTO(selectedElementKeys, getProjectKey(selectedElementKeys.get(0)));

      if (detailsModel instanceof EditElementModel editModel && initializationTO != null) {
        sortDialog.showSortDialog(SortArticleElementAssignmentsDialog.createDataLoader(extendibleSession,
            user.getName(), cursorFactory, masterAccessor, initializationTO,
            ArtData.FIELDINFO[ARTICLE_FIELD_INDEX].getField()),
            () -> editModel.reloadAssignedArticles(false));
      }
    } catch (ComoException e) {
      Logger.APPLICATION.error(e);
    }
  }

  /**
   * Collects the chosen kind of asset assignments from the edit model, removes duplicate asset
   * keys, and navigates to DAM with a back link to PIM for this catalog type. Nothing happens
   * without an edit model, a chosen option or any assets.
   */
  private void openAssetsInDAM(PropertiesGroupActionEvent evt) {
    IMenuOption selected = evt.getAdditionalOption();

    if (editElementModel != null && selected != null) {

      try {

        List<MediaTO> allAssets = new ArrayList<>();

        if (PimElementToolbarConfigItem.ACTION_PIM_OPEN_FROM_ELE_IN_DAM.getId().equals(selected.getObjectId())) {
          allAssets.addAll(editElementModel.loadElementAssetAssignments());
        } else if (PimElementToolbarConfigItem.ACTION_PIM_OPEN_FROM_PRO_ELE_IN_DAM.getId()
            .equals(selected.getObjectId())) {
          allAssets.addAll(editElementModel.loadArticleElementAssetAssignments());
        }

        if (!allAssets.isEmpty() && navigationHelper != null) {
          List<BldKeyObj> assetKeys = allAssets.stream().map(asset -> new BldKeyObj(asset.getKey())).distinct()
              .toList();

          String urlBack = WebModuleURLTools.buildPIMBaseUrl(null, null, null, catalogTypeKey);
          String urlTo = WebModuleURLTools.buildDAMAssetUrl(null, null, null, catalogTypeKey, assetKeys,
              new WebModuleUrl("PIM", urlBack));

          navigationHelper.navigateInternal("DAM", urlTo);
        }

      } catch (Exception e) {
        String context = getSimpleName(this);
        logAndThrowRTException(context + " - Cannot open assets in DAM!", e);
      }

    }
  }

  /**
   * A selected split option opens the dialog in split mode; any other option, or none, opens merge
   * mode. The first selected element supplies the project key, so a selection is required.
   */
  private void showSplitMergeDialog(PropertiesGroupActionEvent evt) {
    IMenuOption selected = evt.getAdditionalOption();
    boolean isSplit = false;
    if (selected != null && PimElementToolbarConfigItem.ACTION_PIM_SPLIT_ITEM.getId().equals(selected.getId())) {
      isSplit = true;
    }
    SplitMergeDialog dialog = new SplitMergeDialog(cursorFactory, masterAccessor,
        getProjectKey(selectedProKeys.get(0)), toProKeyList(getMasterSelection()));
    dialog.showDialog(isSplit, this::refreshMasterData);
  }

  /**
   * The copy action toggles the assignment bridge. When the bridge is shown, the saved edit model
   * returns. Otherwise the current edit model is saved and the bridge replaces it. Any failure is
   * logged and rethrown unchecked.
   */
  private void toogleAssignmentBridge(PropertiesGroupActionEvent event) {
    try {
      removeSearchResult();
      if (this.detailsModel instanceof AssignmentModel) {
        resetEditingModel(oldEditingModel);
      } else {
        IRemotelyAccessedPEModel assignmentModel = createAssignmentModel();
        oldEditingModel = editElementModel;
        resetEditingModel(assignmentModel);
      }
    } catch (Exception e) {
      Logger.APPLICATION.error(e.getLocalizedMessage(), e);
      throw new ComoRuntimeException(e);
    }
  }

  /**
   * Errors while running the POS dialog are shown in an error dialog instead of being propagated.
   */
  private void generatePOSContent() {
    try {
      GeneratePOSContentDialog dialog = new GeneratePOSContentDialog(this);
      dialog.run();
    } catch (Exception e) {
      simpleDialog.showErrorDialog(e.getLocalizedMessage(), e);
    }
  }

  private void downloadPOSContent() {
    try {
      AbstractSimpleDialog.getInstance().showMessage("", "Sorry!!! Download is still not implemented.");
    } catch (Exception e) {
      simpleDialog.showErrorDialog(e.getLocalizedMessage(), e);
    }
  }

  /**
   * Offers reactivation for the selected elements that are inactive or marked for deletion. It
   * does nothing when none are, and every such element must pass the undelete check. A failed
   * check raises a ComoException that the outer catch logs and shows. On YES the status change
   * runs in a progress task and the table is rebuilt.
   */
  private void activateElements(PropertiesGroupActionEvent event) {
    try {
      List<ProKeyObj> elementKeys = toProKeyList(getMasterSelection());
      List<ProKeyObj> selectKeys = dataProvider.getElementsInStatus(elementKeys,
          Set.of(ElementDeletionStatusEnum.Inactive, ElementDeletionStatusEnum.MarkedForDeletion));
      if (selectKeys.isEmpty()) {
        return;
      }

      ElementRightsChecker rightsChecker = masterAccessor.getRightsChecker().createElementRightsChecker();
      for (ProKeyObj proKey : selectKeys) {
        boolean may = rightsChecker.mayUndeleteElement(proKey);
        if (!may) {
          throw new ComoException(CMResourceMgr.getInstance(masterAccessor.getLocale())
              .getText(ErrorTypeResId.NO_PERMISSION), ErrorType.NO_PERMISSION);
        }
      }

      PropertiesGroup group = new PropertiesGroup(GROUP_ACTIVATE_ELEMENT);
      group.setLayoutGroup(true);
      group.setHorizontalVertical(true);
      group.setUseSpacingBetweenItems(true);

      group
          .addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(ActiveElementResId.ActiveElementDlg_info1_active.name()),
              getResourceMgr().getText(ActiveElementResId.ActiveElementDlg_info1_active)));

      final ITypedPropertyData<Boolean> inAllVariantsData = FACTORY
          .createBooleanData(DefaultPropertyId.valueOf(ActiveElementResId.ActiveElementDlg_checkbox1_active.name()));
      inAllVariantsData.setValue(false);
      inAllVariantsData.setDefaultName(getResourceMgr().getText(ActiveElementResId.ActiveElementDlg_checkbox1_active));
      group.addPropertyData(inAllVariantsData);

      // CheckboxUnplaceComponents

      final ITypedPropertyData<Boolean> unplaceData = FACTORY
          .createBooleanData(DefaultPropertyId.valueOf(CopyElementResId.CheckboxUnplaceComponents.name()));
      unplaceData.setValue(false);
      unplaceData.setDefaultName(getResourceMgr().getText(CopyElementResId.CheckboxUnplaceComponents));
      group.addPropertyData(unplaceData);

      simpleDialog.showCustomDialog(getResourceMgr().getText(OperationsResId.ActivatingElementsTask), group,
          AbstractSimpleDialog.YES_NO, type -> {
            if (IPEDialog.ButtonId.YES.equals(type)) {

              Runnable elementsTask = () -> {
                try {
                  Boolean inAllVariannts = inAllVariantsData.getValue();
                  Boolean unplace = unplaceData.getValue();
                  dataProvider.setElementsStatus(selectKeys, ElementDeletionStatusEnum.Active, inAllVariannts,
                      unplace);
                  createTable();
                } catch (ComoException e) {
                  Logger.APPLICATION.error(e);
                  simpleDialog.showMessage(getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);
                }
              };

              simpleDialog.showProgressDialog(getResourceMgr().getText(OperationsResId.ActivatingElementsTask),
                  getResourceMgr().getText(OperationsResId.ActivatingElementsTask), null, elementsTask);
            }
          }, configurationAccessor);

    } catch (Exception e) {
      Logger.APPLICATION.error(e);
      simpleDialog.showMessage(getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);

    }
  }

  /**
   * Offers deactivation only for active selected elements, checking the deactivate right once for
   * all of them. Components are never unplaced here, unlike in activation.
   */
  private void deactivateElements(PropertiesGroupActionEvent event) {
    try {
      List<ProKeyObj> elementKeys = toProKeyList(getMasterSelection());
      List<ProKeyObj> selectKeys = dataProvider.getElementsInStatus(elementKeys,
          Set.of(ElementDeletionStatusEnum.Active));
      if (selectKeys.isEmpty()) {
        return;
      }

      // hard logical check for all..
      ElementRightsChecker rightsChecker = masterAccessor.getRightsChecker().createElementRightsChecker();

      if (!rightsChecker.mayDeactivateElements(selectKeys.toArray(ProKeyObj[]::new), false)) {
        throw new ComoException(CMResourceMgr.getInstance(masterAccessor.getLocale())
            .getText(ErrorTypeResId.NO_PERMISSION), ErrorType.NO_PERMISSION);
      }

      PropertiesGroup group = new PropertiesGroup(GROUP_DEACTIVATE_ELEMENT);
      group.setLayoutGroup(true);
      group.setHorizontalVertical(true);
      group.setUseSpacingBetweenItems(true);

      group.addPropertyData(
          FACTORY.createLabelData(DefaultPropertyId.valueOf(ActiveElementResId.ActiveElementDlg_info1_Deactive.name()),
              getResourceMgr().getText(ActiveElementResId.ActiveElementDlg_info1_Deactive)));

      final ITypedPropertyData<Boolean> inAllVariantsData = FACTORY
          .createBooleanData(DefaultPropertyId.valueOf(ActiveElementResId.ActiveElementDlg_checkbox1_Deactive.name()));
      inAllVariantsData.setValue(false);
      inAllVariantsData
          .setDefaultName(getResourceMgr().getText(ActiveElementResId.ActiveElementDlg_checkbox1_Deactive));
      group.addPropertyData(inAllVariantsData);

      simpleDialog.showCustomDialog(getResourceMgr().getText(OperationsResId.DeactivatingElementsTask), group,
          AbstractSimpleDialog.YES_NO, type -> {
            if (IPEDialog.ButtonId.YES.equals(type)) {

              Runnable elementsTask = () -> {
                try {
                  Boolean inAllVariannts = inAllVariantsData.getValue();
                  boolean unplace = false;
                  dataProvider.setElementsStatus(selectKeys, ElementDeletionStatusEnum.Inactive, inAllVariannts,
                      unplace);
                  createTable();
                } catch (ComoException e) {
                  Logger.APPLICATION.error(e);
                  simpleDialog.showMessage(getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);
                }
              };

              simpleDialog.showProgressDialog(getResourceMgr().getText(OperationsResId.DeactivatingElementsTask),
                  getResourceMgr().getText(OperationsResId.DeactivatingElementsTask), null, elementsTask);
            }
          }, configurationAccessor);

    } catch (Exception e) {
      Logger.APPLICATION.error(e);
      simpleDialog.showMessage(getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);

    }
  }

  /**
   * Builds the assignment bridge for the first selected element, or for none, sharing the view's
   * variant info accessor, cache and session. Its changes clear the dirty flag.
   */
  private IRemotelyAccessedPEModel createAssignmentModel() {
    ProKeyObj proKey = null;
    List<ProKeyObj> selProKeys = getSelectedProKeys();
    if (!selProKeys.isEmpty()) {
      proKey = selProKeys.get(0);
    }
    AssignmentModel model = new AssignmentModel(this, catalogTypeKey, simpleDialog, userSettingsAccessor,
        cursorFactory, masterAccessor, new PlaceholderDataProviderCursorFactory(cursorFactory), user, restServiceUrl,
        catalogKey, proKey, locale, dataProvider.getPreferencesHolder(), variantInfoAccessor, cache, extendibleSession);
    model.addModelListener(e -> setDirty(false));
    return model;
  }

  /**
   * A drop comes from the component template table when the first dragged item is a
   * StructuredDataTO. Its key or its additional information must contain the KypData table name.
   */
  private boolean isComponentTemplateTable(List<ProKeyObj> proKeys, List<ITransferObject> sourceItems) {
    return (proKeys != null && sourceItems != null) && (!proKeys.isEmpty() && !sourceItems.isEmpty())
        && sourceItems.get(0) instanceof StructuredDataTO structuredDataTO
        && (structuredDataTO.getKey().contains(KypData.TABLEINFO.getTable())
            || structuredDataTO.getAdditionalInformation() != null && structuredDataTO.getAdditionalInformation()
                .contains(KypData.TABLEINFO.getTable()));
  }

  /**
   * While the assignment bridge is shown it supplies all groups itself, and the parent group id is
   * ignored.
   */
  @Override
  public List<PropertiesGroup> getGroups(String parentGroupId) {
    if (detailsModel instanceof AssignmentModel) {
      return detailsModel.getGroups(null);
    }
    return super.getGroups(parentGroupId);
  }

  public IMasterAccessor getMasterAccessor() {
    return masterAccessor;
  }

  public KtyKeyObj getCatalogTypeKey() {
    return catalogTypeKey;
  }

  public KatKeyObj getCatalogKey() {
    return catalogKey;
  }
}
