/*
 * Builds and drives the toolbar of the prelayout whiteboard view. The constructor creates each
 * action once, registers most of them by id in a lookup map, and then places them into six groups
 * (back, file, layout, view, actions, zoom slider), some of them only when prelayout settings
 * allow it. Each action created here reports clicks to one shared listener, which routes through
 * processAction and executeAction to a do... handler chosen by the action's config item and the
 * clicked menu option id. The handlers mostly delegate to the shared view model, often asking
 * first in a confirm dialog whether unsaved layout changes should be saved. refresh recomputes
 * enabled and visible states from the selection context, layout mode and lock state, and init
 * hands the groups built in the constructor to the view model's toolbar.
 */
package com.drasalor.lago.views.whiteboard.prelayout.views;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelDataProviderLFC;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.controllers.RemoveSelectedDocumentsController;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupSliderAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.SliderPropertiesGroupAction;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.whiteboard.common.WhiteboardUserSettings;
import com.drasalor.lago.views.whiteboard.common.WhiteboardViewEnum;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutFactory;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutDocument;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutDocumentController;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutView;
import com.drasalor.lago.views.whiteboard.prelayout.model.WhiteboardPrelayoutViewToolbarModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * The toolbar for the prelayout tool.
 */
public class WhiteboardPrelayoutViewToolbar extends WhiteboardPrelayoutView
{
    /**
     * Model for toolbar
     */
    private final WhiteboardPrelayoutViewToolbarModel prelayoutToolbarModel;

    // Constants
    private static final String TOOLBAR_BACK = "GROUP_BUTTONS_WHITEBOARD_DOCS";
    /**
     * Group ids passed to createButtonGroup. TOOLBAR_LAYOUT and TOOLBAR_VIEW are also the keys
     * used when reading selected menu options back in createUserSettingsToolbarLayout and
     * createUserSettingsToolbarView, so the id of a group and the id used for that lookup must
     * stay the same string.
     */
    private static final String TOOLBAR_FILE = "ACTION_SET_FILE";
    private static final String TOOLBAR_LAYOUT = "ACTION_SET_LAYOUT";
    private static final String TOOLBAR_VIEW = "ACTION_SET_VIEW";
    private static final String TOOLBAR_ACTIONS = "ACTION_SET_ACTIONS";
    /**
     * Group holding only the zoom slider; like the back group it is created without a title
     * resource.
     */
    private static final String TOOLBAR_SLIDER = "GROUP_SLIDER";
    // 100 represents on worksheets the normal presentation
    private static final int ZOOM_FACTOR = 100;
    /**
     * Object id of the single placeholder option that the pickup components menu gets when no
     * pickup configurations are set; the visible label comes from a resource text, and this id is
     * what reaches componentPickup when that option is clicked.
     */
    private static final String DEFAULT_TEXT_PICKUP_COMPONENTS = "ActionPickupComponentNoConfigurationsText"; //$NON-NLS-1$
    /**
     * Key under which getButtonPreviewJobWithOptions stores the progress text for the hires
     * thumbnail task in the view model; public, so code outside this class can look the text up
     * under the same key.
     */
    public static final String TEXT_ID_PROGRESS_TEXT_REFRESH_HIRES_THUMBNAILS = "TEXT_ID_PROGRESS_TEXT_REFRESH_HIRES_THUMBNAILS";
    /**
     * Radio group id shared by the three push-away options, which puts them into one group so that
     * one of them counts as the chosen mode.
     */
    public static final String RADIO_GROUPID_ADJUST_RASTER_FIELDS = "GroupAdjustRasterFields";
    /**
     * Radio group id shared by the "all" option and the numbered options of the max horizontal
     * documents menu.
     */
    public static final String RADIO_GROUPID_MAX_HOR_DOCUMENTS = "MaxHorizontalDocuments";
    /**
     * Highest numbered option of the max horizontal documents menu. With 5,
     * createButtonChooseMaxHorizontalDocsWithOptions builds six options: "all" with id "0" and the
     * ids "1" to "5".
     */
    public static final int MAX_HORIZONTAL_DOCUMENT_COUNT = 5;

    /**
     * Dialog button listener executed on confirm dialog after the user has chosen if they want to save the changes.
     */
    private final AbstractSimpleDialog.IButtonClickListener saveBeforeRemoveDocumentsFromView;

    /**
     * One listener instance for all actions, a method reference to handleActionItemClick created
     * once in the constructor. refreshUnplaceAction removes and re-adds it, which only works with
     * the same object, because each evaluation of this::handleActionItemClick yields a new
     * instance.
     */
    private final IPEActionListener<PropertiesGroupActionEvent> valueChangeListener;

	/**
	 * Options the unplace button offers in raster mode. initializeUnplaceMenuOptions fills the
	 * list once, and the first refreshUnplaceAction with a UIC model trims it to the options
	 * visible in the toolbar configuration.
	 */
	private final List<IMenuOption> pageLayoutModeRemoveRasterFieldsMenuOptions;
	/**
	 * Options the unplace button offers in every layout mode other than raster; filled and trimmed
	 * like the raster list.
	 */
	private final List<IMenuOption> unplaceMenuOptions;
	/**
	 * Becomes true on the first refreshUnplaceAction that passes its guard, so both option lists
	 * are filtered by the visible options only once per toolbar instance.
	 */
	private boolean unplaceMenuOptionsAdjusted = false;

    /**
     * Map to store the different toolbar actions. The assignment of the action is is done by the action ID. In the map the key is the action ID and the value is the action itself.
     */
    private final Map<String, IPropertiesGroupAction> toolbarActions;

    // Group with the back button
    private PropertiesGroupActionSet groupBack;
    private IPropertiesGroupAction actionBackToDocumentList;

    // Actions for special handling of the prelayout editor in connection of files
    private PropertiesGroupActionSet groupFile;
    /**
     * All action fields are assigned in initActions before any group initializer runs; refresh,
     * getAllActions and the public getters read them directly.
     */
    private IPropertiesGroupAction actionRemoveFromView;
    private IPropertiesGroupAction actionSaveLayoutChanges;
    private IPropertiesGroupAction actionPrintDocumentLayout;
    private IPropertiesGroupAction actionSaveDocumentLayoutAndCreateDocumentPreview;
    private IPropertiesGroupAction actionCompressSelectedDocuments;
    private IPropertiesGroupAction actionSynchronizeDocuments;
    private IPropertiesGroupAction actionSetMyJobsToDoneForSelectedDocuments;

    // Actions for prelayout
    private PropertiesGroupActionSet groupLayout;
    /**
     * Undo and redo stay enabled only while the command queue reports mayUndo and mayRedo, as set
     * in refreshToolbarGroupThree.
     */
    private IPropertiesGroupAction actionUndo;
    private IPropertiesGroupAction actionRedo;
    private IPropertiesGroupAction actionApplyPageLayout;
    /**
     * The unplace action whose option list refreshUnplaceAction switches between the raster and
     * the non-raster list according to the layout mode.
     */
    private IPropertiesGroupAction actionUnplace;
    private IPropertiesGroupAction actionSplitRasterField;
    private IPropertiesGroupAction actionResequenceRasterfields;
    private IPropertiesGroupAction actionSplitOrMergeElement;
    private IPropertiesGroupAction actionPushAwayRasterFields;

    // Actions for editing of the prelayout area on the worksheet
    private PropertiesGroupActionSet groupView;
    private IPropertiesGroupAction actionReload;
    private IPropertiesGroupAction actionDisplayVariantsHorizontallyOrVertically;
    private IPropertiesGroupAction actionSetMaxCountOfAdjacentDocuments;

    // Additional actions as special components assignments
    private PropertiesGroupActionSet groupActions;
    private IPropertiesGroupAction actionSelectAllRasterFields;
    private IPropertiesGroupAction actionNavigateToPIM;
    private IPropertiesGroupAction actionEditComponentTextInTextEditor;
    private IPropertiesGroupAction actionPickupView;
    private IPropertiesGroupAction actionCreateElement;
    private IPropertiesGroupAction actionPickupComponents;
    private IPropertiesGroupAction actionSaveArticleAssignmentSetupToExternalPromotionPlanningSystem;
    private IPropertiesGroupAction actionReplaceAssetInSelectedImageComponent;
    private IPropertiesGroupAction actionCreateAssetOrders;

    // Zoom Slider
    private PropertiesGroupActionSet groupSlider;
    /**
     * Zoom slider; its value is a percentage that getCurrentSliderZoomFactor divides by
     * ZOOM_FACTOR and that doHandleSliderChange stores in the user settings.
     */
    private IPropertiesGroupSliderAction actionSlider;

    /**
     * ctor
     * @param prelayoutViewModel
     */
    public WhiteboardPrelayoutViewToolbar(final WhiteboardPrelayoutViewModel prelayoutViewModel)
    {
        super(prelayoutViewModel);
        // Reads the prelayoutViewModel field after super(...) has run, so the toolbar model wraps
        // the same view model as the rest of this class.
        this.prelayoutToolbarModel = new WhiteboardPrelayoutViewToolbarModel(this.prelayoutViewModel);
        // Kept as a field so doRemoveDocument can hand one listener object to the confirm dialog;
        // the dialog's answer then reaches saveBeforeRemoveDocumentsFromView.
        this.saveBeforeRemoveDocumentsFromView = this::saveBeforeRemoveDocumentsFromView;
		// Both lists must exist before initActions, because getButtonUnplaceWithOptions fills them
		// and gives the non-raster list to the unplace action.
		this.pageLayoutModeRemoveRasterFieldsMenuOptions = new ArrayList<>();
		this.unplaceMenuOptions = new ArrayList<>();

        this.toolbarActions = new HashMap<>();
        // Must be assigned before initActions: createAction and every ...WithOptions builder
        // attach this listener, and at this point in the constructor an unassigned final field
        // still reads as null.
        this.valueChangeListener = this::handleActionItemClick;
        // Order matters: initActions creates every action, and each initToolbarGroup... only adds
        // already created fields to its group, so running a group initializer first would add null
        // entries.
        this.initActions();
        this.initToolbarGroupBack();
        this.initToolbarGroupFile();
        this.initToolbarGroupLayout();
        this.initToolbarGroupView();
        this.initToolbarGroupActions();
        this.initToolbarGroupSlider();
    }

