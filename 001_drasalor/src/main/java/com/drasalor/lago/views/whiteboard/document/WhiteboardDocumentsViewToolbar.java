/*
 * Builds and runs the toolbar of a whiteboard documents view. The constructor clears the view
 * model's action sets, then initializeToolbar creates three button groups and a zoom group, fills
 * them with actions, attaches handleButtonClick to every button action and registers the groups
 * with the view model. Each click is routed by the action's object id to a view model operation,
 * after which updateButtonState enables or disables buttons from the current table selection. The
 * zoom slider has its own listener, which stores the zoom value in the whiteboard user settings
 * and reapplies the scale, and the stored display mode decides whether that slider is enabled.
 */
package com.drasalor.lago.views.whiteboard.document;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupSliderAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.SliderPropertiesGroupAction;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.ViewMode;
import com.drasalor.lago.views.config.toolbar.WhiteboardDocumentToolbarConfigItem;
import com.drasalor.lago.views.toolbar.WhiteboardToolbarButtonGroupId;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.common.WhiteboardUserSettings;
import com.drasalor.lago.views.whiteboard.common.WhiteboardViewEnum;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.lfc.document.DocumentTableColumn;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class WhiteboardDocumentsViewToolbar {
    /**
     * Shared factory used to create every button and slider action in this class.
     */
    protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
    protected static final LAGOViewsEnum TOOLBAR_CONTEXT = LAGOViewsEnum.Whiteboard;

    /**
     * User settings key for the stored display mode; its value is compared with ViewMode names and
     * defaults to SIMPLE_LIST when nothing is stored.
     */
    private static final String KEY_VIEW_MODE = "DocumentsViewMode";

    /**
     * Used as both the object id and the second createAction argument of the back button;
     * handleButtonClick matches clicks against it.
     */
    public static final String ACTION_BUTTON_BACK = "backButton";

    /**
     * Object id of the zoom slider, which lives in zoomPropertiesGroup rather than in the three
     * button groups.
     */
    public static final String ACTION_ZOOM_PREVIEW = "zoomPreviewSlider";

    /**
     * User settings key that gives the initial selected state of the planning view toggle,
     * defaulting to true.
     */
    private static final String KEY_VARIANTS_FILTER_ENABLE = "DocumentsVariantsFilterEnable";
    /**
     * Group name shared by the three display mode radio options so they form one radio group.
     */
    public static final String PRESENTATION_MODE_GROUP = "PresentationModeGroup";
    /**
     * Group name shared by the print and print preview menu options.
     */
    public static final String PRINTING_MODE_GROUP = "PrintingModeGroup";

    /**
     * Source of user settings, locale, selection and view mode, and target of every operation the
     * buttons trigger.
     */
    private final WhiteboardDocumentsViewModel viewModel;
    private final ResourceMgr resourceManager;

    // Toolbar content
    private PropertiesGroupActionSet navigationOptionsButtonGroup;
    /**
     * The three groups are created in initToolbarButtonGroups and must be non-null before
     * initToolbarButtons or getAllActions run, since both dereference them directly.
     */
    private PropertiesGroupActionSet mainToolbarButtonGroup;
    private PropertiesGroupActionSet viewOptionsToolbarGroup;

    /**
     * Created in initSliderAction; updateButtonState dereferences it, so that method must not run
     * before the toolbar is initialized.
     */
    private IPropertiesGroupSliderAction scaleSliderAction;

    /**
     * Registered with addToToolBarFilter rather than addToToolbar, and its slider is not part of
     * getAllActions, so it never gets the button click listener.
     */
    private PropertiesGroup zoomPropertiesGroup;

    /**
     * Clearing the model's existing action sets before initializeToolbar means only the groups
     * built here end up on the model's toolbar.
     */
    public WhiteboardDocumentsViewToolbar(WhiteboardDocumentsViewModel viewModel) {
        SafeGuard.notNull(viewModel);
        this.viewModel = viewModel;
        this.resourceManager = ResourceMgr.getInstance(viewModel.getLocale());
        this.viewModel.removeAllActionSets();
        initializeToolbar();
    }

    /**
     * Each group is created only while its field is null, so a repeated call keeps existing groups
     * and their actions. The navigation and view options groups get the ActionSetView title; the
     * main group is created without a title.
     */
    protected void initToolbarButtonGroups() {
        if (navigationOptionsButtonGroup == null) {
            navigationOptionsButtonGroup = createToolbarButtonGroup(WhiteboardToolbarButtonGroupId.NAVIGATION_OPTIONS, PreLayoutViewResId.ActionSetView);
        }
        if (mainToolbarButtonGroup == null) {
            mainToolbarButtonGroup = createToolbarButtonGroup(WhiteboardToolbarButtonGroupId.MAIN_TOOLBAR);
        }
        if (viewOptionsToolbarGroup == null) {
            viewOptionsToolbarGroup = createToolbarButtonGroup(WhiteboardToolbarButtonGroupId.VIEW_OPTIONS, PreLayoutViewResId.ActionSetView);
        }
        if (zoomPropertiesGroup == null) {
            zoomPropertiesGroup = new PropertiesGroup(WhiteboardToolbarButtonGroupId.SCALE_GROUP.getId());
        }
    }

    /**
     * Adds the back button to the navigation group; add, open, save, lock, unlock, print, refresh
     * and job status to the main group; export, version numbers, display mode and planning view to
     * the view options group; and finally builds the slider. The groups must already exist.
     */
    protected void initToolbarButtons() {
        final IUserSettingsAccessor userSettingsAccessor = this.viewModel.getUserSettingsAccessor();

        IPropertiesGroupAction action;
        action = FACTORY.createAction(ACTION_BUTTON_BACK, ACTION_BUTTON_BACK, this.resourceManager.getText(DialogsResId.BackToPreviousViewToolTip));
        this.navigationOptionsButtonGroup.addAction(action);

        action = FACTORY.createAction(
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_ADD_DOCUMENTS_TO_LAYOUT_VIEW.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_ADD_DOCUMENTS_TO_LAYOUT_VIEW.getId(),
                this.resourceManager.getText(ActionsResId.AddDocumentsToLayoutViewAction_tooltiptext));
        this.mainToolbarButtonGroup.addAction(action);

        action = FACTORY.createAction(
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_LAYOUT.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_LAYOUT.getId(),
                this.resourceManager.getText(ActionsResId.OpenDocumentInLayoutAction_tooltiptext));
        mainToolbarButtonGroup.addAction(action);

        action = FACTORY.createAction(
                WhiteboardDocumentToolbarConfigItem.ACTION_DOCUMENT_SAVE.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_DOCUMENT_SAVE.getId(),
                this.resourceManager.getText(ActionsResId.Layout_Save_text));
        mainToolbarButtonGroup.addAction(action);

        action = FACTORY.createAction(
                WhiteboardDocumentToolbarConfigItem.ACTION_LOCK_DOCUMENT_DOCLIST.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_LOCK_DOCUMENT_DOCLIST.getId(),
                this.resourceManager.getText(ActionsResId.LockDocumentAction_text));
        mainToolbarButtonGroup.addAction(action);

        action = FACTORY.createAction(
                WhiteboardDocumentToolbarConfigItem.ACTION_UNLOCK_DOCUMENT_DOCLIST.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_UNLOCK_DOCUMENT_DOCLIST.getId(),
                this.resourceManager.getText(ActionsResId.UnlockDocumentAction_text));
        mainToolbarButtonGroup.addAction(action);

        action = FACTORY.createAction(
                WhiteboardDocumentToolbarConfigItem.ACTION_LAYOUT_PRINT.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_LAYOUT_PRINT.getId(),
                this.resourceManager.getText(PreLayoutViewResId.ActionPrintTooltip));
        // The print button carries a drop-down with print and print preview; the chosen option
        // arrives in the click event and is passed to print.
        List<IMenuOption> printOptions = getPrintOptions();
        action.setAdditionalOptions(printOptions);
        mainToolbarButtonGroup.addAction(action);

        action = FACTORY.createAction(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_REFRESH_DOCLIST.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_REFRESH_DOCLIST.getId(),
                this.resourceManager.getText(DialogsResId.RefreshActionLabel));
        mainToolbarButtonGroup.addAction(action);

        action = FACTORY.createAction(
                WhiteboardDocumentToolbarConfigItem.ACTION_BUTTON_DOC_CHECK_JOB_STATUS.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_BUTTON_DOC_CHECK_JOB_STATUS.getId(),
                this.resourceManager.getText(
                        WhiteboardDocumentToolbarConfigItem.ACTION_BUTTON_DOC_CHECK_JOB_STATUS.getBlockTextId()));
        mainToolbarButtonGroup.addAction(action);

        action = FACTORY.createAction(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_EXPORT_FOLIO_REPORT.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_EXPORT_FOLIO_REPORT.getId(),
                this.resourceManager.getText(ActionsResId.DownloadTBCReport_tooltiptext));
        viewOptionsToolbarGroup.addAction(action);

        action = FACTORY.createAction(
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_GENERATE_VERSION_NUMBERS.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_GENERATE_VERSION_NUMBERS.getId(),
                this.resourceManager.getText(DocumentsResId.GenerateVersionNumbers_tooltiptext));
        // Visibility follows the feature flag, but the button is still added, still gets the click
        // listener and is enabled by updateButtonState whenever it is found.
        action.setVisible(LagoFeature.VERSIONRUNREPORT.isVisible());
        viewOptionsToolbarGroup.addAction(action);

        List<IMenuOption> viewOptionList = getViewOptions();
        action = FACTORY.createAction(
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DISPLAYMODE.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DISPLAYMODE.getId(),
                this.resourceManager.getText(
                        WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DISPLAYMODE.getBlockTextId()));


        // The stored mode name is matched against the options' object ids, which are ViewMode
        // names. For example, a stored PREVIEWS selects the third option; a value that matches no
        // option leaves no option activated.
        final String saveOptionName = userSettingsAccessor.getValue(KEY_VIEW_MODE,
                ViewMode.SIMPLE_LIST.name());
        final IMenuOption menuOption = viewOptionList.stream().filter(mo -> mo.getObjectId().equals(saveOptionName))
                .findFirst().orElse(null);

        action.setAdditionalOptions(viewOptionList);

        // The activation refers by object id to an option from the list that was just attached to
        // this action.
        if (menuOption != null) {
            action.setAdditionalOptionActivated(menuOption.getObjectId(), null);
        }

        viewOptionsToolbarGroup.addAction(action);

        action = FACTORY.createAction(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_SHOW_PLANNING_VIEW.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_SHOW_PLANNING_VIEW.getId(),
                this.resourceManager.getText(
                        WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_SHOW_PLANNING_VIEW.getBlockTextId()));
        // Selected state comes from user settings, or true when no value is stored.
        action.setSelected(userSettingsAccessor.getValue(KEY_VARIANTS_FILTER_ENABLE, true));
        viewOptionsToolbarGroup.addAction(action);

        // Built last among the actions; it also reads the stored display mode to decide whether it
        // starts enabled.
        initSliderAction();
    }

    /**
     * Builds a new list on each call; handleButtonClick calls it again to replace the print
     * options after each print.
     */
    protected List<IMenuOption> getPrintOptions() {
        IMenuOption printDocumentLayoutMenuOption = MenuOption.createMenuOption(
                this.resourceManager.getText(PreLayoutViewResId.ActionPrintTooltip),
                WhiteboardDocumentToolbarConfigItem.ACTION_LAYOUT_PRINT.getId(), PRINTING_MODE_GROUP);
        IMenuOption printPreviewMenuOption = MenuOption.createMenuOption(
                this.resourceManager.getText(PreLayoutViewResId.ActionPrintPreviewTooltip),
                WhiteboardDocumentToolbarConfigItem.ACTION_DOCUMENT_PRINT_PREVIEW.getId(), PRINTING_MODE_GROUP);
        return List.of(printDocumentLayoutMenuOption, printPreviewMenuOption);
    }

    /**
     * The slider spans 10 to 1000 and starts at the zoom value stored for the document view; its
     * listener writes changes back to those settings and reapplies the scale.
     */
    protected void initSliderAction() {
        final WhiteboardUserSettings whiteboardUserSettings = this.viewModel.getWhiteboardUserSettings();
        scaleSliderAction = FACTORY.createSliderAction(ACTION_ZOOM_PREVIEW, ACTION_ZOOM_PREVIEW,
                this.resourceManager.getText(ActionsResId.Zoom_tooltiptext),
                whiteboardUserSettings.getZoomValue(WhiteboardViewEnum.DOCUMENT), 10, 1000, true);
        scaleSliderAction.addListener(this::handleSliderChange);
        zoomPropertiesGroup.addAction(scaleSliderAction);
        this.viewModel.addToToolBarFilter(zoomPropertiesGroup);

        final IUserSettingsAccessor userSettingsAccessor = this.viewModel.getUserSettingsAccessor();
        final String value = userSettingsAccessor.getValue(KEY_VIEW_MODE, ViewMode.SIMPLE_LIST.name());
        ViewMode viewMode = ViewMode.SIMPLE_LIST;
        // Falls back to SIMPLE_LIST when the stored value is empty or getEnum gives null for it;
        // in that case the slider below starts disabled.
        if (!StringUtils.isEmpty(value) && ViewMode.getEnum(value) != null) {
            viewMode = ViewMode.getEnum(value);
        }

        // Only the two preview modes use zooming, so the slider is enabled just for PREVIEWS and
        // PREVIEW_TABLE.
        scaleSliderAction.setEnabled(ViewMode.PREVIEWS.equals(viewMode) || ViewMode.PREVIEW_TABLE.equals(viewMode));

        // The stored zoom is applied right away only when the slider is enabled, that is, in a
        // preview mode.
        if (scaleSliderAction.isEnabled()) {
            viewModel.applyScaleFactor();
        }
    }

    /**
     * The object ids are ViewMode names, which initToolbarButtons compares with the stored setting
     * and switchDisplayMode turns back into a ViewMode.
     */
    protected List<IMenuOption> getViewOptions() {
        IMenuOption simpleListMenuOption = MenuOption.createRadioGroupOption(
                this.resourceManager.getText(ViewsResId.ShowSimpleList), ViewMode.SIMPLE_LIST.name(),
                PRESENTATION_MODE_GROUP);

        IMenuOption previewTableMenuOption = MenuOption.createRadioGroupOption(
                this.resourceManager.getText(ViewsResId.ShowSimpleListWithPreview), ViewMode.PREVIEW_TABLE.name(),
                PRESENTATION_MODE_GROUP);

        IMenuOption previewMenuOption = MenuOption.createRadioGroupOption(
                this.resourceManager.getText(ViewsResId.ShowPreviews), ViewMode.PREVIEWS.name(),
                PRESENTATION_MODE_GROUP);

        return List.of(simpleListMenuOption, previewTableMenuOption, previewMenuOption);
    }

    /**
     * Assumes the event source is a SliderPropertiesGroupAction. The Double value is cut to an int
     * by intValue, so 125.7 is stored as 125, and the scale is reapplied after the setting is
     * stored.
     */
    private void handleSliderChange(PropertiesGroupActionEvent event) {
        final SliderPropertiesGroupAction slider = (SliderPropertiesGroupAction)event.getSource();
        final Double newZoomScaleValue = slider.getValue();
        WhiteboardUserSettings whiteboardUserSettings = this.viewModel.getWhiteboardUserSettings();
        whiteboardUserSettings.setZoomValue(WhiteboardViewEnum.DOCUMENT, newZoomScaleValue.intValue());
        this.viewModel.applyScaleFactor();
    }

    /**
     * Dispatches on the source action's object id; an id that matches no branch triggers no
     * operation. After any click, the button states are recomputed when master data exists.
     */
    protected void handleButtonClick(final PropertiesGroupActionEvent event) {
        final String id = event.getSource().getObjectId();
        // Master data is fetched before the action runs; its value is read only afterwards, in the
        // state update at the end.
        IStructuredSelectPropertyData masterData = this.viewModel.getMasterData();
        final IPropertiesGroupAction action = event.getSource();

        // The cached default prelayout view is released before navigating back.
        if (id.equals(ACTION_BUTTON_BACK)) {
            dispose();
            this.viewModel.navigateBack(event);
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_ADD_DOCUMENTS_TO_LAYOUT_VIEW.getId())) {
            this.viewModel.openSelectedDocumentsInPrelayoutView();
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_LAYOUT.getId())) {
            this.viewModel.openDocumentInLayout();
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_DOCUMENT_SAVE.getId())) {
            this.viewModel.saveChanges();
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_LOCK_DOCUMENT_DOCLIST.getId())) {
            this.viewModel.lockDocuments();
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_UNLOCK_DOCUMENT_DOCLIST.getId())) {
            this.viewModel.unlockDocuments();
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_LAYOUT_PRINT.getId())) {
            // Prints with the option chosen in the drop-down, then gives the button a fresh copy
            // of its two print options.
            this.viewModel.print(event.getAdditionalOption());
            action.setAdditionalOptions(getPrintOptions());
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_REFRESH_DOCLIST.getId())) {
            this.viewModel.refreshDocumentList();
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_BUTTON_DOC_CHECK_JOB_STATUS.getId())) {
            this.viewModel.checkDocumentJobStatus();
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_EXPORT_FOLIO_REPORT.getId())) {
            this.viewModel.exportFolioReport();
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_GENERATE_VERSION_NUMBERS.getId())) {
            this.viewModel.generateVersionNumbers();
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_SHOW_PLANNING_VIEW.getId())) {
            this.viewModel.toggleVariantsView();
        } else if (id.equals(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DISPLAYMODE.getId())) {
            // The display mode button needs a chosen option in the event; its object id is a
            // ViewMode name from getViewOptions.
            final IMenuOption menuOption = event.getAdditionalOption();
            final String objectId = menuOption.getObjectId();

            switchDisplayMode(objectId);
        }
        // Recomputes every button's enabled state from the selection after each handled click.
        if (masterData != null) {
            updateButtonState(masterData.getValue());
        }
    }

    /**
     * Converts the option id to a ViewMode and hands it to the view model without checking for
     * null here.
     */
    private void switchDisplayMode(String displayModeId) {
        final ViewMode viewMode = ViewMode.getEnum(displayModeId);
        this.viewModel.setViewModeImpl(viewMode);
    }


    /**
     * Creates a group without a title by delegating with a null text id.
     */
    public PropertiesGroupActionSet createToolbarButtonGroup(WhiteboardToolbarButtonGroupId toolbarButtonGroupId) {
        return createToolbarButtonGroup(toolbarButtonGroupId, null);
    }

    /**
     * A non-null text id gives the group a localized title from the resource manager; a null one
     * gives a group with only its id.
     */
    public PropertiesGroupActionSet createToolbarButtonGroup(WhiteboardToolbarButtonGroupId toolbarButtonGroupId,
            BlockTextId resourceTextId) {
        return resourceTextId != null ?
                new PropertiesGroupActionSet(toolbarButtonGroupId.getId(), resourceManager.getText(resourceTextId)) :
                new PropertiesGroupActionSet(toolbarButtonGroupId.getId());
    }

    /**
     * Looks up the default prelayout view model in the project cache and, when present, unlocks
     * all of its open documents before disposing it. An empty cache, or one without DEFAULT,
     * leaves nothing to do.
     */
    private void dispose() {
        Map<WhiteboardPrelayoutViewModeEnum, WhiteboardPrelayoutViewModel> cache = this.viewModel.getPrelayoutManager()
                .getProjectCache().getWhiteboardPrelayoutViewCache();

        if (!cache.isEmpty() && cache.containsKey(WhiteboardPrelayoutViewModeEnum.DEFAULT)) {
            WhiteboardPrelayoutViewModel whiteboardPrelayoutViewModel = cache
                    .get(WhiteboardPrelayoutViewModeEnum.DEFAULT);
            whiteboardPrelayoutViewModel.unlockAllOpenDocuments();
            whiteboardPrelayoutViewModel.dispose();
        }

    }

    /**
     * The order matters: groups must exist before buttons are added, and listeners are attached
     * only to actions present at that point, so buttons added afterwards would get no click
     * handling.
     */
    protected void initializeToolbar() {
        initToolbarButtonGroups();
        initToolbarButtons();
        addListeners();

        this.viewModel.addToToolbar(this.navigationOptionsButtonGroup);
        this.viewModel.addToToolbar(this.mainToolbarButtonGroup);
        this.viewModel.addToToolbar(this.viewOptionsToolbarGroup);
    }

    /**
     * Attaches the click handler to every action of the three button groups; the slider is not
     * among them.
     */
    protected void addListeners() {
        getAllActions().forEach(action -> action.addListener(this::handleButtonClick));
    }

    /**
     * A null list changes nothing. For example, with two selected documents that are both locked,
     * add and print are enabled, open and export are disabled because they need exactly one
     * selection, lock is disabled and unlock is enabled.
     */
    public void updateButtonState(final List<String> selectedValues) {
        if (selectedValues != null) {
            // temporary object to refer to the action
            Optional<IPropertiesGroupAction> optAction;
            IPropertiesGroupAction action;

            optAction = getAction(
                    WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_ADD_DOCUMENTS_TO_LAYOUT_VIEW.getId());
            if (optAction.isPresent()) {
                action = optAction.get();
                action.setEnabled(!selectedValues.isEmpty());
            }
            optAction = getAction(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_LAYOUT.getId());
            if (optAction.isPresent()) {
                action = optAction.get();
                // Enabled only for exactly one selected document.
                action.setEnabled(!selectedValues.isEmpty() && selectedValues.size() == 1);
            }
            optAction = getAction(WhiteboardDocumentToolbarConfigItem.ACTION_DOCUMENT_SAVE.getId());
            if (optAction.isPresent()) {
                action = optAction.get();
                // Save depends on unsaved changes in the view model, not on the selection.
                action.setEnabled(this.viewModel != null && this.viewModel.isDirty());
            }
            optAction = getAction(WhiteboardDocumentToolbarConfigItem.ACTION_LOCK_DOCUMENT_DOCLIST.getId());
            if (optAction.isPresent()) {
                action = optAction.get();
                // The lock checks read the selection again from the view model's master data
                // rather than from the selectedValues argument.
                action.setEnabled(isHomogenousLockState(false));
            }
            optAction = getAction(WhiteboardDocumentToolbarConfigItem.ACTION_UNLOCK_DOCUMENT_DOCLIST.getId());
            if (optAction.isPresent()) {
                action = optAction.get();
                action.setEnabled(isHomogenousLockState(true));
            }
            optAction = getAction(WhiteboardDocumentToolbarConfigItem.ACTION_LAYOUT_PRINT.getId());
            if (optAction.isPresent()) {
                action = optAction.get();
                action.setEnabled(!selectedValues.isEmpty());
            }
            optAction = getAction(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_EXPORT_FOLIO_REPORT.getId());
            if (optAction.isPresent()) {
                action = optAction.get();
                action.setEnabled(!selectedValues.isEmpty() && selectedValues.size() == 1);
            }
            optAction = getAction(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_GENERATE_VERSION_NUMBERS.getId());
            if (optAction.isPresent()) {
                action = optAction.get();
                // Enabled whenever the button is present, independent of the selection; its
                // visibility is still governed by the feature flag.
                action.setEnabled(true);
            }
            if (this.viewModel != null) {
                final ViewMode viewMode = this.viewModel.getViewMode();
                // The slider follows the model's current view mode, enabled only in the two
                // preview modes.
                this.scaleSliderAction
                        .setEnabled(ViewMode.PREVIEWS.equals(viewMode) || ViewMode.PREVIEW_TABLE.equals(viewMode));
            }
        }
    }

    /**
     * Returns true only if the master data is a DefaultDataLoaderPropertyData, the selection is
     * not empty and every selected row's LOCKING_USER value agrees with the expected state, where
     * a non-empty value means locked. For example, values "" and "" give true for false and false
     * for true, while one empty and one non-empty value give false for both.
     */
    private boolean isHomogenousLockState(final boolean expectedLockState) {
        final IStructuredSelectPropertyData tableData = this.viewModel.getMasterData();

        if (tableData == null) {
            return false;
        }

        final List<String> currSelectedValues = tableData.getValue();

        if (currSelectedValues.isEmpty()) {
            return false;
        }

        if (tableData instanceof DefaultDataLoaderPropertyData<?>) {
            DefaultDataLoaderPropertyData<?> defaultPropertyData = (DefaultDataLoaderPropertyData<?>)tableData;
            // Assumes the data loader works with StructuredDataTO rows.
            IBasicDataLoader<StructuredDataTO> basicDataLoader = (IBasicDataLoader<StructuredDataTO>)defaultPropertyData
                    .getDataLoader();

            IBasicDataLoader.IRowAccessor<StructuredDataTO> rowAccessor = basicDataLoader.getRowAccessor();
            // Loads the full rows for the selected ids so the locking user column can be read.
            List<StructuredDataTO> rowDatas = basicDataLoader.loadCompleteRowDatas(currSelectedValues);
            List<String> itemValuesList = new ArrayList<>();
            for (StructuredDataTO row : rowDatas) {
                String rowValue = rowAccessor.getValue(DocumentTableColumn.LOCKING_USER.name(), row);

                itemValuesList.add(rowValue);
            }

            for (String value : itemValuesList) {
                // The value must be non-null; an empty string counts as unlocked.
                boolean isLocked = !value.isEmpty();
                // Stops at the first row whose lock state differs from the expected one.
                if ((expectedLockState && !isLocked) || (!expectedLockState && isLocked)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds a new list on each call, in the order navigation, main, view options; the zoom slider
     * is not included.
     */
    protected List<IPropertiesGroupAction> getAllActions() {
        List<IPropertiesGroupAction> allActions = new ArrayList<>();

        List<IPropertiesGroupAction> navActionList = this.navigationOptionsButtonGroup.getActions();
        allActions.addAll(navActionList);

        List<IPropertiesGroupAction> mainActionList = this.mainToolbarButtonGroup.getActions();
        allActions.addAll(mainActionList);

        List<IPropertiesGroupAction> viewOptionsActionList = this.viewOptionsToolbarGroup.getActions();
        allActions.addAll(viewOptionsActionList);

        return allActions;
    }

    /**
     * A null or empty id gives an empty result; otherwise the first action in getAllActions order
     * whose object id equals the id is returned.
     */
    public Optional<IPropertiesGroupAction> getAction(final String id) {
        if (StringUtils.isEmpty(id)) {
            return Optional.empty();
        }

        return getAllActions().stream().filter(propertiesGroupAction -> propertiesGroupAction.getObjectId().equals(id))
                .findFirst();
    }
}