    /**
     * Creates the toolbar actions and registers them by their IDs.
     */
    private void initActions()
    {
        // The back button is built from EControls instead of a toolbar config item; processAction
        // matches its id and calls doStepBack before executeAction is reached.
        this.actionBackToDocumentList = this.createAction(EControls.BUTTON_BACK.getId(), EControls.BUTTON_BACK.getStyle(), PreLayoutViewResId.ActionBackToDocumentListView,
                this.valueChangeListener);
        this.toolbarActions.put(EControls.BUTTON_BACK.getId(), this.actionBackToDocumentList);

        // Plain buttons are created directly with the shared listener; actions that carry a menu
        // of options come from the builder methods further down, which attach the listener
        // themselves.
        this.actionRemoveFromView = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REMOVE_DOCUMENT, false, true, this.valueChangeListener);
        this.actionSaveLayoutChanges = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE, false, false, this.valueChangeListener);
        // Print and preview builders also read settings and store progress text in the view model,
        // so these calls depend on the view model being set.
        this.actionPrintDocumentLayout = this.getButtonPrintWithOptions();
        this.actionSaveDocumentLayoutAndCreateDocumentPreview = this.getButtonPreviewJobWithOptions();
        this.actionCompressSelectedDocuments = this.createButtonCompressDocuments();
        this.actionSynchronizeDocuments = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SYNCHRONIZE_DOCUMENTS, false, false, this.valueChangeListener);
        this.actionSetMyJobsToDoneForSelectedDocuments = this.createButtonJobsDone();
        // Each action is registered under its config item id, the string getAction expects. The
        // open-in menu is stored under ACTION_WHITEBOARD_OPEN_IN_PIM_MENU, the id its builder
        // gives the action.
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REMOVE_DOCUMENT.getId(), this.actionRemoveFromView);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE.getId(), this.actionSaveLayoutChanges);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PRINT.getId(), this.actionPrintDocumentLayout);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB.getId(), this.actionSaveDocumentLayoutAndCreateDocumentPreview);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_COMPRESS_DOCUMENTS.getId(), this.actionCompressSelectedDocuments);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SYNCHRONIZE_DOCUMENTS.getId(), this.actionSynchronizeDocuments);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE.getId(), this.actionSetMyJobsToDoneForSelectedDocuments);

        this.actionUndo = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNDO, false, true, this.valueChangeListener);
        this.actionRedo = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REDO, false, true, this.valueChangeListener);
        // Apply page layout and split come with option menus; the option chosen decides which
        // applyPageLayout flags or which split direction is used.
        this.actionApplyPageLayout = this.getButtonApplyPageLayoutWithOptions();
        this.actionSplitRasterField = this.getButtonSplitWithOptions();
        this.actionResequenceRasterfields = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_RESEQUENCING_RASTERFIELDS, false, false,
                this.valueChangeListener);
        this.actionSplitOrMergeElement = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_ELEMENT, false, false, this.valueChangeListener);
        this.actionPushAwayRasterFields = this.getButtonAdjustRasterFieldsWithOptions();
        // Building the unplace action also fills both unplace option lists through
        // initializeUnplaceMenuOptions.
        this.actionUnplace = this.getButtonUnplaceWithOptions();
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNDO.getId(), this.actionUndo);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REDO.getId(), this.actionRedo);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_APPLY_PAGE_LAYOUT.getId(), this.actionApplyPageLayout);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_RASTERFIELD.getId(), this.actionSplitRasterField);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_RESEQUENCING_RASTERFIELDS.getId(), this.actionResequenceRasterfields);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_ELEMENT.getId(), this.actionSplitOrMergeElement);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS.getId(), this.actionPushAwayRasterFields);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNPLACE.getId(), this.actionUnplace);

        // The reload button and the direction toggle are later enabled only while document
        // controllers are loaded, see refreshToolbarGroupFour.
        this.actionReload = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REFRESH_ALL, false, true, this.valueChangeListener);
        // Built by the factory as a toggle and preselected from the view model's
        // horizontal/vertical flag, so the toggle starts in the state the content view uses.
        this.actionDisplayVariantsHorizontallyOrVertically = this.createActionLayoutVariantsHorizontallyVertically();
        this.actionSetMaxCountOfAdjacentDocuments = this.createButtonChooseMaxHorizontalDocsWithOptions();
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REFRESH_ALL.getId(), this.actionReload);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_VARIANTS_DIRECTION.getId(), this.actionDisplayVariantsHorizontallyOrVertically);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CHOOSE_MAX_HORIZONTAL_DOCUMENTS.getId(), this.actionSetMaxCountOfAdjacentDocuments);

        // Actions of the fifth group; some of them are only added to the group when a setting
        // allows it, but all are created and registered here.
        this.actionSelectAllRasterFields = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SELECT_ALL_RASTER_FIELDS, false, true, this.valueChangeListener);
        this.actionNavigateToPIM = this.createButtonOpenInWithOptions();
        this.actionEditComponentTextInTextEditor = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_WEB_TEXT, false, false, this.valueChangeListener);
        this.actionPickupView = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_PICKUP_VIEW, false, false, this.valueChangeListener);
        this.actionCreateElement = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_ELEMENT, false, false, this.valueChangeListener);
        // The pickup menu gets one option per configured pickup configuration, or a single
        // placeholder option when none are set.
        this.actionPickupComponents = this.createActionPickupComponentsWithOptions();
        this.actionSaveArticleAssignmentSetupToExternalPromotionPlanningSystem = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE_TO_MENARDS, false, true,
                this.valueChangeListener);
        this.actionReplaceAssetInSelectedImageComponent = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_REPLACE_ASSET_IN_COMPONENT, false, false,
                this.valueChangeListener);
        this.actionCreateAssetOrders = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSET_ORDERS, false, false, this.valueChangeListener);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SELECT_ALL_RASTER_FIELDS.getId(), this.actionSelectAllRasterFields);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM_MENU.getId(), this.actionNavigateToPIM);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_WEB_TEXT.getId(), this.actionEditComponentTextInTextEditor);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_PICKUP_VIEW.getId(), this.actionPickupView);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_ELEMENT.getId(), this.actionCreateElement);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PICKUP_COMPONENT.getId(), this.actionPickupComponents);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE_TO_MENARDS.getId(), this.actionSaveArticleAssignmentSetupToExternalPromotionPlanningSystem);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_REPLACE_ASSET_IN_COMPONENT.getId(), this.actionReplaceAssetInSelectedImageComponent);
        this.toolbarActions.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSET_ORDERS.getId(), this.actionCreateAssetOrders);

        // The slider is registered under "zoomPreviewSlider", the literal createSliderAction gives
        // it and processAction compares against; all three must stay identical for slider events
        // to reach doHandleSliderChange.
        this.actionSlider = this.createSliderAction();
        this.toolbarActions.put("zoomPreviewSlider", this.actionSlider);
    }

    /**
     * Initialize the toolbar group with the back button.
     */
    private void initToolbarGroupBack()
    {
        // The back group has only the back button and no title resource.
        this.groupBack = this.createButtonGroup(TOOLBAR_BACK);

        this.groupBack.addAction(this.actionBackToDocumentList);
    }

    /**
     * Initialize the toolbar group for saving operations and deleting operations.
     */
    private void initToolbarGroupFile()
    {
        // File group: the actions are added in this order, which is the order the group holds them
        // in.
        this.groupFile = this.createButtonGroup(TOOLBAR_FILE, PreLayoutViewResId.ActionSetFile);

        this.groupFile.addAction(this.actionRemoveFromView);
        this.groupFile.addAction(this.actionSaveLayoutChanges);
        this.groupFile.addAction(this.actionPrintDocumentLayout);
        this.groupFile.addAction(this.actionSaveDocumentLayoutAndCreateDocumentPreview);
        // The compression button is added only when the setting makes it visible; the action is
        // still created and registered in toolbarActions in either case.
        if(this.prelayoutSettings.isCompressionVisible()) {
            this.groupFile.addAction(this.actionCompressSelectedDocuments);
        }

        this.groupFile.addAction(this.actionSynchronizeDocuments);
        this.groupFile.addAction(this.actionSetMyJobsToDoneForSelectedDocuments);
    }

    /**
     * Initialize the toolbar group for the structure editing operations.
     */
    private void initToolbarGroupLayout()
    {
        this.groupLayout = this.createButtonGroup(TOOLBAR_LAYOUT, PreLayoutViewResId.ActionSetLayout);

        this.groupLayout.addAction(this.actionUndo);
        this.groupLayout.addAction(this.actionRedo);
        this.groupLayout.addAction(this.actionApplyPageLayout);
        this.groupLayout.addAction(this.actionSplitRasterField);
        this.groupLayout.addAction(this.actionUnplace);
        // Resequencing is offered only when it is enabled and raster field numbers are not kept in
        // sync by size.
        if (this.prelayoutSettings.isResequencingRasterFields() && !this.prelayoutSettings.isSyncRasterFieldNumberBySize()) {
            this.groupLayout.addAction(this.actionResequenceRasterfields);
        }
        // The split or merge element button is added only when the setting makes it visible.
        if (this.prelayoutSettings.isElementSplitVisible()) {
            this.groupLayout.addAction(this.actionSplitOrMergeElement);
        }

        // The push-away button is always added here; refreshToolbarGroupThree then shows it only
        // in raster mode.
        this.groupLayout.addAction(this.actionPushAwayRasterFields);
    }

    /**
     * Initialize the toolbar group for editing of the worksheets.
     */
    private void initToolbarGroupView()
    {
        // View group: reload, variants direction and the max horizontal documents menu, added
        // unconditionally.
        this.groupView = this.createButtonGroup(TOOLBAR_VIEW, PreLayoutViewResId.ActionSetView);

        this.groupView.addAction(this.actionReload);
        this.groupView.addAction(this.actionDisplayVariantsHorizontallyOrVertically);
        this.groupView.addAction(this.actionSetMaxCountOfAdjacentDocuments);
    }

    /**
     * Initialize the toolbar group for additional actions of special components.
     */
    private void initToolbarGroupActions()
    {
        this.groupActions = this.createButtonGroup(TOOLBAR_ACTIONS, PreLayoutViewResId.ActionSetActions);

        this.groupActions.addAction(this.actionSelectAllRasterFields);
        // The open-in menu is added only when opening in PIM is enabled in the settings.
        if(this.prelayoutSettings.isOpenInPIMEnabled())
        {
            this.groupActions.addAction(this.actionNavigateToPIM);
        }
        this.groupActions.addAction(this.actionEditComponentTextInTextEditor);
        // The asset order button is added in every mode; refreshToolbarGroupFive makes it visible
        // only in assignment mode.
        this.groupActions.addAction(this.actionCreateAssetOrders);
        if(this.prelayoutSettings.isShowPickupViewEnabled())
        {
            this.groupActions.addAction(this.actionPickupView);
        }
        this.groupActions.addAction(this.actionCreateElement);
        // The button that saves the article assignment setup to the external promotion planning
        // system is added only when the matching customer flag in the settings is set.
        if (this.prelayoutSettings.isCustomerMenards()) {
            this.groupActions.addAction(this.actionSaveArticleAssignmentSetupToExternalPromotionPlanningSystem);
        }
        this.groupActions.addAction(this.actionPickupComponents);
        this.groupActions.addAction(this.actionReplaceAssetInSelectedImageComponent);
    }

    /**
     * Initialize the zoom slider for the prelayout.
     */
    private void initToolbarGroupSlider()
    {
        // The slider group holds only the zoom slider.
        this.groupSlider = this.createButtonGroup(TOOLBAR_SLIDER);
        this.groupSlider.addAction(this.actionSlider);
    }

    /**
     * Create a new action to enlarge the shown area of the prelayout based on the slider element.
     * @return A <code>IPropertiesGroupSliderAction</code> object.
     */
    private IPropertiesGroupSliderAction createSliderAction()
    {
        // The slider starts at the zoom value persisted for the prelayout view in the user
        // settings; doHandleSliderChange writes the new value back, so the next slider built here
        // starts at the last zoom used.
        IPropertiesGroupSliderAction slider = super.createSliderAction("zoomPreviewSlider", ActionsResId.Zoom_tooltiptext);
        final WhiteboardUserSettings userSettings = this.prelayoutManager.getUserSettings();
        int zoomValue = userSettings.getZoomValue(WhiteboardViewEnum.PRELAYOUT);
        slider.setValue(zoomValue);
        slider.addListener(this.valueChangeListener);
        return slider;
    }

    /**
     * Create the action to determine if document should shown horizontally or vertically.
     * @return A object of the type <code>IPropertiesGroupAction</code>
     */
    private IPropertiesGroupAction createActionLayoutVariantsHorizontallyVertically()
    {
        // The toggle is preselected from the view model, and createUserSettingsToolbarView later
        // reads the toggle's selection back through isActionSelected.
        IPropertiesGroupAction action = WhiteboardPrelayoutFactory.createToggleAction(this.prelayoutManager, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_VARIANTS_DIRECTION);
        action.setSelected(this.prelayoutViewModel.isHorizontalVertical());
        action.addListener(this.valueChangeListener);
        return action;
    }

    /**
     * Handle the action after the dialog was shown to check the changes on the worksheet.
     * @param buttonId The ID of the selected dialog button.
     */
    private void saveBeforeRemoveDocumentsFromView(final IPEDialog.ButtonId buttonId)
    {
        // Only OK proceeds: the layout is saved first and the documents are removed afterwards.
        // CANCEL, any other button or null leaves both the unsaved changes and the documents
        // untouched; a ComoException from removeDocuments is only logged and shows no dialog.
        if (null != buttonId && buttonId == IPEDialog.ButtonId.OK)
        {
            this.prelayoutViewModel.saveLayout(false);
            try
            {
                this.removeDocuments();
            }
            catch (ComoException ce)
            {
                Logger.APPLICATION.error(ce);
            }
        }
    }

    /**
     * Method can be used of the creation of a toolbar button.
     * @param group The group were the button should be added.
     * @param buttonId The id of the button to create.
     */
    protected void addButtonToGroup(final PropertiesGroupActionSet group, final EControls buttonId)
    {
        // The new action gets the shared listener and goes into the group, but it is not put into
        // toolbarActions, so getAction does not find it.
        IPropertiesGroupAction propertieAction = this.createAction(buttonId);
        propertieAction.addListener(this.valueChangeListener);
        group.addAction(propertieAction);
    }

    /**
     * Method can be used for adding already created actions.
     *
     * @param group The group were the action should be added.
     * @param propertiesAction The action oject.
     */
    protected void addActionToGroup(final PropertiesGroupActionSet group, final IPropertiesGroupAction propertiesAction)
    {
        // Adds the shared listener to an action built elsewhere and places it into the group; the
        // action is not registered in toolbarActions.
        propertiesAction.addListener(this.valueChangeListener);
        group.addAction(propertiesAction);
    }

    /**
     * Method for the creation of a new action to add it to a given group.
     * @param group The group for the new button.
     * @param item The configuration item of the button, including the id and ToolTipMessage of the button.
     * @param configurableOption
     */
    protected void addButtonToGroup(final PropertiesGroupActionSet group, final WhiteboardLayoutToolbarConfigItem item, final boolean configurableOption, final boolean enabled)
    {
        // Like the EControls variant, but the action comes from a toolbar config item with the
        // given flags; it is not registered in toolbarActions either.
        IPropertiesGroupAction propertieAction = this.createAction(item, configurableOption, enabled);
        propertieAction.addListener(this.valueChangeListener);
        group.addAction(propertieAction);
    }

    /**
     * Handles the answer of the save confirm dialog shown when leaving the prelayout.
     *
     * @param buttonId The id of the clicked button (yes, no, cancel)
     */
    private void confirmButtonClicked(final IPEDialog.ButtonId buttonId)
    {
        try
        {
            // buttonId must not be null, because a switch on a null enum value throws
            // NullPointerException before any case runs.
            switch (buttonId)
            {
                // OK and YES save before stepping back; NO steps back and leaves the changes
                // unsaved; CANCEL and any other button keep the user in the prelayout. The
                // step-back function is called here without the null check doStepBack makes.
                case OK:
                case YES:
                    this.prelayoutViewModel.saveChanges();
                    this.prelayoutManager.getStepBackFunction().call();
                    break;
                case NO:
                    this.prelayoutManager.getStepBackFunction().call();
                    break;
                case CANCEL:
                default:
                    break;
            }
        }
        catch (ComoException e)
        {
            // A ComoException from saving or stepping back is only logged, so the user stays in
            // the view without a message.
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Method to collect the settings for the selected toolbar options.
     * Note: At the moment only the selection for the menu option "Push Away rasterfields in a field set"
     *       will be stored.
     */
    private Map<String, String> createUserSettingsToolbarLayout()
    {
        final Map<String, String> settings = new HashMap<>();

        // At most one option of the push-away radio group is expected to be selected. If the count
        // is not exactly one, the key is left out of the map, for example when no option was read
        // back; with PushAwayMode.ALL chosen the map holds the adjust id mapped to ALL's value.
        final String adjustRasterFields = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS.getId();
        final List<IMenuOption> selectedOptions = this.getSelectedOptions(TOOLBAR_LAYOUT, adjustRasterFields);
        if (1 == selectedOptions.size())
        {
            settings.put(adjustRasterFields, selectedOptions.get(0).getObjectId());
        }

        return settings;
    }

    /**
     * Collects the view group's user settings under the config item ids of the variants direction
     * toggle and the max horizontal documents menu.
     */
    private Map<String, String> createUserSettingsToolbarView()
    {
        final Map<String, String> settings = new HashMap<>();

        final String variantsDirection = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_VARIANTS_DIRECTION.getId();
        // The direction toggle is stored as "true" or "false", taken from the selection state of
        // the action in the view group.
        settings.put(variantsDirection, String.valueOf(this.prelayoutViewModel.isActionSelected(TOOLBAR_VIEW, variantsDirection)));

        final WhiteboardLayoutToolbarConfigItem chooseMaxHorizontalDocuments = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CHOOSE_MAX_HORIZONTAL_DOCUMENTS;
        final List<IMenuOption> selectedOptions = this.getSelectedOptions(TOOLBAR_VIEW, chooseMaxHorizontalDocuments.getId());
        // As in the layout settings, the chosen option's object id is stored only when exactly one
        // is selected, for example "3" after picking the option for at most three documents, or
        // "0" for "all".
        if (1 == selectedOptions.size())
        {
            settings.put(chooseMaxHorizontalDocuments.getId(), selectedOptions.get(0).getObjectId());
        }

        return settings;
    }

    /**
     * Collects the user settings of the layout and view toolbar groups.
     */
    @Override
    public Map<String, String> createUserSettings()
    {
        // The layout and view maps use the keys of different config items, so merging them with
        // putAll loses no entry.
        final HashMap<String,String> settings = new HashMap<>();
        settings.putAll(this.createUserSettingsToolbarLayout());
        settings.putAll(this.createUserSettingsToolbarView());
        return settings;
    }

    /**
     * Handles new action when select "apply pagelayout".
     */
    private void doApplyPageLayout(final String actionId)
    {
        // Both option branches follow the same flow and differ only in the flags given to
        // applyPageLayout: (false, false, true) for the plain option and (true, false, false) when
        // element layouts are enforced. An id that matches neither option, such as the button's
        // own id when no option was chosen and it equals neither, does nothing.
        final ResourceMgr resourceMgr = this.prelayoutViewModel.getResourceMgr();
        if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT.getId().equals(actionId))
        {
            // The apply confirmation is built first because both paths end in it: directly when
            // the layout is clean, or after the save question when it is dirty.
            final AbstractSimpleDialog.IButtonClickListener confirmBeforePageLayoutApply = buttonId -> {
                if (IPEDialog.ButtonId.OK.equals(buttonId))
                {
                    // After OK, the page layout is applied, then saved, then the dirty state is
                    // set to true and the UI is fully refreshed, in this order.
                    this.prelayoutViewModel.applyPageLayout(false, false, true);
                    this.prelayoutViewModel.saveLayout(false);
                    this.prelayoutViewModel.setDirtyState(true);
                    this.prelayoutViewModel.refreshUI(true);
                }
            };
            // With unsaved changes, the user first gets a save question (OK or CANCEL); only OK
            // saves and then opens the apply confirmation (OK or NO), so CANCEL applies nothing.
            if (this.prelayoutViewModel.isLayoutModelDirty())
            {
                final AbstractSimpleDialog.IButtonClickListener saveBeforeApplyPageLayout = buttonId -> {
                    if (IPEDialog.ButtonId.OK.equals(buttonId))
                    {
                        this.prelayoutViewModel.saveLayout(false);
                        // The second dialog is opened from inside the first dialog's callback, so
                        // the two confirmations appear one after the other and the apply dialog is
                        // never reached without saving.
                        final AbstractSimpleDialog confirmDialog = AbstractSimpleDialog.getInstance();
                        final String confirmMessage = resourceMgr.getText(PreLayoutViewResId.ConfirmBeforeApplyPageLayout);
                        confirmDialog.showConfirmDialog("", confirmMessage, confirmBeforePageLayoutApply,
                            List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.NO));
                    }
                };
                final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
                final String message = resourceMgr.getText(PreLayoutViewResId.ActionSaveLayoutTooltip);
                dialogFactory.showConfirmDialog("", message, saveBeforeApplyPageLayout,
                    List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL));
            }
            else {
                // With a clean layout, the save question is skipped and the apply confirmation is
                // shown right away.
                final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
                final String message = resourceMgr.getText(PreLayoutViewResId.ConfirmBeforeApplyPageLayout);
                dialogFactory.showConfirmDialog("", message, confirmBeforePageLayoutApply,
                    List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.NO));
            }
        }
        else if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_ENFORCE_ELE_LAY.getId().equals(actionId))
        {
            // Same flow as the plain option, but applyPageLayout is called with (true, false,
            // false) to enforce element layouts.
            final AbstractSimpleDialog.IButtonClickListener confirmBeforePageLayoutApply = buttonId -> {
                if (IPEDialog.ButtonId.OK.equals(buttonId))
                {
                    this.prelayoutViewModel.applyPageLayout(true, false, false);
                    this.prelayoutViewModel.saveLayout(false);
                    this.prelayoutViewModel.setDirtyState(true);
                    this.prelayoutViewModel.refreshUI(true);
                }
            };
            if (this.prelayoutViewModel.isLayoutModelDirty())
            {
                final AbstractSimpleDialog.IButtonClickListener saveBeforeApplyPageLayout = buttonId -> {
                    if (IPEDialog.ButtonId.OK.equals(buttonId))
                    {
                        this.prelayoutViewModel.saveLayout(false);
                        final AbstractSimpleDialog confirmDialog = AbstractSimpleDialog.getInstance();
                        final String confirmMessage = resourceMgr.getText(PreLayoutViewResId.ConfirmBeforeApplyPageLayout);
                        confirmDialog.showConfirmDialog("", confirmMessage, confirmBeforePageLayoutApply,
                            List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.NO));
                    }
                };
                final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
                final String message = resourceMgr.getText(PreLayoutViewResId.ActionSaveLayoutTooltip);
                dialogFactory.showConfirmDialog("", message, saveBeforeApplyPageLayout,
                    List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL));
            }
            else {
                final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
                final String message = resourceMgr.getText(PreLayoutViewResId.ConfirmBeforeApplyPageLayout);
                dialogFactory.showConfirmDialog("", message, confirmBeforePageLayoutApply,
                    List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.NO));
            }
        }
    }

    private void doAssetOrder()
    {
        // After the asset order bridge is opened the button is disabled; the next
        // refreshToolbarGroupFive enables it again only if exactly one article context for asset
        // orders exists.
        this.prelayoutViewModel.showAssetOrderBridge();
        this.setEnabled(groupActions, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSET_ORDERS, false);
    }

    /**
     * Null or empty ids are ignored. Otherwise the id must be a decimal number: "0" from the "all"
     * option or "1" to "5" from the numbered ones.
     */
    private void doChooseMaxHorizontalDocuments(final String optionId)
    {
        if (!StringUtils.isEmpty(optionId))
        {
            final int newColumns = Integer.parseInt(optionId);
            final WhiteboardPrelayoutViewContent contentView = this.prelayoutViewModel.getPrelayoutContentView();
            final int currColumns = contentView.getColumns();
            // The content view is reloaded only when the column count actually changes; with 3
            // columns shown, choosing "3" again does nothing.
            if (currColumns != newColumns)
            {
                this.prelayoutViewModel.setColumns(newColumns);
                contentView.reload();
            }
        }
    }

    /**
     * Compresses the focused documents in all editable variants and reloads the layout model.
     */
    private void doCompressDocuments()
    {
        // The focused documents in all editable variants are collected before the stored
        // compressed keys are cleared, and the cleared list is set before compressDocuments runs.
        final List<DokKeyObj> documentsToCompress = this.prelayoutViewModel.getFocusedDocumentsInAllEditableVariants();

        this.prelayoutViewModel.setCompressedDocumentKeys(Collections.emptyList());

        this.prelayoutViewModel.compressDocuments(documentsToCompress);

        // After compressing, the variant list and the layout model are both marked for reload,
        // then updateLayoutModel rebuilds the view. This runs through executeWithDirtyCheck, so a
        // dirty layout is saved first.
        this.prelayoutViewModel.setVariantListNeedsRefresh();
        this.prelayoutViewModel.setReloadNeeded(true);
        this.prelayoutViewModel.updateLayoutModel();

    }

    /**
     * Triggers the creation of hi-res thumbnails for the documents which are placed in the layout.
     */
    private void doCreateDocumentPreview(final String menuOptionId)
    {
        // The option picks the two refreshHiresThumbnails flags: (false, false) creates the
        // preview only, (true, false) applies the page layout first, (true, true) applies it while
        // forcing element layouts. Any other id starts nothing.
        if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB.getId().equals(menuOptionId))
        {
            this.prelayoutViewModel.refreshHiresThumbnails(false, false);
        }
        else if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_CREATE_DOC_PREVIEW_JOB.getId().equals(menuOptionId))
        {
            this.prelayoutViewModel.refreshHiresThumbnails(true, false);
        }
        else if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_FORCE_ELE_LAYOUT_CREATE_DOC_PREVIEW_JOB.getId().equals(menuOptionId))
        {
            this.prelayoutViewModel.refreshHiresThumbnails(true, true);
        }
    }

    /**
     * Switches to the data edit mode to create a new element, unless the layout has unsaved changes.
     */
    private void doCreateElementView()
    {
        // With unsaved changes the user gets a confirm-before-proceed dialog instead of the mode
        // switch; only a clean layout switches to data edit mode.
        if (this.prelayoutViewModel.isLayoutModelDirty())
        {
            LayoutInteractionDialogFactory.showConfirmBeforeProceedDialog(this.prelayoutViewModel);
        }
        else
        {
            this.prelayoutViewModel.enableMode(LayoutMode.DATA_EDIT, true);
        }
    }

    /**
     * Handle action after 'Set Jobs Done' was selected.
     * @param actionId The ID of the selected action.
     */
    private void doDocumentsJobsDone(final String actionId)
    {
        // The first option reuses the button's own config item id, so a click on the button
        // without an option, where menuOptionId falls back to the action id, also sets the jobs to
        // done for the selected document only; the other option passes true for all variants.
        if (WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE.getId().equals(actionId))
        {
            this.prelayoutViewModel.setJobsToDone(false);
        }
        else if (WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE_ALL_VARIANTS.getId().equals(actionId))
        {
            this.prelayoutViewModel.setJobsToDone(true);
        }
    }

    /**
     * Set zoom factor for the slider element for internal and updates the UI elements.
     * @param sliderAction
     */
    private void doHandleSliderChange(final SliderPropertiesGroupAction sliderAction)
    {
        // If the content view is null, the zoom is neither stored nor applied. The factor is read
        // from the toolbar held by the view model, as its slider value divided by 100, for example
        // 150 becomes 1.5.
        final WhiteboardPrelayoutViewContent prelayoutContentView = this.prelayoutViewModel.getPrelayoutContentView();
        final WhiteboardPrelayoutViewToolbar prelayoutToolbar = this.prelayoutViewModel.getPrelayoutToolbar();
        final float zoomFactor = prelayoutToolbar.getCurrentSliderZoomFactor();
        if (null != prelayoutContentView)
        {
            final double currSliderValue = sliderAction.getValue();
            final WhiteboardUserSettings userSettings = this.prelayoutManager.getUserSettings();
            // The slider value is truncated to an int for the user settings, for example 87.6 is
            // stored as 87.
            userSettings.setZoomValue(WhiteboardViewEnum.PRELAYOUT, (int)currSliderValue);

            final List<WhiteboardPrelayoutDocumentController> allPrelayoutDocumenController = prelayoutContentView
                    .getPrelayoutDocumentController();
            // Every loaded document controller gets the new factor through
            // setZoomFactorWithUpdate, so all documents in the view zoom together.
            for (final WhiteboardPrelayoutDocumentController prelayoutDocumentController : allPrelayoutDocumenController)
            {
                final IWhiteboardPrelayoutDocument prelayoutDocument = prelayoutDocumentController.getPrelayoutDocument();
                prelayoutDocument.setZoomFactorWithUpdate(zoomFactor);
            }
        }
    }

    /**
     * Execute action to open the Document, Element, Article in PIM.
     * @param actionId The ID of the selected menu.
     */
    private void doOpenInMasterPage(final String actionId)
    {
        // Only one entry of the argument map is used, the first key its key set iterator returns;
        // an empty map leaves both the catalog key and the value null.
        final Map<KatKeyObj, DataSetKey> argumentMap = this.prelayoutViewModel.getArgumentsToOpenInPIMApplication(actionId);
        KatKeyObj katKey = null;
        if (!argumentMap.keySet().isEmpty())
        {
            katKey = argumentMap.keySet().iterator().next();
        }

        final DataSetKey value = null != katKey ? argumentMap.get(katKey) : null;
        try
        {
            final KtyKeyObj catalogTypeKey = new KtyKeyObj(LagoSession.getCurrent().getCatalogType());
            // The base URL without a target serves as the "Whiteboard" return link given to every
            // PIM URL built below.
            final String urlBack = WebModuleURLTools.buildPIMBaseUrl(null, null, null, catalogTypeKey);

            // A null action id or the general open option navigates to the PIM base URL; the
            // document, element and article options need a non-null value and cast it to the key
            // type matching that option.
            if (null != actionId && !WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM.getId().equals(actionId))
            {
                if (WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_PIM.getId().equals(actionId) && null != value)
                {
                    final String pimUrl = WebModuleURLTools.buildPIMDocumentUrl(null, null, null, catalogTypeKey, katKey, List.of((DokKeyObj)value),
                            new WebModuleUrl("Whiteboard", urlBack));
                    this.prelayoutViewModel.getPrelayoutManager().getNavigationHelper()
                            .navigateInternal("PIM", pimUrl);
                }
                else if (WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ELEMENT_IN_PIM.getId().equals(actionId) && null != value)
                {
                    final ProKeyObj proKeyObj = (ProKeyObj)value;
                    // An element key whose prokeyi is 0 produces no navigation at all.
                    if (proKeyObj.getProkeyi() != 0)
                    {
                        final String pimUrl = WebModuleURLTools.buildPIMElementUrl(null, null, null, catalogTypeKey, katKey, List.of((ProKeyObj)value),
                                new WebModuleUrl("Whiteboard", urlBack));
                        this.prelayoutViewModel.getPrelayoutManager().getNavigationHelper()
                                .navigateInternal("PIM", pimUrl);
                    }
                }
                else if (WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ARTICLE_IN_PIM.getId().equals(actionId) && null != value)
                {
                    final String pimUrl = WebModuleURLTools.buildPIMArticleUrl(null, null, null, catalogTypeKey, katKey, List.of((ArtKeyObj)value),
                            new WebModuleUrl("Whiteboard", urlBack));
                    this.prelayoutViewModel.getPrelayoutManager().getNavigationHelper()
                            .navigateInternal("PIM", pimUrl);
                }
            }
            else
            {
                final String pimUrl = WebModuleURLTools.buildPIMBaseUrl(null, null, null, catalogTypeKey, new WebModuleUrl("Whiteboard", urlBack));
                this.prelayoutViewModel.getPrelayoutManager().getNavigationHelper()
                        .navigateInternal("PIM", pimUrl);
            }
        }
        catch (final ComoException e)
        {
            // Failures while building URLs or navigating are logged and also shown in an error
            // dialog, unlike most handlers here, which only log.
            Logger.APPLICATION.error(e);
            AbstractSimpleDialog.getInstance().showErrorDialog("Failed to handle action", e);
        }
    }

    /**
     * Prints the current pagelayout and opens the resulting links.
     *
     * @param actionId
     *     the actionid of the clicked menuoption
     */
    private void doPrintDocument(final String actionId)
    {
        // The three print modes each return one URL that is opened only when it is not blank, so
        // printSelection must not return null. The preview option returns a list of URLs and opens
        // each of them; any other id prints nothing.
        String url = "";
        if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT.getId().equals(actionId))
        {
            url = this.prelayoutViewModel.printSelection(LayoutInteractionModelPrinter.PrintMode.STANDARD);
            if (!url.isBlank()) {
                AbstractSimpleDialog.getInstance().openLink(url);
            }
        }
        else if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR.getId().equals(actionId))
        {
            url = this.prelayoutViewModel.printSelection(LayoutInteractionModelPrinter.PrintMode.PLR);
            if (!url.isBlank()) {
                AbstractSimpleDialog.getInstance().openLink(url);
            }
        }
        else if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR_SWITCHOUTS.getId().equals(actionId))
        {
            url = this.prelayoutViewModel.printSelection(LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS);
            if (!url.isBlank()) {
                AbstractSimpleDialog.getInstance().openLink(url);
            }
        }
        else if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PREVIEW.getId().equals(actionId))
        {
            final StringArrayTO urlsTO = this.prelayoutViewModel.printPreview();
            for (final String eachUrl : urlsTO.getValues())
            {
                AbstractSimpleDialog.getInstance().openLink(eachUrl);
            }
        }

    }

    /**
     * Execute redo of current action.
     */
    private void doRedo()
    {
        // Redo replays through the view model's command queue; refreshToolbarGroupThree enables
        // this button only while mayRedo is true.
        this.prelayoutViewModel.redoCommands();
    }

    /**
     * Handles the refresh command of the toolbar no matter of the selection of the preview.
     */
    private void doRefreshAll()
    {
        // The reload flag is set before updateLayoutModel, the same order the compress and split
        // element handlers use before rebuilding the layout model.
        this.prelayoutViewModel.setReloadNeeded(true);
        this.prelayoutViewModel.updateLayoutModel();
    }

    /**
     * Handle the action for the removing of the document from the view and remove the one or multiple document relations from the prelayout.
     */
    private void doRemoveDocument()
    {
        // A dirty layout triggers a save question whose answer goes to
        // saveBeforeRemoveDocumentsFromView; a clean layout removes the documents right away,
        // logging a ComoException if one occurs.
        if (this.prelayoutViewModel.isLayoutModelDirty())
        {
            final ILayoutInteractionModelDataProvider dataProvider = this.prelayoutViewModel.getLayoutDataProvider();
            final String text = dataProvider.getResourceText(PreLayoutViewResId.ConfirmSaveLayoutBeforeAction);
            AbstractSimpleDialog.getInstance().showConfirmDialog("", text, this.saveBeforeRemoveDocumentsFromView,
                List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL));
        }
        else
        {
            try
            {
                this.removeDocuments();
            }
            catch (ComoException ce)
            {
                Logger.APPLICATION.error(ce);
            }
        }
    }

    /**
     * Handle action after dialog was shown for removing the documents.
     * Method should be called after the user figured out if the option for saving the worksheet is on or off.
     */
    private void removeDocuments() throws ComoException
    {
        // Must run after the save question is answered, because it reads the current selection and
        // layout model and changes the open documents, locks and controllers.
        final SelectionContext selectionContext = this.prelayoutViewModel.getSelectionContext();
        final Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();
        final LayoutModel layoutModel = this.prelayoutViewModel.getLayoutModel();
        final PrelayoutModel prelayoutModel = this.prelayoutViewModel.getPrelayoutModel();
        // Focused keys are reduced to distinct base document keys; two focused variants of
        // document 7 give just [7].
        final List<Integer> baseDokKeys = focusedDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
        final ArrayList<DokKeyObj> documentVariantKeysToRemove = new ArrayList<>();

        for (final Integer baseDokKey : baseDokKeys)
        {
            // Each base key expands to every physical variant in the layout model, so removal
            // covers all variants of a focused document, not only the focused one.
            final List<DokKeyObj> physDokKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
            for (final DokKeyObj physDokKey : physDokKeys)
            {
               documentVariantKeysToRemove.add(physDokKey);
            }
        }

        // Nothing happens when no physical variants were found or when the content view holds no
        // document controllers.
        if (!documentVariantKeysToRemove.isEmpty())
        {
            final WhiteboardPrelayoutViewContent prelayoutContentView = this.prelayoutViewModel.getPrelayoutContentView();
            final List<WhiteboardPrelayoutDocumentController> existingPrelayoutDocumenController = prelayoutContentView.getPrelayoutDocumentController();
            if (!existingPrelayoutDocumenController.isEmpty())
            {
                // Get the open document and variant keys (without equivalent variants!).
                final LayoutModelIntitializationParametersTO openedDokTO = this.prelayoutViewModel.getOpenDocumentsAndVariants();
                final Collection<Integer> baseKeys = openedDokTO.getDokBaseKeys();
                baseKeys.removeAll(baseDokKeys);
                // Set the list for opened documents.
                final ILayoutInteractionModelDataProvider layoutDataProvider = this.prelayoutViewModel.getLayoutDataProvider();
                final PrelayoutDocumentLockState documentLockState = this.prelayoutViewModel.getDocumentLockState();
                // In diesem Punkt muss der Datensatz innerhalb des Sperrmechanismus aus dem Layout entfernt werden.
                // documentVariantKeysToRemove: Dies sind die physikalischen Document Varianten und der Dataprovider
                // kann die equivalente Varianten durch seine Implementierung selbst ermitteln.
                documentLockState.unlockDocuments(layoutDataProvider, documentVariantKeysToRemove);
                // Remove controller that can be closed.
                final List<WhiteboardPrelayoutDocumentController> controllerListForKeep
                    = existingPrelayoutDocumenController.stream().filter(ctr -> !documentVariantKeysToRemove.contains(ctr.getDocumentKey())).toList();
                // The controllers kept are those whose document key is not among the variant keys
                // being removed.
                prelayoutContentView.setPrelayoutDocumenController(controllerListForKeep);
                // Remove the controller from the selection.
                final List<PrelayoutSpread> prelayoutSpreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);
                // Identifiers of every spread in the prelayout model, not only of the removed
                // documents, are taken out of the selection.
                final List<String> spreadIdentifier = prelayoutSpreads.stream().map(LayoutInteractionModelBuilder::getSpreadIdentifier).toList();
                // Get controller that will be closed and unselect them.
                final List<WhiteboardPrelayoutDocumentController> dokControllerToRemove = existingPrelayoutDocumenController.stream()
                        .filter(ctr -> documentVariantKeysToRemove.contains(ctr.getDocumentKey())).toList();
                // Controllers of the removed documents are unselected before the resolver removes
                // them.
                dokControllerToRemove.forEach(dokController -> dokController.setSelected(false));
                this.prelayoutViewModel.removeFromSelection(spreadIdentifier);
                final RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(this.prelayoutViewModel);
                // The second argument tells the resolver whether any document stays open after the
                // removal.
                resolver.removeSelectedDocuments(documentVariantKeysToRemove, controllerListForKeep.isEmpty());

                // With no controller left the view model is disposed and the view is left through
                // doStepBack; otherwise the UI is fully refreshed.
                if (controllerListForKeep.isEmpty())
                {
                    // No documents are left: dispose the view model and leave the view.
                    this.prelayoutViewModel.dispose();
                    this.doStepBack();
                }
                else {
                    this.prelayoutViewModel.refreshUI(true);
                }

            }
        }
    }

    /**
     * Replaces the asset of the selected component.
     */
    private void doReplaceAssetInComponent() {
        // Replaces the asset of the selected component through the view model.
        this.prelayoutViewModel.replaceComponentAsset();
    }

    /**
     * Handles the ordering of the rasterfields on the pages.
     */
    private void doResequenceRasterFields() {

        // Resequences the raster fields through the view model; refreshToolbarGroupThree enables
        // this only for focused, writable documents outside data edit mode.
        this.prelayoutViewModel.resequenceRasterfields();
    }

    /**
     * Save the current layout and mark the bridge search section as not needing a refresh.
     */
    private void doSaveDocument()
    {
        // Uses the saveLayout overload without a flag, unlike the other save calls here, and
        // afterwards marks the bridge search section as not needing a refresh.
        this.prelayoutViewModel.saveLayout();

        this.prelayoutViewModel.setBridgeSearchSectionRefreshNeeded(false);
    }

    /**
     * Method for selecting all Rasterfields on the worksheet by using the toolbar.
     */
    private void doSelectAllRasterFields()
    {
        // Selection of all raster fields is delegated to the toolbar model rather than the view
        // model.
        this.prelayoutToolbarModel.selectAllRasterFields();
    }

    /**
     * Procedure to split the rasterfields, either horizontally or vertically.
     */
    private void doSplit(final String menuOptionId)
    {
        // Passes true for an empty id or the horizontal option and false for anything else. A
        // click without an option passes the button's own id, which takes the false path unless it
        // equals the horizontal option id.
        this.prelayoutViewModel.splitRasterfield(StringUtils.isEmpty(menuOptionId) || WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_SPLIT_HORIZONTALLY.getId().equals(menuOptionId));
        // Unlike the element split, this sets the refresh flag rather than the reload flag before
        // updating the layout model.
        this.prelayoutViewModel.setRefreshNeeded(true);
        this.prelayoutViewModel.updateLayoutModel();

    }

    /**
     * Handle the action if the user would like split or merge an existing element.
     */
    private void doSplitElement() {

        // The map gives each assigned base element key the sorted variant keys it affects; see
        // getElementsForSplit.
        final Map<Integer, List<KavKeyObj>> elemsForSplit = this.getElementsForSplit();

        // With more than one element the variant lists must be equal; for example element 11 on
        // variants [K1, K2] and element 12 on [K1] differ, so a message is shown and nothing is
        // split. A single element or none always proceeds.
        if(elemsForSplit.size() > 1 && !this.existsInAllVariants(elemsForSplit)) {
            final AbstractSimpleDialog simpleDialog = this.prelayoutManager.getSimpleDialog();
            final ResourceMgr resourceMgr = this.prelayoutManager.getResourceMgr();
            final String message = resourceMgr.getText(PreLayoutViewResId.ActionSplitOrMergeElements_ElementsForSplitDoNotExistInAllVariants);
            simpleDialog.showMsg(message);
        }
        else {
            final SelectionContext selectionContext = this.prelayoutViewModel.getSelectionContext();
            final List<PrelayoutRasterField> prelayoutRasterFields = selectionContext.getSelectedRasterFields();
            // Each selected raster field is split or merged on its own, and the layout model is
            // reloaded once afterwards.
            for (final PrelayoutRasterField prelayoutRasterField : prelayoutRasterFields) {
                this.prelayoutViewModel.splitOrMergeElement(prelayoutRasterField);
            }
            this.prelayoutViewModel.setReloadNeeded(true);
            this.prelayoutViewModel.updateLayoutModel();
        }
    }

    /**
     * Check if the given elements assignments exist in all variants.
     * @param elemsForSplit The element that should get split or merge.
     * @return <code>true</code> if existing all variants, <code>false</code> otherwise
     */
    private boolean existsInAllVariants (final Map<Integer, List<KavKeyObj>> elemsForSplit) {
        // Compares every pair of entries with different keys, so the result is true only when all
        // variant lists are equal; an empty map or a single entry gives true. The lists are sorted
        // in getElementsForSplit, so equal sets in a different order still match.
        boolean existsInAllVariants = true;
        for (final Map.Entry<Integer, List<KavKeyObj>> entry : elemsForSplit.entrySet()) {
            for (final Map.Entry<Integer, List<KavKeyObj>> second : elemsForSplit.entrySet()) {
                if (!entry.getKey().equals(second.getKey())) {
                    existsInAllVariants = existsInAllVariants && entry.getValue().equals(second.getValue());
                }
            }
        }
        return existsInAllVariants;
    }

    /**
     * Compute a map that contains for each rasterfield the assigned baseelements and the corresponding equivalent variant keys.
     * @return The map which maps a assigned baseelements to its corresponding equivalent variant keys.
     */
    private Map<Integer, List<KavKeyObj>> getElementsForSplit() {
        // Only selected raster fields with an assigned element contribute. Two fields holding the
        // same base element use the same key, so the later one overwrites the earlier entry.
        final SelectionContext selectionContext = this.prelayoutViewModel.getSelectionContext();
        final LayoutModel layoutModel = this.prelayoutViewModel.getLayoutModel();
        final List<PrelayoutRasterField> selectedPrelayoutRasterFields = selectionContext.getSelectedRasterFields();

        final VariantInfoAccessor via = this.prelayoutViewModel.getVariantInfoAccessor();
        final List<KavKeyObj> editableKavKeys = via.getEditableVariants();

        final Map<Integer, List<KavKeyObj>> elemBaseKeysToKavKeysAssingment = new HashMap<>();
        for (final PrelayoutRasterField prelayoutRasterField : selectedPrelayoutRasterFields) {
            final DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
            final Optional<ProKeyObj> optAssignedElement = prelayoutRasterField.getAssignedElement();
            if (optAssignedElement.isPresent()) {
                final ProKeyObj assignedEleKey = optAssignedElement.get();
                // Physical variants of the raster field's document, looked up by its base document
                // key.
                final List<DokKeyObj> physDokVarKeys = layoutModel.getPhysicalDocumentVariants(dokKey.getDokkeyi());
                // Affected document variants if they are editable.
                final List<DokKeyObj> affectedPhysDokVarKeys = physDokVarKeys.stream().
                        filter(dokVarKey -> editableKavKeys.contains(new KavKeyObj(dokVarKey.getDokkavkeyi()))).toList();
                // Each remaining document variant contributes all its equivalent variant keys,
                // flattened into one list.
                final List<KavKeyObj> affectedDokVariantKeys = affectedPhysDokVarKeys.stream()
                        .map(layoutModel::getDocument)
                        .map(LayoutDocument::getEquivalentVariantKeys)
                        .flatMap(Collection::stream)
                        .toList();
                // Variants of the assigned element, looked up by its base element key.
                final List<ProKeyObj> eleVarKeys = layoutModel.getElementVariants(assignedEleKey.getProkeyi());
                // Affected element keys for the affected document variants if they are editable
                final List<ProKeyObj> affectedEleKeys = eleVarKeys.stream().
                        filter(proKey -> affectedDokVariantKeys.contains(new KavKeyObj(proKey.getProkavkeyi()))).toList();
                // Sorted by kavkeyi so existsInAllVariants can compare lists with equals
                // regardless of lookup order; for example [K5, K2] becomes [K2, K5].
                final List<KavKeyObj> affectedKavKeys = affectedEleKeys.stream()
                        .map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
                        .sorted(Comparator.comparing(KavKeyObj::getKavkeyi)).toList();
                elemBaseKeysToKavKeysAssingment.put(assignedEleKey.getProkeyi(), affectedKavKeys);
            }
        }
        return elemBaseKeysToKavKeysAssingment;
    }

    /**
     * Handles the step out of the prelayout.
     * Checks if prelayout should be saved before the prelayout is closed.
     */
    private void doStepBack()
    {
        // With unsaved changes, the page layout may be applied first and the save question is
        // asked; its answer is handled in confirmButtonClicked. A clean layout steps back at once
        // when a step-back function is set, otherwise nothing happens.
        if (this.prelayoutViewModel.isLayoutModelDirty())
        {
            if (this.prelayoutViewModel.isApplyPageLayoutOnDocumentCloseNeeded())
            {
                // Applying the page layout happens before the question is shown, so its result is
                // part of the model that a YES answer saves.
                this.prelayoutViewModel.applyPageLayout(false, false, false);
            }
            this.prelayoutManager.getSimpleDialog().showLagoConfirmDialog(
                this.prelayoutViewModel.getResourceMgr().getText(CommonResourcesResId.SaveQuestion), this::confirmButtonClicked);
        }
        else if (this.prelayoutManager.getStepBackFunction() != null)
        {
            this.prelayoutManager.getStepBackFunction().call();
        }
    }

    /**
     * Handles Swap of Pages or Swap Page Layout.
     *
     * @param actionId
     *     if the action id for the menu option, the toolbar button or menu button
     */
    private void doSwapPageLayouts(final String actionId)
    {
        // Reached through ACTION_WHITEBOARD_SWAP_PAGES. A click without an option passes the
        // button's own id and swaps pages; the swap page layouts option, offered only when
        // refreshToolbarGroupThree adds it, swaps the page layouts.
        if(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SWAP_PAGES.getId().equals(actionId))
        {
            this.prelayoutViewModel.swapPages();
        }
        else if(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SWAP_PAGELAYOUTS.getId().equals(actionId))
        {
            this.prelayoutViewModel.swapPageLayouts();
        }
    }

    /**
     * Handles the action the synchronization of the document pages.
     */
    private void doSynchronizeDocuments()
    {
        // Synchronizes through the view model; refreshToolbarGroupTwo enables this only when
        // exactly one document is focused.
        this.prelayoutViewModel.synchronizeDocuments();
    }

    /**
     * Handles the toggle of the pickup view; does nothing.
     */
    private void doTooglePickupView()
    {
    }

    /**
     * Handles the change of the variants direction in the prelayout.
     */
    private void doToogleVariantsDirection()
    {
        // Flips the horizontal/vertical flag in the view model, then reloads the content view so
        // the variants are laid out in the new direction.
        this.prelayoutViewModel.setHorizontalVertical(!this.prelayoutViewModel.isHorizontalVertical());

        final WhiteboardPrelayoutViewContent contentView = this.prelayoutViewModel.getPrelayoutContentView();
        contentView.reload();
    }

    /**
     * Execute undo button of the toolbar.
     */
    private void doUndo()
    {
        // Undo runs through the view model's command queue; refreshToolbarGroupThree enables the
        // button only while mayUndo is true.
        this.prelayoutViewModel.undoCommands();
    }

    /**
     * Unplace all selected raster fields.
     */
    private void doUnplace(final String menuOptionId)
    {
        // The raster mode remove option calls unplace(true) directly.
        if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_REMOVE.getId().equals(menuOptionId))
        {
            this.prelayoutToolbarModel.unplace(true);
        }
        // Plain unplace, unplace-and-delete, or a click on the button without an option calls
        // unplace with true only for the delete option; the raster field adjustment option instead
        // reverts raster field changes.
        if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_UNPLACE.getId().equals(menuOptionId)
			|| WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_UNPLACE_DELETE.getId().equals(menuOptionId)
			|| WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNPLACE.getId().equals(menuOptionId))
        {
            this.prelayoutToolbarModel.unplace(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_UNPLACE_DELETE.getId().equals(menuOptionId));
        }
        else if (WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_UNPLACE_DELETE_RFA.getId().equals(menuOptionId))
        {
            this.prelayoutToolbarModel.undoRasterFieldChanges();
        }
    }

    /**
     * Opens the web text URL of the selected component.
     */
    private void doWebText()
    {
        // Returns early when there is no selection context or no selected component; only the
        // first selected component is checked and used.
        if(this.prelayoutViewModel.getSelectionContext() == null
            || this.prelayoutViewModel.getSelectionContext().getSelectedComponents() == null
            || this.prelayoutViewModel.getSelectionContext().getSelectedComponents().isEmpty())
        {
            return;
        }
        final RightsChecker checker = this.prelayoutViewModel.prelayoutModel.getDataProvider().getRightsChecker();
        final KomKeyObj komKey = this.prelayoutViewModel.getSelectionContext().getSelectedComponents().get(0).getKey();
        // Two separate rights are needed: editing the text component content and editing the
        // internet text component; missing either one shows the no-permission warning and stops.
        if (!checker.createComponentRightsChecker().mayEditTextComponentContent(new KomKeyObj[] { komKey }))
        {
            this.prelayoutViewModel.showNoPermissionWarning();
            return;
        }
        else if (!checker.createComponentRightsChecker().mayEditInternetTextComponent(new KomKeyObj[] { komKey }))
        {
            this.prelayoutViewModel.showNoPermissionWarning();
            return;
        }

        // The web text URL property is read from the view model; a null property or an empty URL
        // opens nothing, and any exception while opening the link is only logged.
        final ITypedPropertyData<String> propData = (ITypedPropertyData<String>) this.prelayoutViewModel.getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_WEB_TEXT_URL);
        if(null != propData)
        {
            final String url = propData.getValue();
            if(StringUtils.isNotEmpty(url))
            {
                try
                {
                    this.prelayoutViewModel.openLink(url);
                }
                catch (final Exception e1)
                {
                    Logger.APPLICATION.error("Failed to handle action item event.", e1);
                }
            }
        }
    }

    /**
     * Returns all actions.
     *
     * @return Collection<IPropertiesGroupAction>
     */
    @Override
    public List<IPropertiesGroupAction> getAllActions()
    {
        // List.of throws NullPointerException for a null element, so this relies on initActions
        // having assigned every listed field. The returned list cannot be modified.
        return List.of(this.actionBackToDocumentList,
            this.actionRemoveFromView,
            this.actionSaveLayoutChanges,
            this.actionPrintDocumentLayout,
            this.actionSaveDocumentLayoutAndCreateDocumentPreview,
            this.actionCompressSelectedDocuments,
            this.actionSynchronizeDocuments,
            this.actionSetMyJobsToDoneForSelectedDocuments,
            this.actionUndo,
            this.actionRedo,
            this.actionApplyPageLayout,
            this.actionSplitRasterField,
            this.actionResequenceRasterfields,
            this.actionSplitOrMergeElement,
            this.actionPushAwayRasterFields,
            this.actionReload,
            this.actionDisplayVariantsHorizontallyOrVertically,
            this.actionSetMaxCountOfAdjacentDocuments,
            this.actionSelectAllRasterFields,
            this.actionNavigateToPIM,
            this.actionEditComponentTextInTextEditor,
            this.actionPickupView,
            this.actionCreateElement,
            this.actionPickupComponents,
            this.actionSaveArticleAssignmentSetupToExternalPromotionPlanningSystem,
            this.actionReplaceAssetInSelectedImageComponent,
            this.actionSlider);
    }

    /**
     * Returns all toolbar groups for a visualization of the toolbar.
     * @return A list of components to visalize the toolbar.
     */
    public List<PropertiesGroupActionSet> getToolbarGroups()
    {
        // Groups are returned in the same order init adds them to the view model's toolbar.
        return List.of(this.groupBack, this.groupFile, this.groupLayout,
                       this.groupView, this.groupActions, this.groupSlider);
    }

    /**
     * Get the action for the {@code ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS} constant.
     * Add additional actions for all PushAwayMode-Options.
     *
     * @return The {@link IPropertiesGroupAction} to create the button.
     */
    private IPropertiesGroupAction getButtonAdjustRasterFieldsWithOptions() {
        // Three radio options whose ids are PushAwayMode values, with NONE preselected.
        // executeAction turns the chosen id back into a mode with PushAwayMode.getEnum, and the
        // selected id is what createUserSettingsToolbarLayout stores.
        final IPropertiesGroupAction action = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS, true, true);

        final List<IMenuOption> options = new ArrayList<>();
        final IMenuOption menuOptionNoPushAway = MenuOption.createRadioGroupOption(this.getText(PreLayoutViewResId.ActionAdjustRasterFields_NoPushAway), PushAwayMode.NONE.getValue(), RADIO_GROUPID_ADJUST_RASTER_FIELDS);
        menuOptionNoPushAway.setSelected(true);
        options.add(menuOptionNoPushAway);
        options.add(MenuOption.createRadioGroupOption(this.getText(PreLayoutViewResId.ActionAdjustRasterFields_PushAwayAll), PushAwayMode.ALL.getValue(), RADIO_GROUPID_ADJUST_RASTER_FIELDS));
        options.add(MenuOption.createRadioGroupOption(this.getText(PreLayoutViewResId.ActionAdjustRasterFields_PushAwayNeighbour), PushAwayMode.NEAREST_NEIGHBOUR.getValue(), RADIO_GROUPID_ADJUST_RASTER_FIELDS));
        action.setAdditionalOptions(options);
        action.addListener(this.valueChangeListener);
        return action;
    }

    /**
     * Get the action for the {@code ACTION_WHITEBOARD_APPLY_PAGE_LAYOUT} constant.
     * Add additional actions to apply the page layout with or without enforcing the element layouts.
     *
     * @return The {@link IPropertiesGroupAction} to create the button.
     */
    private IPropertiesGroupAction getButtonApplyPageLayoutWithOptions()
    {
        // Two options: apply the page layout as is, or enforce element layouts; doApplyPageLayout
        // distinguishes them by these option ids.
        final IPropertiesGroupAction action = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_APPLY_PAGE_LAYOUT, true, true);

        final List<IMenuOption> options = new ArrayList<>();
        options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT,
            PreLayoutViewResId.ActionPageLayoutTooltip));
        options.add(
            this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_ENFORCE_ELE_LAY,
                PreLayoutViewResId.ActionPageLayoutEnforceElementLayouts));
        action.setAdditionalOptions(options);
        action.addListener(this.valueChangeListener);
        return action;
    }

    /**
     * Get the action for the {@code ACTION_WHITEBOARD_CHOOSE_MAX_HORIZONTAL_DOCUMENTS} constant.
     * Add additional actions for the max horizontal documents to set.
     *
     * @return The {@link IPropertiesGroupAction} to create the button.
     */
    private IPropertiesGroupAction createButtonChooseMaxHorizontalDocsWithOptions()
    {
        final IPropertiesGroupAction action = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CHOOSE_MAX_HORIZONTAL_DOCUMENTS, true, true);

        final List<IMenuOption> options = new ArrayList<>();
        // The "all" option has id "0". For i = 1 the label is the single-document text, otherwise
        // the formatted text with the number, so i = 3 gives a label built from "3" and the id
        // "3"; no option is preselected here.
        options.add(MenuOption.createRadioGroupOption(this.getText(CommonStringsResId.CommonStrings_all), "0", RADIO_GROUPID_MAX_HOR_DOCUMENTS));
        for (int i = 1; i <= MAX_HORIZONTAL_DOCUMENT_COUNT; i++)
        {
            options
                .add(
                    MenuOption.createRadioGroupOption(
                        1 == i ?
                            this.getText(PreLayoutViewResId.LabelMaxOneDocument) :
                            CMMessageFormat.format(
                                this.getText(PreLayoutViewResId.LabelMaxDocuments),
                                String.valueOf(i))
                        , String.valueOf(i), RADIO_GROUPID_MAX_HOR_DOCUMENTS));
        }
        action.setAdditionalOptions(options);
        action.addListener(this.valueChangeListener);
        return action;
    }

    /**
     * Get the action for the {@code ACTION_WHITEBOARD_COMPRESS_DOCUMENTS} constant.
     *
     * @return The {@link IPropertiesGroupAction} to create the button.
     */
    private IPropertiesGroupAction createButtonCompressDocuments()
    {
        // Registers a progress text under this action's id in the view model, so an indeterminate
        // progress with the compress task text belongs to this action.
        final IPropertiesGroupAction action = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_COMPRESS_DOCUMENTS, false, false);

        // Set the indeterminate progress for the action.
        this.prelayoutViewModel.setDisplayIndeterminateProgress(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_COMPRESS_DOCUMENTS.getId(), this.getText(TasksResId.CompressDocuments));

        action.addListener(this.valueChangeListener);
        return action;
    }

    /**
     * Get the action for the {@code ACTION_WHITEBOARD_SET_MY_JOBS_DONE} constant.
     * Add additional actions to select between setting the job state to done only for the selected document
     * or for all document variants.
     *
     * @return The {@link IPropertiesGroupAction} to create the button.
     */
    private IPropertiesGroupAction createButtonJobsDone()
    {
        // The first option uses the button's own config item id, the one doDocumentsJobsDone
        // checks for the single-document case.
        final IPropertiesGroupAction action = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE, true, false);

        final List<IMenuOption> options = new ArrayList<>();
        options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE, PreLayoutViewResId.ActionSetMyJobsDoneTooltip));
        options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE_ALL_VARIANTS, PreLayoutViewResId.ActionSetMyJobsDoneAllVariantsTooltip));
        action.setAdditionalOptions(options);
        action.addListener(this.valueChangeListener);
        return action;
    }

    /**
     * Get the action for the {@link WhiteboardLayoutToolbarConfigItem#ACTION_WHITEBOARD_OPEN_IN_PIM_MENU} constant.
     * Add additional actions for opening the selected element, article or document in PIM.
     *
     * @return The {@link IPropertiesGroupAction} to create the button.
     */
    private IPropertiesGroupAction createButtonOpenInWithOptions()
    {
        final IPropertiesGroupAction action = this
            .createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM_MENU, true, true);

        final List<IMenuOption> options = new ArrayList<>();
        options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM, PreLayoutViewResId.ActionOpenInPIMTooltip));
        options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_PIM, PreLayoutViewResId.ActionOpenDocumentInPIM));
        options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ELEMENT_IN_PIM, PreLayoutViewResId.ActionOpenElementInPIM));
        options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ARTICLE_IN_PIM, PreLayoutViewResId.ActionOpenArticleInPIM));
        // All four options start enabled; refreshToolbarGroupFive sets them enabled again on each
        // refresh and only toggles the menu button itself.
        options.stream().forEach(option -> option.setEnabled(true));
        action.setAdditionalOptions(options);
        action.addListener(this.valueChangeListener);
        return action;
    }

    /**
     * Get the action for the {@code ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB} constant.
     * Add additional actions to create the preview only, or to apply the page layout first
     * (optionally forcing the element layouts).
     *
     * @return The {@link IPropertiesGroupAction} to create the button.
     */
    private IPropertiesGroupAction getButtonPreviewJobWithOptions()
    {
        final IPropertiesGroupAction action = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB
            , true, true);

        // save text id for progress pane (hires thumbnails task)
        this.prelayoutViewModel.setTextResource(
            TEXT_ID_PROGRESS_TEXT_REFRESH_HIRES_THUMBNAILS,
            this.getText(PreLayoutViewResId.ProgressText_RefreshHiresThumbnails));

        final List<IMenuOption> options = new ArrayList<>();
        options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB,
            PreLayoutViewResId.ActionCreatePagePreviewTooltip));
        options.add(this.createOption(
            WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_CREATE_DOC_PREVIEW_JOB,
            PreLayoutViewResId.ApplyPageLayoutAndCreateDocPreviewJobActionToolTip));
        options.add(this.createOption(
            WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_FORCE_ELE_LAYOUT_CREATE_DOC_PREVIEW_JOB,
            PreLayoutViewResId.ApplyPageLayoutForceEleLayoutAndCreateDocPreviewJobActionToolTip));
        action.setAdditionalOptions(options);
        action.addListener(this.valueChangeListener);
        return action;
    }

    /**
     *  Return the action for the button with the additional print options.
     *  The PLR options are only offered if the raster field details are visible.
     *
     * @return The {@link IPropertiesGroupAction} to create the button.
     */
    private IPropertiesGroupAction getButtonPrintWithOptions()
    {
        // Settings come from the view model here, while the group initializers use the inherited
        // prelayoutSettings field.
        final WhiteboardPrelayoutSettings prelayoutSettings = this.prelayoutViewModel.getPrelayoutSettings();
        final IPropertiesGroupAction action = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PRINT, true, false);
        final List<IMenuOption> options = new ArrayList<>();

        options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT, PreLayoutViewResId.ActionPrintTooltip));
        options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PREVIEW, PreLayoutViewResId.ActionPrintPreviewTooltip));
        // Print and print preview are always offered; the two PLR options are added only when
        // raster field details are visible, so the menu has two or four options.
        if(prelayoutSettings.isRasterFieldDetailsVisible())
        {
            options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR, PreLayoutViewResId.ActionPrintPLRTooltip));
            options.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR_SWITCHOUTS, PreLayoutViewResId.ActionPrintPLSSwitchOutsTooltip));
        }
        action.setAdditionalOptions(options);
        action.addListener(this.valueChangeListener);

        return action;
    }

    /**
     * Get the action for the {@code ACTION_WHITEBOARD_SPLIT_RASTERFIELD} constant.
     *
     * @return The {@link IPropertiesGroupAction} to create the button.
     */
    private IPropertiesGroupAction getButtonSplitWithOptions()
    {
        final IPropertiesGroupAction action = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_RASTERFIELD, true, true);

        // Horizontal first, then vertical; doSplit passes true to splitRasterfield only for the
        // horizontal option or an empty id.
        action.setAdditionalOptions(List.of(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_SPLIT_HORIZONTALLY, PreLayoutViewResId.ActionSplitTooltip),
            this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_SPLIT_VERTICALLY,
                PreLayoutViewResId.ActionSplitVerticallyTooltip)));
        action.addListener(this.valueChangeListener);
        return action;
    }

    /**
     * Get the action for the {@code ACTION_WHITEBOARD_UNPLACE} constant.
     *
     * @return The {@link IPropertiesGroupAction} to create the button.
     */
    private IPropertiesGroupAction getButtonUnplaceWithOptions() {
        final IPropertiesGroupAction action = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNPLACE
                , true, false);

        // The action starts with the non-raster unplace list whatever the mode;
        // refreshUnplaceAction swaps in the raster list when the layout mode requires it.
        initializeUnplaceMenuOptions();

        action.setAdditionalOptions(unplaceMenuOptions);
        action.addListener(this.valueChangeListener);
        return action;
    }

	/**
	 * The isEmpty guards make a second call add no duplicate options to either list.
	 */
	private void initializeUnplaceMenuOptions() {

		if (pageLayoutModeRemoveRasterFieldsMenuOptions.isEmpty()) {
			pageLayoutModeRemoveRasterFieldsMenuOptions.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_REMOVE, PreLayoutViewResId.ActionRemoveRasterFieldTooltip));
			pageLayoutModeRemoveRasterFieldsMenuOptions.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_UNPLACE_DELETE_RFA, PreLayoutViewResId.ActionRemoveRasterFieldAdjustmentTooltip));
		}

		if (unplaceMenuOptions.isEmpty()) {
			unplaceMenuOptions.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_UNPLACE, PreLayoutViewResId.ActionUnplaceTooltip));
			unplaceMenuOptions.add(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_UNPLACE_DELETE, PreLayoutViewResId.ActionUnplaceAndDeleteTooltip));
		}
	}

	/**
	 * Raster mode gets the remove options; every other mode, including a null mode, gets the
	 * unplace options.
	 */
	private List<IMenuOption> getUnplaceMenuOptions(final LayoutMode layoutMode) {
		if (LayoutMode.RASTER.equals(layoutMode)) {
			return pageLayoutModeRemoveRasterFieldsMenuOptions;
		} else {
			return unplaceMenuOptions;
		}
	}

	/**
	 * Compares ids by position, so the same ids in another order count as different; for example
	 * [A, B] and [B, A] give false, and lists of different sizes give false at once.
	 */
	private static boolean hasSameMenuOptionIds(List<IMenuOption> currentOptions, List<IMenuOption> expectedOptions) {

		if (currentOptions.size() != expectedOptions.size()) {
			return false;
		}

		for (int idx = 0; idx < currentOptions.size(); idx++) {
			if (!currentOptions.get(idx).getId().equals(expectedOptions.get(idx).getId())) {
				return false;
			}
		}

		return true;
	}

    /**
     * Refreshes unplace action (mostly validate UI elements and update the options based on current mode)
     *
     * @implNote Only processes further if the unplace action exists and a UIC model of the prelayout view model is available.
     *
     * @param layoutMode to be handled properly
     */
    private void refreshUnplaceAction(final LayoutMode layoutMode) {

        // Does nothing without the unplace action or a UIC model. The shared listener is detached
        // for the duration, so any event the action raises during these changes does not reach
        // handleActionItemClick, and it is re-attached at the end.
        if (null != actionUnplace && this.prelayoutViewModel.hasUicModel()) {

            actionUnplace.removeListener(valueChangeListener);
            // Enabled state follows the current selection per layout mode, see
            // shouldActionUnplaceRemoveBeEnabled.
            actionUnplace.setEnabled(shouldActionUnplaceRemoveBeEnabled());

            // On the first pass only, both lists are trimmed in place to the options visible in
            // the current toolbar configuration, and the list for the current mode is set on the
            // action.
            if (!unplaceMenuOptionsAdjusted) {
                unplaceMenuOptionsAdjusted = true;
                pageLayoutModeRemoveRasterFieldsMenuOptions
                    .retainAll(this.prelayoutViewModel.getVisibleOptions(actionUnplace, this.prelayoutViewModel.getToolbarConfigurationId().getId(),
                        pageLayoutModeRemoveRasterFieldsMenuOptions));

                unplaceMenuOptions
                    .retainAll(this.prelayoutViewModel.getVisibleOptions(actionUnplace, this.prelayoutViewModel.getToolbarConfigurationId().getId(),
                        unplaceMenuOptions));
                actionUnplace.setAdditionalOptions(getUnplaceMenuOptions(layoutMode));
            }

			List<IMenuOption> currentMenuOptions = actionUnplace.getOptions();
			List<IMenuOption> layoutModeMenuOptions = getUnplaceMenuOptions(layoutMode);
			// The options are replaced only when their ids differ, for example when going from
			// layout mode [UNPLACE, UNPLACE_DELETE] to raster mode [REMOVE, DELETE_RFA]; each
			// replacement flips the opens-immediately flag, so that flag alternates with every
			// switch.
			if (!hasSameMenuOptionIds(currentMenuOptions, layoutModeMenuOptions)) {
				actionUnplace.setAdditionalOptions(layoutModeMenuOptions);
                actionUnplace.setOpensImmediately(!actionUnplace.isOpensImmediately());
			}

            actionUnplace.addListener(valueChangeListener);
		}
    }

    /**
     * Handles any action of the toolbar.
     *
     * @param event
     *            The action event.
     */
    private void handleActionItemClick(final PropertiesGroupActionEvent event)
    {
        // The additional option is the clicked menu entry; processAction falls back to the
        // action's own id when it is absent.
        final IPropertiesGroupAction action = event.getSource();
        final IMenuOption menuOption = event.getAdditionalOption();
        this.processAction(action, menuOption);
    }

    /**
     * Dispatches the clicked action to the slider handling, the back navigation or the toolbar action handling.
     *
     * @param action
     * @param menuOption
     */
    private void processAction(final IPropertiesGroupAction action, final IMenuOption menuOption)
    {
        final String actionId = action.getObjectId();
        // A click without a menu option uses the action id as the option id. The slider and the
        // back button are matched by id first, so they never go through the config item lookup in
        // executeAction.
        final String menuOptionId = menuOption == null ? actionId : menuOption.getObjectId();
        if (menuOptionId.equals("zoomPreviewSlider"))
        {
            this.doHandleSliderChange((SliderPropertiesGroupAction)action);
        }
        else if (menuOptionId.equals(EControls.BUTTON_BACK.getId()))
        {
            this.doStepBack();
        }
        else
        {
            this.executeAction(action, menuOptionId);
        }
    }

    /**
     * Executes the toolbar action identified by the config item of the clicked action.
     * @param action
     * @param menuOptionId
     */
    private void executeAction(final IPropertiesGroupAction action, final String menuOptionId)
    {
        // The config item is taken from the action's id, not the option id; getById must return a
        // value, because a switch on null throws NullPointerException. The unplace button and its
        // four option ids all lead to doUnplace, and compression goes through
        // executeWithDirtyCheck.
        final WhiteboardLayoutToolbarConfigItem configItem = WhiteboardLayoutToolbarConfigItem.getById(action.getObjectId());
        switch (configItem)
        {
            case ACTION_WHITEBOARD_REMOVE_DOCUMENT:
                this.doRemoveDocument();
                break;
            case ACTION_WHITEBOARD_SAVE:
                this.doSaveDocument();
                break;
            case ACTION_WHITEBOARD_PRINT:
                this.doPrintDocument(menuOptionId);
                break;
            case ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB:
                this.doCreateDocumentPreview(menuOptionId);
                break;
            case ACTION_WHITEBOARD_COMPRESS_DOCUMENTS:
                this.executeWithDirtyCheck(this::doCompressDocuments);
                break;
            case ACTION_WHITEBOARD_SYNCHRONIZE_DOCUMENTS:
                this.doSynchronizeDocuments();
                break;
            case ACTION_WHITEBOARD_SET_MY_JOBS_DONE:
                this.doDocumentsJobsDone(menuOptionId);
                break;
            case ACTION_WHITEBOARD_UNDO:
                this.doUndo();
                break;
            case ACTION_WHITEBOARD_REDO:
                this.doRedo();
                break;
            case ACTION_WHITEBOARD_APPLY_PAGE_LAYOUT:
                this.doApplyPageLayout(menuOptionId);
                break;
            case ACTION_WHITEBOARD_SPLIT_RASTERFIELD:
                this.doSplit(menuOptionId);
                break;
            case ACTION_WHITEBOARD_RESEQUENCING_RASTERFIELDS:
                this.doResequenceRasterFields();
                break;
            case ACTION_WHITEBOARD_SPLIT_ELEMENT:
                this.doSplitElement();
                break;
            case ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS:
                this.doSetPushAwayMode(PushAwayMode.getEnum(menuOptionId));
                break;
            case ACTION_WHITEBOARD_UNPLACE:
            case ACTION_OPTION_WHITEBOARD_REMOVE:
			case ACTION_OPTION_WHITEBOARD_UNPLACE_DELETE:
			case ACTION_OPTION_WHITEBOARD_UNPLACE:
			case ACTION_OPTION_WHITEBOARD_UNPLACE_DELETE_RFA:
                this.doUnplace(menuOptionId);
                break;
            case ACTION_WHITEBOARD_REFRESH_ALL:
                this.doRefreshAll();
                break;
            case ACTION_WHITEBOARD_VARIANTS_DIRECTION:
                this.doToogleVariantsDirection();
                break;
            case ACTION_WHITEBOARD_CHOOSE_MAX_HORIZONTAL_DOCUMENTS:
                this.doChooseMaxHorizontalDocuments(menuOptionId);
                break;
            case ACTION_WHITEBOARD_WEB_TEXT:
                this.doWebText();
                break;
            case ACTION_WHITEBOARD_OPEN_IN_PIM_MENU:
                this.doOpenInMasterPage(menuOptionId);
                break;
            case ACTION_WHITEBOARD_SWAP_PAGES:
                this.doSwapPageLayouts(menuOptionId);
                break;
            case ACTION_WHITEBOARD_TOGGLE_PICKUP_VIEW:
                this.doTooglePickupView();
                break;
            case ACTION_WHITEBOARD_CREATE_ELEMENT:
                this.doCreateElementView();
                break;
            case ACTION_WHITEBOARD_PICKUP_COMPONENT:
                this.doPickupComponent(menuOptionId);
                break;
            case ACTION_WHITEBOARD_SELECT_ALL_RASTER_FIELDS:
                this.doSelectAllRasterFields();
                break;
            case ACTION_WHITEBOARD_LAYOUT_REPLACE_ASSET_IN_COMPONENT:
                this.doReplaceAssetInComponent();
                break;
            case ACTION_WHITEBOARD_ASSET_ORDERS:
                this.doAssetOrder();
                break;
            case ACTION_WHITEBOARD_SAVE_TO_MENARDS:
                this.sendDocumentsToPromo();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the documents in the view to promo.
     */
    private void sendDocumentsToPromo()
    {
        // Only an LFC data provider can send documents; with any other provider nothing happens
        // and no message is shown. Any exception from sending is shown in an error dialog with its
        // message.
        final ILayoutInteractionModelDataProvider provider = this.prelayoutViewModel.getLayoutDataProvider();
        if (provider instanceof LayoutInteractionModelDataProviderLFC) {
            final LayoutInteractionModelDataProviderLFC layoutDataProvider = (LayoutInteractionModelDataProviderLFC) provider;

            try {
                layoutDataProvider.sendDocumentsToPromo(this.prelayoutViewModel.getLayoutModel(), new ILayoutInteractionModelDataProvider.UIParam(true));
            } catch (final Exception e) {
                AbstractSimpleDialog.getInstance().showErrorDialog(e.getMessage(), e);
            }
        }
    }

    /**
     * Handles the pickup of components for the selected menu option.
     * @param menuOptionId the ID of the selected menu option.
     */
    private void doPickupComponent(final String menuOptionId)
    {
        // Requires the right to reset the layouted flag, otherwise the no-permission warning is
        // shown. With unsaved changes, OK saves and then picks up the components with the chosen
        // option id; CANCEL does neither.
        final RightsChecker checker = this.prelayoutViewModel.prelayoutModel.getDataProvider().getRightsChecker();
        if( checker.createElementRightsChecker().mayResetLayoutedFlag() ) {
            // check if the layout has to be saved first
            if (this.prelayoutViewModel.isLayoutModelDirty()) {
                final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
                final String message = this.prelayoutViewModel.getResourceMgr().getText(PreLayoutViewResId.ActionSaveLayoutTooltip);
                final AbstractSimpleDialog.IButtonClickListener saveBeforePickupComponent = buttonId -> {
                    if (IPEDialog.ButtonId.OK.equals(buttonId)) {
                        this.prelayoutViewModel.saveLayout(true);
                        this.prelayoutViewModel.componentPickup(menuOptionId);
                    }
                };
                dialogFactory.showConfirmDialog("", message, saveBeforePickupComponent, List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL));
            } else {
                this.prelayoutViewModel.componentPickup(menuOptionId);
            }
        } else {
            this.prelayoutViewModel.showNoPermissionWarning();
        }
    }

    /**
     * Executes the given method, if the layout model has no changes.
     * Otherwise the user will be asked to save the changes before the method will be executed.
     * @param methodToExecute the method to execute.
     */
    private void executeWithDirtyCheck(final Runnable methodToExecute)
    {
        // With unsaved changes, OK saves with saveLayout(true) and then runs the method, and
        // CANCEL skips it; a clean layout runs the method at once.
        if (this.prelayoutViewModel.isLayoutModelDirty())
        {
            final ILayoutInteractionModelDataProvider dataProvider = this.prelayoutViewModel.getLayoutDataProvider();
            final String text = dataProvider.getResourceText(PreLayoutViewResId.ConfirmSaveLayoutBeforeAction);
            AbstractSimpleDialog.getInstance().showConfirmDialog("", text, buttonId -> {
                if (IPEDialog.ButtonId.OK.equals(buttonId))
                {
                    this.prelayoutViewModel.saveLayout(true);
                    methodToExecute.run();
                }
                },
                List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL));
        }
        else
        {
            methodToExecute.run();
        }
    }

    /**
     * Handles setting the {@link PushAwayMode} to the model.
     * 
     * @param pushAwayMode The {@link PushAwayMode} to set
     */
    private void doSetPushAwayMode(final PushAwayMode pushAwayMode)
    {
        // The mode comes from PushAwayMode.getEnum on the chosen option id in executeAction.
        this.prelayoutViewModel.setPushAwayMode(pushAwayMode);
    }

    /**
     * Initialize the prelayout toolbar and show for the user.
     */
    @Override
    public void init()
    {
        // Groups are added in the order getToolbarGroups returns them; the constructor must have
        // built every group before this runs.
        this.prelayoutViewModel.addToToolbar(this.groupBack ,false);
        this.prelayoutViewModel.addToToolbar(this.groupFile ,false);
        this.prelayoutViewModel.addToToolbar(this.groupLayout ,false);
        this.prelayoutViewModel.addToToolbar(this.groupView, false);
        this.prelayoutViewModel.addToToolbar(this.groupActions, false);
        this.prelayoutViewModel.addToToolbar(this.groupSlider, false);
    }

    /**
     * Get the value for the slider element of the toolbar.
     * @return The current slider value in <code>double</code>.
     */
    public double getCurrentSliderValue()
    {
        return this.actionSlider.getValue();
    }

    /**
     * Get the zoom shift for the prelayout to adapt the zoom to the selected one from the slider. These actually means the
     * value of the slider divided by 100.
     *
     * @return <code>float</code> of zoom shift factor.
     */
    public float getCurrentSliderZoomFactor()
    {
        // Divides in double before narrowing to float, for example a slider value of 75 gives
        // 0.75.
        return  (float) (getCurrentSliderValue() / ZOOM_FACTOR);
    }

    /**
     * Get the pickup components action with one option per configured pickup configuration.
     * @return A new action for the component pickup.
     */
    private IPropertiesGroupAction createActionPickupComponentsWithOptions()
    {
        final IPropertiesGroupAction action = this.createAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PICKUP_COMPONENT, true, true);
        // A zero-length array takes the else branch and leaves the menu without options.
        final String[] splittedConfigurations = this.prelayoutSettings.getComponentPickupConfigurations();
        final ResourceMgr resourceMgr = this.prelayoutViewModel.getResourceMgr();
        final String text = resourceMgr.getText(PreLayoutViewResId.ActionPickupComponentNoConfigurationsText);
        // An array holding only an empty string counts as no configuration and gets the single
        // placeholder option.
        if (splittedConfigurations.length == 1 && (splittedConfigurations[0].equals("")))
        {
            action.setAdditionalOptions(List.of(MenuOption.createMenuOption(text, DEFAULT_TEXT_PICKUP_COMPONENTS)));
        }
        else
        {
            // Each configuration name becomes both the label and the config item of its option,
            // for example ["A", "B"] gives two options A and B; the clicked option's id reaches
            // componentPickup through doPickupComponent.
            final List<IMenuOption> options = Arrays.stream(splittedConfigurations).map(splittedConfig ->
            {
                final IConfigurableUiItem configurableUiItem = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, splittedConfig, null,
                        WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PICKUP_COMPONENT, splittedConfig);
                return  MenuOption.createMenuOption(splittedConfig, configurableUiItem);
            }).toList();
            action.setAdditionalOptions(options);
        }
        action.addListener(this.valueChangeListener);
        return action;
    }
    
	/**
	 * Raster mode needs a selected raster field, assignment mode an assigned element on a selected
	 * field or a selected element, layout mode a selected component; every other mode gives false.
	 */
	private boolean shouldActionUnplaceRemoveBeEnabled() {
		final SelectionContext selectionContext = this.prelayoutViewModel.getSelectionContext();

		List<PrelayoutRasterField> selectedPrelayoutRasterFields = selectionContext.getSelectedRasterFields();
		List<PrelayoutElement> selectedPrelayoutElements = selectionContext.getSelectedElements();
		List<PrelayoutComponent> selectedPrelayoutComponents = selectionContext.getSelectedComponents();

		// Assigned elements of all selected raster fields are flattened into one list; only the
		// assignment mode case uses it.
		List<ProKeyObj> assignedElementKeys = selectedPrelayoutRasterFields
				.stream()
				.flatMap(prelayoutRasterField -> prelayoutRasterField.getAssignedElements().stream())
				.toList();

		final LayoutMode layoutMode = this.prelayoutViewModel.getLayoutMode();
		switch (layoutMode) {
			case RASTER:
				return !selectedPrelayoutRasterFields.isEmpty();
			case ASSIGNMENT:
				return !assignedElementKeys.isEmpty() || !selectedPrelayoutElements.isEmpty();
			case LAYOUT:
				return !selectedPrelayoutComponents.isEmpty();
		}
		return false;
	}

    @Override
    public void refresh()
    {
        // The component selection listener is told first: with exactly one selected component it
        // gets that key, otherwise an empty list. Then groups two to five are refreshed; the back
        // group has no refresh.
        final SelectionContext selectionContext = this.prelayoutViewModel.getSelectionContext();
        final boolean isSingleComponentSelected = selectionContext.isSingleComponentSelection();
        if (isSingleComponentSelected)
        {
            final List<KomKeyObj> componentKey = Arrays.asList(selectionContext.getSelectedComponents().get(0).getKey());
            this.prelayoutViewModel.componentSelectionListener.componentsSelectionChanged(componentKey);
        }
        else
        {
            this.prelayoutViewModel.componentSelectionListener.componentsSelectionChanged(Collections.emptyList());
        }

        this.refreshToolbarGroupTwo();
        this.refreshToolbarGroupThree();
        this.refreshToolbarGroupFour();
        this.refreshToolbarGroupFive();
    }

    /**
     * Refresh the fifth toolbar button group.
     * Properly handles actions of ACTION_SET_ACTIONS.
     */
    private void refreshToolbarGroupFive()
    {
        final SelectionContext selectionContext = this.prelayoutViewModel.getSelectionContext();
        final List<ArtKeyObj> articleContextForAssetOrder = this.prelayoutViewModel.getArticleContextForAssetOrder();
        final PrelayoutDocumentLockState documentLockState = this.prelayoutViewModel.getDocumentLockState();

        final boolean isAssignmentMode = LayoutMode.ASSIGNMENT.equals(this.prelayoutViewModel.getLayoutMode());
        // Article context comes from the view model's selected articles of the raster field; null
        // or empty counts as none.
        final boolean hasArticleContext = this.prelayoutViewModel.selectedArticlesOfRasterfield != null && !this.prelayoutViewModel.selectedArticlesOfRasterfield.isEmpty();
        // Exactly one focused document is needed for the open-in menu, while any focused document
        // is enough for select all and pickup.
        final boolean hasFocusedDocument = selectionContext.getFocusedDocumentKeys().size() == 1;
        final boolean hasFocusedDocuments = !selectionContext.getFocusedDocumentKeys().isEmpty();
        final boolean hasElementContext = !selectionContext.getElements().isEmpty();
        final boolean hasArticleContextForAssetOrder = articleContextForAssetOrder.size() == 1;
        final boolean hasRasterFieldSelection = !selectionContext.getSelectedRasterFields().isEmpty();
        final boolean hasComponentsSelection = !selectionContext.getSelectedComponents().isEmpty();
        final boolean hasElementSelection = selectionContext.isElementSelection();
        final boolean hasReadOnlyFocusedDocuments = selectionContext.hasReadOnlyFocusedDocuments(documentLockState);
        final boolean hasFocusedPages = !selectionContext.getFocusedPages().isEmpty();

        // Open-in is enabled with one focused document, an element context or an article context.
        final boolean enabledActionOpenInMP = hasFocusedDocument || hasElementContext || hasArticleContext;
        // Select all needs focused documents and no current raster field, component or element
        // selection.
        final boolean enabledActionSelectAllRF = hasFocusedDocuments && !hasRasterFieldSelection && !hasComponentsSelection && !hasElementSelection;
        final boolean enabledActionComponentPickup = hasRasterFieldSelection || hasFocusedDocuments || hasFocusedPages;

        this.setVisibility(this.groupActions, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSET_ORDERS, isAssignmentMode);
        this.setEnabled(this.groupActions, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM_MENU, enabledActionOpenInMP);
        this.setMenuOptionEnabled(this.groupActions, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM_MENU, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_PIM, true);
        this.setMenuOptionEnabled(this.groupActions, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM_MENU, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM, true);
        this.setMenuOptionEnabled(this.groupActions, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM_MENU, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ELEMENT_IN_PIM, true);
        this.setMenuOptionEnabled(this.groupActions, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM_MENU, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ARTICLE_IN_PIM, true);
        this.setEnabled(this.groupActions, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SELECT_ALL_RASTER_FIELDS, enabledActionSelectAllRF);
        this.setEnabled(this.groupActions, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSET_ORDERS, hasArticleContextForAssetOrder);
        this.setEnabled(this.groupActions, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PICKUP_COMPONENT, enabledActionComponentPickup);
        // Creating an element needs a raster field selection, no element context and no read-only
        // focused document.
        this.setEnabled(this.groupActions, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_ELEMENT, !hasElementContext && hasRasterFieldSelection && !hasReadOnlyFocusedDocuments);

        // check if the replace-button should be shown and set the correct visibility
        this.prelayoutViewModel.getLayoutModeDispatcher().refreshReplaceAssetButtonState();
    }

    /**
     * Set the state (enabled/disabled) for a single menu option. The other menu options are not modified.
     * @param group
     * @param parentMenu
     * @param menuOption
     * @param enabled
     */
    private void setMenuOptionEnabled(final PropertiesGroupActionSet group, final WhiteboardLayoutToolbarConfigItem parentMenu, final WhiteboardLayoutToolbarConfigItem menuOption, final boolean enabled)
    {
        // A null group or parent menu is ignored. Only a visible action with the parent's id is
        // searched, so a hidden menu keeps its option states; menuOption must not be null once
        // that action has options.
        if (null != group && null != parentMenu)
        {
            final String configItemId = parentMenu.getId();
            final List<IPropertiesGroupAction> actions = group.getActions();
            final Optional<IPropertiesGroupAction> optAction = actions.stream().filter(action -> action.getObjectId().equals(configItemId) && action.isVisible()).findFirst();
            if (optAction.isPresent())
            {
                final IPropertiesGroupAction action = optAction.get();
                final Optional<IMenuOption> menuOptionToEnable = action.getOptions().stream().filter(option -> option.getId().equals(menuOption.getId())).findFirst();
                menuOptionToEnable.ifPresent(menu -> menu.setEnabled(enabled));
            }
        }
    }

    /**
     * Refresh the fourth toolbar button group.
     * Properly handles actions of ACTION_SET_VIEW.
     */
    private void refreshToolbarGroupFour()
    {
        final WhiteboardPrelayoutViewContent prelayoutContentView = this.prelayoutViewModel.getPrelayoutContentView();
        final List<WhiteboardPrelayoutDocumentController> prelayoutDocumenController = prelayoutContentView.getPrelayoutDocumentController();

        // A null or empty controller list disables reload and the direction toggle.
        final boolean controllerLoaded = prelayoutDocumenController != null && (!prelayoutDocumenController.isEmpty());
        this.actionReload.setEnabled(controllerLoaded);
        this.actionDisplayVariantsHorizontallyOrVertically.setEnabled(controllerLoaded);
    }

    /**
     * Refresh the third toolbar button group.
     * Properly handles actions of ACTION_SET_LAYOUT.
     */
    private void refreshToolbarGroupThree()
    {
        final CommandQueue commandQueue = this.prelayoutViewModel.getCommandQueue();
        final LayoutMode layoutMode = this.prelayoutViewModel.getLayoutMode();
        final PrelayoutDocumentLockState documentLockState = this.prelayoutViewModel.getDocumentLockState();
        final SelectionContext selectionContext = this.prelayoutViewModel.getSelectionContext();
        final List<PrelayoutSpread> focusedDocuments = selectionContext.getFocusedDocuments();

        final boolean canSplitMerge = this.isSplitOrMergePossible();
        final boolean hasFocusedDocuments = !focusedDocuments.isEmpty();
        final boolean hasReadOnlyFocusedDocuments = selectionContext.hasReadOnlyFocusedDocuments(documentLockState);
        final boolean isDataEditMode = LayoutMode.DATA_EDIT.equals(layoutMode);
        final boolean isRasterMode = LayoutMode.RASTER.equals(layoutMode);
        final boolean isSingleRasterfield = selectionContext.isSingleRasterFieldSelection();
        final boolean isOneOrMoreRasterfieldSelected = selectionContext.isRasterFieldSelection();

        // Applying the page layout needs focused documents and none of them read-only;
        // resequencing additionally needs a mode other than data edit.
        final boolean enabledActionApplyPageLayout = hasFocusedDocuments && !hasReadOnlyFocusedDocuments;
        // Splitting a raster field needs exactly one selected raster field, writable focused
        // documents and a mode other than data edit.
        final boolean enabledActionSplitHorizontally = isSingleRasterfield && !hasReadOnlyFocusedDocuments && !isDataEditMode;
        // The raster mode remove option is enabled only in raster mode with at least one raster
        // field selected.
        final boolean enabledActionRemove = layoutMode.equals(LayoutMode.RASTER) && isOneOrMoreRasterfieldSelected;
        final boolean enabledActionResequencing = enabledActionApplyPageLayout && !isDataEditMode;
        final boolean enabledActionSplit = canSplitMerge && !hasReadOnlyFocusedDocuments && !isDataEditMode;

        /* Unplace */
        refreshUnplaceAction(this.prelayoutViewModel.getLayoutMode());
        // Push-away is visible only in raster mode and enabled only with exactly one raster field
        // selected.
        this.setVisibility(this.groupLayout, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS, isRasterMode);
        this.setEnabled(this.groupLayout, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_APPLY_PAGE_LAYOUT, enabledActionApplyPageLayout);
        this.setEnabled(this.groupLayout, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REDO, commandQueue.mayRedo());
        this.setEnabled(this.groupLayout, WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_REMOVE, enabledActionRemove);
        this.setEnabled(this.groupLayout, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_RESEQUENCING_RASTERFIELDS, enabledActionResequencing);
        this.setEnabled(this.groupLayout, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_RASTERFIELD, enabledActionSplitHorizontally);
        this.setEnabled(this.groupLayout, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNDO, commandQueue.mayUndo());
        this.setEnabled(this.groupLayout, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_ELEMENT, enabledActionSplit);
        this.setEnabled(this.groupLayout, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS, isSingleRasterfield);
        List<IMenuOption> additionalMenuOptions = new ArrayList<>();
        // The swap menu gets the swap page layouts option only when the interaction model says
        // that button is available; otherwise it gets an empty option list.
        if (WhiteboardPrelayoutInteractionModel.isSwapPagesButtonAvailable(selectionContext))
        {
            additionalMenuOptions = List.of(this.createOption(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SWAP_PAGELAYOUTS, ActionsResId.PageLayoutSwappingAction_tooltiptext));
        }

        // The swap pages action is managed with a flag that is true only when exactly two pages
        // are focused, for example two facing pages of a spread.
        this.prelayoutViewModel.manageAction(this.groupLayout.getObjectId(), WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SWAP_PAGES.getId(),
            2 == selectionContext.getFocusedPages().size(), additionalMenuOptions);

    }

    /**
     * Determine if split or merge is possible.
     * 
     * @return
     * <code>true</code> if in raster or assignment mode and the selected rasterfields contain elements,
     * otherwise <code>false</code>.
     */
    private boolean isSplitOrMergePossible()
    {
        final LayoutMode layoutMode =  this.prelayoutViewModel.getLayoutMode();
        final SelectionContext selectionContext = this.prelayoutViewModel.getSelectionContext();

        // Only raster and assignment modes allow split or merge, and only when the selected raster
        // fields contain elements.
        if (!LayoutMode.RASTER.equals(layoutMode) && !LayoutMode.ASSIGNMENT.equals(layoutMode))
        {
            return false;
        }

        return !selectionContext.getElementsOfSelectedRasterFields().isEmpty();
    }

    /**
     * Refresh the second toolbar button group.
     * Properly handles actions of ACTION_SET_FILE.
     */
    private void refreshToolbarGroupTwo()
    {
        final SelectionContext selectionContext = this.prelayoutViewModel.getSelectionContext();
        final List<PrelayoutSpread> focusedDocuments = selectionContext.getFocusedDocuments();

        final boolean hasFocusedDocuments = !focusedDocuments.isEmpty();
        // Printing also needs a temporary file directory from the prelayout manager.
        final boolean hasTempFilDir = this.prelayoutManager.getTempFileDir() != null;
        final boolean isSingleDocumentFocused = selectionContext.isSingleDocumentFocused();
        final boolean isDirty = this.prelayoutViewModel.isLayoutModelDirty();

        // Compression needs the setting that makes it visible and at least one focused document.
        final boolean enabledActionCompressDocuments = prelayoutSettings.isCompressionVisible() && hasFocusedDocuments;

        // Toolbar group 2
        this.setEnabled(this.groupFile, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REMOVE_DOCUMENT, hasFocusedDocuments);
        this.setEnabled(this.groupFile, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PRINT, hasFocusedDocuments && hasTempFilDir);
        this.setEnabled(this.groupFile, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB, hasFocusedDocuments);
        this.setEnabled(this.groupFile, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_COMPRESS_DOCUMENTS, enabledActionCompressDocuments);
        // Synchronizing needs exactly one focused document, and save is enabled exactly when the
        // layout model is dirty.
        this.setEnabled(this.groupFile, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SYNCHRONIZE_DOCUMENTS, isSingleDocumentFocused);
        this.setEnabled(this.groupFile, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE, hasFocusedDocuments);
        this.setEnabled(this.groupFile, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE, isDirty);

    }

    public IPropertiesGroupAction getAction(final String actionId)
    {
        // Returns null for ids never registered in initActions, such as actions added through
        // addButtonToGroup; the slider is found under "zoomPreviewSlider".
        return this.toolbarActions.get(actionId);
    }

    /**
     * Return action for the undo action of the toolbar.
     * @return Undo action.
     */
    public IPropertiesGroupAction getUndoButton()
    {
        // Same object as the undo action in the layout group, so enabling it here and in
        // refreshToolbarGroupThree affects one button.
        return this.actionUndo;
    }

    /**
     * Return action for the save action of the toolbar.
     * @return Save action.
     */
    public IPropertiesGroupAction getSaveButton()
    {
        // The save action of the file group, enabled by refreshToolbarGroupTwo only while the
        // layout model is dirty.
        return this.actionSaveLayoutChanges;
    }
}
