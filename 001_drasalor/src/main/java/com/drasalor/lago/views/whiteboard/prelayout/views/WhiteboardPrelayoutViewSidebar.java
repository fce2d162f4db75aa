/*
 * Drives the prelayout whiteboard sidebar, which holds two button sets: one for choosing the
 * layout mode and one for visibility toggles, with an info-sticker button whose menu has sticker
 * checkboxes and, when enabled, one radio per raster field table matrix. Every button reports
 * clicks to handleActionItemClick. Mode buttons switch the mode through the view model's bridge.
 * Visibility clicks write the button state into the action cache of the current layout mode and
 * then re-initialise the document controllers. When the mode changes, updateVisibilityButtonStates
 * copies that mode's cache back onto the buttons, so each mode keeps its own visibility set. init
 * must run first, because it builds the sets and the table descriptors that the other methods
 * read.
 */
package com.drasalor.lago.views.whiteboard.prelayout.views;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.MenuOptionComparator;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewBuilder;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.ActionState;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.CustomPrelayoutSidebarAction;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.PrelayoutModeActionCache;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.PrelayoutSidebarAction;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.PropertyType;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutDocumentController;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Just a sidebar implementation. Has access to property editor group related
 * stuff.
 */
public class WhiteboardPrelayoutViewSidebar extends WhiteboardPrelayoutView {
    /**
     * Id of the properties group that holds both action sets. isActionSelected, isVisible and
     * setActionUiCounterpartEnabled look buttons up through this id.
     */
    public static final String GROUP_ID_SIDEBAR_ALL = "VisibilityActionGroup";
    /**
     * User-setting key under which createUserSettingsSidebarMode stores the selected mode and
     * getUserSettingLayoutMode reads it back.
     */
    public static final String SETTING_LAYOUT_MODE = "LayoutMode";

    /**
     * Object id of the mode action set. setActionUiCounterpartEnabled finds the set among the
     * group's children by comparing against this id.
     */
    private static final String SIDEBAR_MODE = "ACTION_SET_MODES";
    /**
     * Object id of the visibility action set, matched the same way as SIDEBAR_MODE.
     */
    private static final String SIDEBAR_VISIBILITY = "ACTION_SET_VISIBILITY";

    // Sidebar visibility action item IDs
    private static final String ACTION_ID_TOGGLE_COMPONENTS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_COMPONENTS_VISIBILITY
            .getId();
    /**
     * These ids are read from the toolbar config items, so the sidebar's button ids and the config
     * items' ids are the same strings.
     */
    private static final String ACTION_ID_TOGGLE_ELEMENTS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_VISIBILITY
            .getId();
    private static final String ACTION_ID_TOOGLE_RASTERFIELDS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELDS_VISIBILITY
            .getId();
    private static final String ACTION_ID_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY
            .getId();
    private static final String ACTION_ID_TOOGLE_INFO_STICKERS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY
            .getId();
    private static final String ACTION_ID_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY
            .getId();

    // Sidebar action menu option IDs
    private static final String OPTION_ID_DOCUMENT_STICKER_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_DOCUMENT_STICKER_VISIBILITY
            .getId();
    /**
     * Ids of the options inside the info-sticker menu, used by isVisible to read the single option
     * that belongs to each sticker type.
     */
    private static final String OPTION_ID_RASTERFIELD_STICKER_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_RASTERFIELD_STICKER_VISIBILITY
            .getId();
    private static final String OPTION_ID_PAGE_STICKER_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PAGE_STICKER_VISIBILITY
            .getId();
    /**
     * Every table-matrix radio created in createRadioMenuOption uses this group id, so the radios
     * form one group.
     */
    private static final String RADIO_GROUPID_TABLE_MATRIX = "TableMatrixRadioGroup";
    /**
     * Compared with the clicked option id in handleVisibilityButtonClicked to tell a click on the
     * table-sticker checkbox apart from a click on a table radio.
     */
    private static final String CHECKBOX_RASTERFIELD_TABLE_STICKER_VISIBILITY = "CheckBoxRasterFieldTableStickerVisibility";

    /**
     * Held in a field so the same listener object is used for every addListener and removeListener
     * call. A fresh this::handleActionItemClick at each call site would be a different object, and
     * removeListener would then fail to match it.
     */
    private final IPEActionListener<PropertiesGroupActionEvent> handleActionItemClickListener = this::handleActionItemClick;
    /**
     * Both sets are null until init runs. getAllActions checks for null for this reason, while
     * most other methods assume init has already run.
     */
    private PropertiesGroupActionSet sidebarModeItemGroup;
    private PropertiesGroupActionSet sidebarVisibilityItemGroup;
    /**
     * Stays null until a mode is restored or clicked. getSelectedLayoutMode falls back to RASTER
     * while it is null.
     */
    private LayoutMode selectedLayoutMode;
    /**
     * Checkbox options of the info-sticker menu. After initSidebarVisibilityItemGroup this list
     * holds no table radios, so removeTableStickerMenuOptions can hand it back to the action as
     * the menu without radios.
     */
    private final List<IMenuOption> infoStickerMenuOptions;
    /**
     * One radio per table descriptor, sorted by MenuOptionComparator. The same objects are added
     * to and taken out of the info-sticker menu, and containsTableStickerMenuOptions depends on
     * that identity.
     */
    private final List<IMenuOption> tableStickerMenuOptions;
    /**
     * Keyed by descriptor id. The key is also the radio's object id, so a clicked option id can be
     * resolved straight back to its descriptor.
     */
    private final Map<String, RasterFieldTableDescriptor> rasterFieldTableDescriptors;

    /**
     * Basic constructor.
     * 
     * @param prelayoutViewModel The related {@link WhiteboardPrelayoutViewModel}.
     */
    public WhiteboardPrelayoutViewSidebar(WhiteboardPrelayoutViewModel prelayoutViewModel) {
        // The lists and the map are empty here; init fills them through
        // createRasterFieldTableDescriptors and initShowInfoStickersMenuOptions.
        super(prelayoutViewModel);
        this.tableStickerMenuOptions = new ArrayList<>();
        this.rasterFieldTableDescriptors = new HashMap<>();
        this.infoStickerMenuOptions = new ArrayList<>();
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, String> createUserSettings() {
        // Mode entries are put first and visibility entries second. If a cache ever held the
        // LayoutMode key, its value would replace the selected mode.
        Map<String, String> settings = new HashMap<>();
        Map<String, String> userSettingsSidebarMode = createUserSettingsSidebarMode();
        Map<String, String> userSettingsSidebarVisiblitiy = createUserSettingsSidebarVisibility();
        settings.putAll(userSettingsSidebarMode);
        settings.putAll(userSettingsSidebarVisiblitiy);
        return settings;
    }

    private Map<String, String> createUserSettingsSidebarMode() {
        Map<String, String> settings = new HashMap<>();
        LayoutMode selMode = getSelectedLayoutMode();
        // Never null, because getSelectedLayoutMode falls back to RASTER. getUserSettingLayoutMode
        // parses the text back with LayoutMode.valueOf.
        String strLayoutMode = String.valueOf(selMode);
        settings.put(SETTING_LAYOUT_MODE, strLayoutMode);
        return settings;
    }

    private Map<String, String> createUserSettingsSidebarVisibility() {
        // The caches are merged in the order RASTER, ASSIGNMENT, LAYOUT, DATA_EDIT. If two caches
        // share a key, the later mode's value wins; for example, DATA_EDIT overrides RASTER.
        Map<String, String> settings = new LinkedHashMap<>();
        Map<String, String> modeRasterActionCache = prelayoutSettings.getActionCache(LayoutMode.RASTER).getActionSettings();
        Map<String, String> modeAssignmentActionCache = prelayoutSettings.getActionCache(LayoutMode.ASSIGNMENT).getActionSettings();
        Map<String, String> modeLayoutActionCache = prelayoutSettings.getActionCache(LayoutMode.LAYOUT).getActionSettings();
        Map<String, String> modeDataEditActionCache = prelayoutSettings.getActionCache(LayoutMode.DATA_EDIT).getActionSettings();
        settings.putAll(modeRasterActionCache);
        settings.putAll(modeAssignmentActionCache);
        settings.putAll(modeLayoutActionCache);
        settings.putAll(modeDataEditActionCache);
        return settings;
    }

    /** {@inheritDoc} */
    @Override
    public List<IPropertiesGroupAction> getAllActions() {
        // Returns a new list each call. A set that does not exist yet, because init has not run,
        // adds nothing, so the result can be empty.
        List<IPropertiesGroupAction> allActions = new ArrayList<>();
        if (sidebarModeItemGroup != null) {
            List<IPropertiesGroupAction> actions = sidebarModeItemGroup.getActions();
            allActions.addAll(actions);
        }
        if (sidebarVisibilityItemGroup != null) {
            List<IPropertiesGroupAction> actions = sidebarVisibilityItemGroup.getActions();
            allActions.addAll(actions);
        }
        return allActions;
    }

    private Map<LayoutMode, WhiteboardLayoutToolbarConfigItem> getAllSidebarModeItems() {
        // A LinkedHashMap keeps the insertion order, and initSidebarModeItemGroup creates the mode
        // buttons in that order: raster, assignment, layout, data edit.
        Map<LayoutMode, WhiteboardLayoutToolbarConfigItem> items = new LinkedHashMap<>();
        items.put(LayoutMode.RASTER, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PAGE_LAYOUT_MODE);
        items.put(LayoutMode.ASSIGNMENT, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSIGNMENT_MODE);
        items.put(LayoutMode.LAYOUT, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_MODE);
        items.put(LayoutMode.DATA_EDIT, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_DATA_EDITING);
        return items;
    }

    private Map<WhiteboardLayoutToolbarConfigItem, LayoutMode> getAllConfigurableLayoutModes() {
        // The reverse of getAllSidebarModeItems. Keep the two maps in step when a mode is added.
        Map<WhiteboardLayoutToolbarConfigItem, LayoutMode> items = new LinkedHashMap<>();
        items.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PAGE_LAYOUT_MODE, LayoutMode.RASTER);
        items.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSIGNMENT_MODE, LayoutMode.ASSIGNMENT);
        items.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_MODE, LayoutMode.LAYOUT);
        items.put(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_DATA_EDITING, LayoutMode.DATA_EDIT);
        return items;
    }

    private List<WhiteboardLayoutToolbarConfigItem> getAllSidebarVisibilityItems() {
        // The order here is the button order in the visibility set. The switch-outs toggle joins
        // the list only while the SWITCHOUT feature is visible, so isVisibilityButtonClicked also
        // ignores it when the feature is hidden.
        List<WhiteboardLayoutToolbarConfigItem> items = new ArrayList<>();
        items.add(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_COMPONENTS_VISIBILITY);
        items.add(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_VISIBILITY);
        items.add(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_AREA_VISIBILITY);
        items.add(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELDS_VISIBILITY);
        items.add(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY);
        if (LagoFeature.SWITCHOUT.isVisible())
            items.add(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_SWITCHOUTS_VISIBILITY);
        items.add(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY);
        items.add(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY);
        return items;
    }

    private LayoutMode getUserSettingLayoutMode() {
        // RASTER is the result when no setting is stored and when the isVisible check on this
        // RASTER value fails.
        LayoutMode layoutMode = LayoutMode.RASTER;
        try {
            // A stored name that is not a LayoutMode constant makes valueOf throw
            // IllegalArgumentException. The catch logs it and the method falls back to RASTER.
            String settingLayoutMode = getUserSettingByKey(SETTING_LAYOUT_MODE);
            if (settingLayoutMode != null) {
                if (layoutMode.isVisible())
                    return LayoutMode.valueOf(settingLayoutMode);
            }
        } catch (IllegalArgumentException e) {
            Logger.APPLICATION.error(e);
        }
        return layoutMode;
    }

    /**
     * Getter LayoutMode in the sidebar.
     *
     * @return LayoutMode {@link LayoutMode}.
     */
    public LayoutMode getSelectedLayoutMode() {
        // Returns the last mode set by a click, a restore or setSelectedLayoutMode. Before any of
        // these it returns RASTER.
        if (selectedLayoutMode != null)
            return selectedLayoutMode;
        return LayoutMode.RASTER;
    }

    private void handleActionItemClick(PropertiesGroupActionEvent event) {
        IPropertiesGroupAction action = event.getSource(); // selected button in the sidebar
        String actionId = action.getObjectId();
        IMenuOption additionalOption = event.getAdditionalOption();
        // The additional option is the menu entry clicked inside a button's menu, such as a
        // sticker checkbox or a table radio. It is null for a plain button click.
        String additionalOptionId = (additionalOption != null) ? additionalOption.getObjectId() : null;

        // Unknown ids give no config item, and the click is then ignored.
        WhiteboardLayoutToolbarConfigItem configItem = WhiteboardLayoutToolbarConfigItem.getById(actionId);
        if (configItem != null) {
            if (isLayoutModeConfigurationItem(configItem)) {
                // Mode clicks do not touch the action cache. Only visibility clicks are stored.
                handleLayoutModeSwitch(configItem);
            } else if (isVisibilityButtonClicked(configItem)) {
                // The clicked state is written into the cache before handleVisibilityButtonClicked
                // runs, because that handler and its helpers read the cache and the options to
                // rebuild the sticker menu and the current table matrix.
                storeCurrentActionState(action, additionalOptionId);
                handleVisibilityButtonClicked(configItem, additionalOptionId);
                // Re-initialises the document objects so the changed visibility takes effect on
                // the whiteboard.
                refresh();
            }
        }
    }

    private void handleVisibilityButtonClicked(WhiteboardLayoutToolbarConfigItem configItem, String additionalOptionId) {
        if (configItem.equals(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELDS_VISIBILITY) ||
                configItem.equals(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY)) {
            // Raster field toggles rebuild the whole model and refresh the toolbar. The
            // info-sticker branch changes only the menu and the current table matrix.
            prelayoutViewModel.refreshModel();
            prelayoutViewModel.getPrelayoutToolbar().refresh();
        } else {
            if (configItem.equals(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY)) {
                if (!StringUtils.isEmpty(additionalOptionId)) {
                    if (additionalOptionId.equals(CHECKBOX_RASTERFIELD_TABLE_STICKER_VISIBILITY)) {
                        // The table-sticker checkbox adds or removes the table radios. A radio
                        // click instead selects one table matrix.
                        addRemoveRasterFieldTableStickerMenu();
                    } else if (isRasterFieldTableStickerMenuOption(additionalOptionId)) {
                        setRasterFieldTableStickerVisibility(additionalOptionId);
                    }
                }

                // Runs after either branch, and also for clicks with no option id, so the parent
                // button stays selected exactly while at least one of its options is checked.
                updateShowInfoStickerActionState();
            }
        }
    }

    private void handleLayoutModeSwitch(WhiteboardLayoutToolbarConfigItem configItem) {
        if (configItem != null) {
            // Only called for the four mode items, so clickedLayoutMode is one of RASTER,
            // ASSIGNMENT, LAYOUT or DATA_EDIT.
            LayoutMode clickedLayoutMode = getLayoutModeFromConfigItem(configItem);
            WhiteboardPrelayoutViewBridge prelayoutBridge = prelayoutViewModel.getPrelayoutBridge();
            boolean isRefreshRequired = true;

            // --- select called action, switch layout/assignment mode

            if (isSwitchToRasterModeRequired(clickedLayoutMode)) {
                prelayoutBridge.doPageLayoutMode();
            } else if (isSwitchToAssignmentModeRequired(clickedLayoutMode)) {
                prelayoutBridge.doAssignmentMode();
            } else if (isSwitchToLayoutModeRequired(clickedLayoutMode)) {
                if (prelayoutViewModel.isLayoutModelDirty()) {
                    isRefreshRequired = false; // no sidebar refresh while the layout model is dirty
                }
                // In the dirty case the mode switch, the selectedLayoutMode update and the button
                // states still happen; only refreshSidebar is left out.
                prelayoutBridge.doLayoutMode();
            } else if (isSwitchToDataEditModeRequired(clickedLayoutMode)) {
                prelayoutBridge.doDataEditMode();
            } else {
                return;
            }

            selectedLayoutMode = clickedLayoutMode;
            // Re-selects the mode buttons from the view model's mode after the bridge call, so
            // exactly one mode button is shown selected.
            updateModeButtonStates();
            if (isRefreshRequired)
                refreshSidebar();
        }
    }

    private boolean isSwitchToRasterModeRequired(LayoutMode layoutMode) {
        LayoutMode currLayoutMode = prelayoutViewModel.getLayoutMode();
        // RASTER is chosen only when it was clicked and is not already the current mode. The three
        // helpers below follow the same rule for their modes.
        return LayoutMode.RASTER.equals(layoutMode) && !LayoutMode.RASTER.equals(currLayoutMode);
    }

    private boolean isSwitchToAssignmentModeRequired(LayoutMode layoutMode) {
        LayoutMode currLayoutMode = prelayoutViewModel.getLayoutMode();
        return LayoutMode.ASSIGNMENT.equals(layoutMode) && !LayoutMode.ASSIGNMENT.equals(currLayoutMode);
    }

    private boolean isSwitchToLayoutModeRequired(LayoutMode layoutMode) {
        LayoutMode currLayoutMode = prelayoutViewModel.getLayoutMode();
        return LayoutMode.LAYOUT.equals(layoutMode) && !LayoutMode.LAYOUT.equals(currLayoutMode);
    }

    private boolean isSwitchToDataEditModeRequired(LayoutMode layoutMode) {
        LayoutMode currLayoutMode = prelayoutViewModel.getLayoutMode();
        return LayoutMode.DATA_EDIT.equals(layoutMode) && !LayoutMode.DATA_EDIT.equals(currLayoutMode);
    }

    /**
     * Refresh the sidebar and toolbar state.
     */
    public void refreshSidebar() {
        // The toolbar is refreshed first, then the visibility buttons are loaded from the current
        // mode's cache, then the document controllers are re-initialised to match those buttons.
        WhiteboardPrelayoutViewToolbar prelayoutToolbar = prelayoutViewModel.getPrelayoutToolbar();
        prelayoutToolbar.refresh();
        updateVisibilityButtonStates();
        refresh();
    }

    private LayoutMode getLayoutModeFromConfigItem(WhiteboardLayoutToolbarConfigItem configItem) {
        if (configItem != null) {
            Map<WhiteboardLayoutToolbarConfigItem, LayoutMode> allLayoutModes = getAllConfigurableLayoutModes();
            // Returns null for a config item that is not one of the four mode items. RASTER is
            // returned only for a null argument.
            return allLayoutModes.get(configItem);
        }
        return LayoutMode.RASTER;
    }

    private boolean isLayoutModeConfigurationItem(WhiteboardLayoutToolbarConfigItem configItem) {
        if (configItem != null) {
            // Compares by id rather than by item, so any config item whose id equals one of the
            // four mode ids counts as a mode item.
            return List.of(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PAGE_LAYOUT_MODE.getId(),
                    WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSIGNMENT_MODE.getId(),
                    WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_MODE.getId(),
                    WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_DATA_EDITING.getId())
                    .contains(configItem.getId());
        }
        return false;
    }

    private boolean isVisibilityButtonClicked(WhiteboardLayoutToolbarConfigItem configItem) {
        if (configItem != null)
            return getAllSidebarVisibilityItems().contains(configItem);
        return false;
    }

    private void storeCurrentActionState(IPropertiesGroupAction action, String additionalOptionId) {
        LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
        // The cache of the mode the view model is in at click time, so the same button can hold
        // different states in different modes.
        PrelayoutModeActionCache prelayoutModeActionStates = prelayoutSettings.getActionCache(layoutMode);
        PrelayoutSidebarAction prelayoutAction = PrelayoutSidebarAction.getEnum(action.getObjectId());

        // Ids that do not map to a PrelayoutSidebarAction store nothing, and neither does the
        // clicked option.
        if (PrelayoutSidebarAction.isAction(prelayoutAction)) {
            ActionState actionState = prelayoutModeActionStates.getActionState(prelayoutAction);
            if (actionState != null) {
                // Copies both enabled and selected from the button as it is after the click, so
                // the cache mirrors the UI.
                actionState.setActionEnabled(action.isEnabled());
                actionState.setContextVisible(action.isSelected());
            }

            storeActionalOptionState(action, additionalOptionId);
        }
    }

    private void updateShowInfoStickerActionState() {
        IPropertiesGroupAction action = prelayoutViewModel.getSidebarActionById(PrelayoutSidebarAction.SHOW_INFO_STICKERS_MENU.getActionId());
        if (action != null) {
            // The listener is detached while the selection is written, so any event the change
            // raises does not reach handleActionItemClick again.
            action.removeListener(handleActionItemClickListener);

            List<IMenuOption> options = action.getOptions();
            // The parent is selected if any option is selected. For example, with the document
            // sticker checked and the page sticker unchecked it becomes selected; with every
            // option unchecked it becomes unselected.
            action.setSelected(options.stream().anyMatch(IMenuOption::isSelected));

            action.addListener(handleActionItemClickListener);
        }
    }

    private boolean isRasterFieldTableStickerMenuOption(String menuOptionId) {
        if (!StringUtils.isEmpty(menuOptionId)) {
            // Radio option ids are descriptor ids, so a key in the descriptor map identifies a
            // table radio. Empty or null ids are never radios.
            return rasterFieldTableDescriptors.containsKey(menuOptionId);
        }
        return false;
    }

    private void setRasterFieldTableStickerVisibility(String rasterFieldTableStickerId) {
        if (!StringUtils.isEmpty(rasterFieldTableStickerId)) {
            LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
            // Each custom action in this cache is treated as a table radio here.
            PrelayoutModeActionCache actionCache = prelayoutSettings.getActionCache(layoutMode);
            List<CustomPrelayoutSidebarAction> customActions = actionCache.getCustomActions();
            for (CustomPrelayoutSidebarAction customAction : customActions) {
                ActionState actionState = actionCache.getCustomActionState(customAction);
                // Gives radio behaviour in the cache: only the clicked id becomes visible. For
                // example, with tables A, B and C and a click on B, B is set visible, A and C are
                // set hidden, and the current matrix is set once, to B.
                actionState.setContextVisible(customAction.getActionId().equals(rasterFieldTableStickerId));

                // Update currentRasterFieldTableMatrix in the model, if action was set to visisble
                if (actionState.isActionContextVisible())
                    setCurrentRasterFieldTableMatrix(rasterFieldTableStickerId);
            }
        }
    }

    private void storeActionalOptionState(IPropertiesGroupAction action, String optionId) {
        if (action != null && !StringUtils.isEmpty(optionId)) {
            LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
            PrelayoutModeActionCache actionStates = prelayoutSettings.getActionCache(layoutMode);
            List<IMenuOption> menuOptions = action.getOptions();
            // Finds the clicked option among the action's options. An id not in the menu stores
            // nothing.
            Optional<IMenuOption> optMenuOption = menuOptions.stream().filter(menuOption -> menuOption.getObjectId().equals(optionId)).findFirst();
            if (optMenuOption.isPresent()) {
                IMenuOption menuOption = optMenuOption.get();
                // Built-in sticker options map to PrelayoutSidebarAction constants. Table radios
                // do not, so they fall through to the custom-action branch.
                PrelayoutSidebarAction prelayoutAction = PrelayoutSidebarAction.getEnum(menuOption.getObjectId());
                if (prelayoutAction != null) {
                    ActionState actionState = actionStates.getActionState(prelayoutAction);
                    actionState.setActionEnabled(menuOption.isEnabled());
                    actionState.setContextVisible(menuOption.isSelected());
                } else {
                    // Custom actions are registered per radio id in createRadioMenuOption; if none
                    // matches, nothing is stored.
                    Optional<CustomPrelayoutSidebarAction> optCustomPrelayoutAction = actionStates.getCustomPrelayoutSidebarAction(optionId);
                    if (optCustomPrelayoutAction.isPresent()) {
                        CustomPrelayoutSidebarAction customPrelayoutAction = optCustomPrelayoutAction.get();
                        ActionState actionState = actionStates.getCustomActionState(customPrelayoutAction);
                        actionState.setActionEnabled(menuOption.isEnabled());
                        actionState.setContextVisible(menuOption.isSelected());
                    }
                }
            }
        }
    }

    private void setActionUiCounterpartEnabled(String actionId, boolean isEnabled) {
        // Update action counterpart of user interface
        PropertiesGroup propertiesGroup = prelayoutViewModel.getGroup(WhiteboardPrelayoutViewSidebar.GROUP_ID_SIDEBAR_ALL);
        if (propertiesGroup != null) {
            List<IFrameworkObject> children = propertiesGroup.getChildren();

            // The same id is looked for in both action sets, because an action id may appear in
            // either set.
            Optional<IFrameworkObject> optFrameworkObject = children.stream()
                    .filter(child -> child.getObjectId().equals(SIDEBAR_MODE)).findFirst();
            if (optFrameworkObject.isPresent() && optFrameworkObject.get() instanceof PropertiesGroupActionSet actionSet) {
                List<IFrameworkObject> actions = actionSet.getChildren();
                Optional<IFrameworkObject> optAction = actions.stream().filter(action -> action.getObjectId().equals(actionId)).findFirst();
                if (optAction.isPresent() && optAction.get() instanceof IPropertiesGroupAction action) {
                    // Writes only on a change, so an action already in the wanted state is left
                    // untouched.
                    if (action.isEnabled() != isEnabled)
                        action.setEnabled(isEnabled);
                }
            }

            optFrameworkObject = children.stream()
                    .filter(child -> child.getObjectId().equals(SIDEBAR_VISIBILITY)).findFirst();
            if (optFrameworkObject.isPresent() && optFrameworkObject.get() instanceof PropertiesGroupActionSet actionSet) {
                List<IFrameworkObject> actions = actionSet.getChildren();
                Optional<IFrameworkObject> optAction = actions.stream().filter(action -> action.getObjectId().equals(actionId)).findFirst();
                if (optAction.isPresent() && optAction.get() instanceof IPropertiesGroupAction action) {
                    if (action.isEnabled() != isEnabled)
                        action.setEnabled(isEnabled);
                }
            }
        }
    }

    private void addRemoveRasterFieldTableStickerMenu() {
        // Called after the table-sticker checkbox was clicked, so that option's state already
        // holds the new value.
        IPropertiesGroupAction action = prelayoutViewModel.getSidebarActionById(PrelayoutSidebarAction.SHOW_INFO_STICKERS_MENU.getActionId());
        LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
        PrelayoutModeActionCache actionCache = prelayoutSettings.getActionCache(layoutMode);
        if (action != null) {
            PrelayoutSidebarAction prelayoutSidebarAction = PrelayoutSidebarAction.getEnum(action.getObjectId());
            ActionState actionState = actionCache.getActionState(prelayoutSidebarAction);
            List<IMenuOption> menuOptions = action.getOptions();

            Optional<IMenuOption> optMenuOptionShowTableStickers = menuOptions.stream()
                    .filter(menuOption -> menuOption.getObjectId().equals(PrelayoutSidebarAction.SHOW_TABLE_STICKER.getActionId())).findFirst();

            // A checked table-sticker option adds the radios to the menu; an unchecked or missing
            // one removes them.
            if (optMenuOptionShowTableStickers.isPresent() && optMenuOptionShowTableStickers.get().isSelected()) {
                addTableStickerMenuOptions();
            } else {
                removeTableStickerMenuOptions();
            }

            // Re-read after the add or remove, because the option list may have been replaced.
            boolean isAnyStickerSelected = action.getOptions().stream().anyMatch(IMenuOption::isSelected);
            action.setSelected(isAnyStickerSelected);
            // Writes the parent's new selection into the current mode's cache so it survives a
            // mode switch.
            actionState.setContextVisible(action.isSelected());

            // Restore last selected RasterFieldTableMatrix, after restoring tableMatrixSticker menuOptions
            Optional<IMenuOption> optMenuOption = tableStickerMenuOptions.stream().filter(IMenuOption::isSelected).findFirst();
            // If a radio is still selected, its matrix is made current while the table stickers
            // are shown, and the matrix is cleared while they are hidden.
            if (optMenuOption.isPresent()) {
                setCurrentRasterFieldTableMatrix(optMenuOptionShowTableStickers.isPresent() && optMenuOptionShowTableStickers.get().isSelected()
                        ? optMenuOption.get().getObjectId()
                        : null);
            } else if (!tableStickerMenuOptions.isEmpty()) {
                // With radios present but none selected, the first radio in sorted order is
                // selected and setRasterFieldTableStickerVisibility marks it as the only visible
                // one in the cache.
                IMenuOption firstMenuOption = tableStickerMenuOptions.get(0);
                firstMenuOption.setSelected(true);
                setRasterFieldTableStickerVisibility(firstMenuOption.getObjectId());
            }

            // The flag is inverted, not set, so its value alternates from one call to the next.
            action.setOpensImmediately(!action.isOpensImmediately());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void init() {
        // The descriptors must exist before the visibility set is built, because the table-sticker
        // checkbox and the radios are created from rasterFieldTableDescriptors.
        prelayoutViewModel.setSidebarVisible(true);
        createRasterFieldTableDescriptors();

        // --- create "VisibilityActionGroup" ---

        PropertiesGroup visibilityActionGroup = new PropertiesGroup(GROUP_ID_SIDEBAR_ALL);

        // Create the button groups "ACTION_SET_MODES" and "ACTION_SET_VISIBILITY"
        this.sidebarModeItemGroup = createButtonGroup(SIDEBAR_MODE);
        // The mode set is filled first because initSidebarModeItemGroup restores the saved mode.
        // initSidebarVisibilityItemGroup then reads the cache of whatever mode the view model
        // reports after that restore.
        this.sidebarVisibilityItemGroup = createButtonGroup(SIDEBAR_VISIBILITY);

        // Initialize sidebar mode action items
        initSidebarModeItemGroup();
        // Initialize sidebar visibility action items
        initSidebarVisibilityItemGroup();

        // --- add the button groups ACTION_SET_MODES and ACTION_SET_VISIBILITY to the
        // sidebar ----

        prelayoutViewModel.addPropertiesGroup(visibilityActionGroup);

        // The action sets are added to the group after the group was handed to the view model. The
        // same set objects are then also placed in the sidebar.
        visibilityActionGroup.addActionSet(sidebarModeItemGroup);
        visibilityActionGroup.addActionSet(sidebarVisibilityItemGroup);
        prelayoutViewModel.addToSidebar(sidebarModeItemGroup);
        prelayoutViewModel.addToSidebar(sidebarVisibilityItemGroup);

        // Runs last, after the sets are in the sidebar, because it looks the info-sticker action
        // up through the view model.
        updateShowInfoStickerActionState();
    }

    private void initSidebarModeItemGroup() {
        List<IPropertiesGroupAction> prelayoutModeButtons = sidebarModeItemGroup.getActions();
        // Buttons are built only while the set is empty, so a set that already holds actions is
        // not filled a second time and the saved mode is not restored again.
        if (prelayoutModeButtons.isEmpty()) {
            Map<LayoutMode, WhiteboardLayoutToolbarConfigItem> prelayoutSidebarModes = getAllSidebarModeItems();
            for (Map.Entry<LayoutMode, WhiteboardLayoutToolbarConfigItem> entry : prelayoutSidebarModes.entrySet()) {
                // Looks up the same value the entry already holds, in the map's order.
                WhiteboardLayoutToolbarConfigItem item = prelayoutSidebarModes.get(entry.getKey());
                // While the product-edit feature is hidden, the data-edit button is not created. A
                // saved DATA_EDIT mode then finds no button in restoreUserSettingsSidebarMode.
                if (item.equals(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_DATA_EDITING) && !LagoFeature.PRELAYOUT_PRODUCT_EDIT_MODE.isVisible()) {
                    continue; // skip product edit mode action if disabled
                }
                IPropertiesGroupAction modeAction = createToggleAction(item);
                modeAction.addListener(handleActionItemClickListener);
                sidebarModeItemGroup.addAction(modeAction);
            }
            // Runs after all buttons are added, since the restore searches the set for the saved
            // mode's button.
            restoreUserSettingsSidebarMode();
        }
    }

    private void initSidebarVisibilityItemGroup() {
        LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
        PrelayoutModeActionCache actionStates = prelayoutSettings.getActionCache(layoutMode);
        List<WhiteboardLayoutToolbarConfigItem> allSidebarVisibilityItems = getAllSidebarVisibilityItems();
        for (WhiteboardLayoutToolbarConfigItem item : allSidebarVisibilityItems) {
            String itemId = item.getId();
            PrelayoutSidebarAction prelayoutSidebarAction = PrelayoutSidebarAction.getEnum(itemId);
            // Looked up for every item, including the ones skipped below.
            ActionState actionState = actionStates.getActionState(prelayoutSidebarAction);
            // Two items are left out: the components toggle while the settings are in raster field
            // layout mode, and the raster field details toggle while details are not visible.
            if (!((item.equals(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_COMPONENTS_VISIBILITY) && prelayoutSettings.isRasterFieldLayoutMode())
                    || item.equals(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY) && !prelayoutSettings.isRasterFieldDetailsVisible())) {
                IPropertiesGroupAction propertyAction = createToggleAction(item);
                // A new button starts with the enabled and selected state stored for the current
                // mode.
                propertyAction.setEnabled(actionState.isActionEnabled());
                propertyAction.setSelected(actionState.isActionContextVisible());
                if (item.equals(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY)) {
                    // The options must be filled before setAdditionalOptions hands a copy of the
                    // list to the action. The radios are then kept out of the base list.
                    initShowInfoStickersMenuOptions(propertyAction);
                    List<IMenuOption> initialMenuOptions = new ArrayList<>(infoStickerMenuOptions);
                    infoStickerMenuOptions.removeAll(tableStickerMenuOptions);
                    propertyAction.setAdditionalOptions(initialMenuOptions);
                }
                sidebarVisibilityItemGroup.addAction(propertyAction);
                // The listener is attached after the initial state is set, so setting that state
                // does not reach handleActionItemClick.
                propertyAction.addListener(handleActionItemClickListener);
            }
        }
    }

    private void removeActionListeners() {
        // Used only as a pair around updateVisibilityButtonStates, so the bulk state writes reach
        // no listener. The two methods act on the visibility set only.
        List<IPropertiesGroupAction> actions = sidebarVisibilityItemGroup.getActions();
        actions.stream().forEach(action -> action.removeListener(handleActionItemClickListener));
    }

    private void addActionListeners() {
        List<IPropertiesGroupAction> actions = sidebarVisibilityItemGroup.getActions();
        actions.stream().forEach(action -> action.addListener(handleActionItemClickListener));
    }

    private void updateVisibilityButtonStates() {
        removeActionListeners();

        LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
        PrelayoutModeActionCache actionStates = prelayoutSettings.getActionCache(layoutMode);
        // Every sidebar action known to PrelayoutSidebarAction is tried. Actions not present in
        // the sidebar, such as toggles left out in init, are skipped by the null check.
        List<PrelayoutSidebarAction> sidebarActions = PrelayoutSidebarAction.getSidebarActions();
        for (PrelayoutSidebarAction sidebarAction : sidebarActions) {
            IPropertiesGroupAction action = prelayoutViewModel.getSidebarActionById(sidebarAction.getActionId());
            if (action != null) {
                ActionState actionState = actionStates.getActionState(sidebarAction);
                // Pushes the current mode's cached state onto the button. This is how each mode
                // gets back its own visibility settings after a switch.
                action.setEnabled(actionState.isActionEnabled());
                action.setSelected(actionState.isActionContextVisible());

                if (PrelayoutSidebarAction.SHOW_INFO_STICKERS_MENU.getActionId().equals(action.getObjectId())) {
                    // The menu options are loaded from the cache first, then the parent's
                    // selection is derived from them and written back to the cache. A stale cached
                    // parent value is thereby replaced.
                    updateMenuOptionStates(action);
                    boolean isAnyStickerSelected = action.getOptions().stream().anyMatch(IMenuOption::isSelected);
                    action.setSelected(isAnyStickerSelected);
                    actionState.setContextVisible(action.isSelected());
                }

                // Update the action counterpart of the user interface
                setActionUiCounterpartEnabled(action.getObjectId(), actionState.isActionEnabled());
                setActionUiCounterpartSelected(action, actionState.isActionContextVisible());
            }
        }

        addActionListeners();
    }

    private void configureTableStickerMenu(boolean showTableStickerOptions) {
        updateTableStickerState();
        LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
        // In raster mode with the page layout in plain mode the radios are always removed,
        // whatever the flag says. Otherwise the flag decides, and the menu is changed only when it
        // is not already in the wanted state. For example, flag true with no radios shown adds
        // them.
        if (LayoutMode.RASTER.equals(layoutMode) && prelayoutSettings.isPageLayoutPlainMode() && containsTableStickerMenuOptions()) {
            removeTableStickerMenuOptions();
        } else if (showTableStickerOptions && !containsTableStickerMenuOptions()) {
            addTableStickerMenuOptions();
        } else if (!showTableStickerOptions && containsTableStickerMenuOptions()) {
            removeTableStickerMenuOptions();
        }
    }

    private void updateTableStickerState() {
        LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
        PrelayoutModeActionCache actionCache = prelayoutSettings.getActionCache(layoutMode);
        List<CustomPrelayoutSidebarAction> customActions = actionCache.getCustomActions();
        for (CustomPrelayoutSidebarAction customAction : customActions) {
            ActionState actionState = actionCache.getCustomActionState(customAction);
            // Options are matched to custom actions by id. A custom action with no radio is
            // skipped.
            Optional<IMenuOption> optMenuOption = tableStickerMenuOptions.stream()
                    .filter(menuOption -> menuOption.getObjectId().equals(customAction.getActionId())).findFirst();
            if (optMenuOption.isPresent()) {
                IMenuOption menuOption = optMenuOption.get();
                menuOption.setEnabled(actionState.isActionEnabled());
                menuOption.setSelected(actionState.isActionContextVisible());
            }
        }

        // The first selected radio becomes the model's current matrix unless it already is. A
        // model without a matrix yields an empty string, so the compare never gets null.
        Optional<IMenuOption> optMenuOption = tableStickerMenuOptions.stream().filter(IMenuOption::isSelected).findFirst();
        if (optMenuOption.isPresent()) {
            IMenuOption menuOption = optMenuOption.get();
            String currTableMatrixId = getCurrentRasterFieldTableMatrixId();
            if (!menuOption.getObjectId().equals(currTableMatrixId))
                setCurrentRasterFieldTableMatrix(menuOption.getObjectId());
        }
    }

    private void updateMenuOptionStates(IPropertiesGroupAction action) {
        LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
        PrelayoutModeActionCache actionCache = prelayoutSettings.getActionCache(layoutMode);
        // The sticker options are handled in the order
        // PrelayoutSidebarAction.getStickerMenuOptions returns them.
        List<PrelayoutSidebarAction> prelayoutSidebarMenuOptions = PrelayoutSidebarAction.getStickerMenuOptions();

        if (action != null) {
            List<IMenuOption> menuOptions = action.getOptions();
            for (PrelayoutSidebarAction prelayoutSidebarMenuOption : prelayoutSidebarMenuOptions) {
                Optional<IMenuOption> optMenuOption = menuOptions.stream()
                        .filter(menuOption -> menuOption.getObjectId().equals(prelayoutSidebarMenuOption.getActionId())).findFirst();

                if (optMenuOption.isPresent()) {
                    IMenuOption menuOption = optMenuOption.get();
                    ActionState actionState = actionCache.getActionState(prelayoutSidebarMenuOption);
                    menuOption.setEnabled(actionState.isActionEnabled());
                    menuOption.setSelected(actionState.isActionContextVisible());

                    if (PrelayoutSidebarAction.SHOW_TABLE_STICKER.getActionId().equals(menuOption.getObjectId())) {
                        // In plain raster page-layout mode the table-sticker option is shown
                        // unchecked. Only the option changes here; the cached state is not
                        // touched.
                        if (LayoutMode.RASTER.equals(layoutMode) && prelayoutSettings.isPageLayoutPlainMode() && menuOption.isSelected())
                            menuOption.setSelected(false);
                        // The radios are added or removed first and then loaded from the cache, so
                        // the radio lookup below sees their stored selection.
                        configureTableStickerMenu(menuOption.isSelected());
                        updateTableStickerMenuOptionState();

                        if (!(LayoutMode.RASTER.equals(layoutMode) && prelayoutSettings.isPageLayoutPlainMode())) {
                            Optional<IMenuOption> omo = tableStickerMenuOptions.stream().filter(IMenuOption::isSelected).findFirst();
                            if (omo.isPresent()) {
                                // A radio's object id is a descriptor key, so the lookup finds the
                                // descriptor the radio was built from.
                                RasterFieldTableDescriptor tableMatrix = rasterFieldTableDescriptors.get(omo.get().getObjectId());
                                setCurrentRasterFieldTableMatrix(tableMatrix.getId());
                            }
                        }
                    }
                }
            }

            // Inverted on every call, as in addRemoveRasterFieldTableStickerMenu.
            action.setOpensImmediately(!action.isOpensImmediately());
        }
    }

    private void updateTableStickerMenuOptionState() {
        LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
        PrelayoutModeActionCache actionCache = prelayoutSettings.getActionCache(layoutMode);
        List<CustomPrelayoutSidebarAction> customActions = actionCache.getCustomActions();
        // Loads only the radios' enabled and selected states from the cache; unlike
        // updateTableStickerState it leaves the model's current matrix as it is.
        for (CustomPrelayoutSidebarAction customAction : customActions) {
            ActionState actionState = actionCache.getCustomActionState(customAction);
            Optional<IMenuOption> optTableStickerMenuOption = tableStickerMenuOptions.stream()
                    .filter(menuOption -> menuOption.getObjectId().equals(customAction.getActionId())).findFirst();
            if (optTableStickerMenuOption.isPresent()) {
                IMenuOption menuOption = optTableStickerMenuOption.get();
                menuOption.setEnabled(actionState.isActionEnabled());
                menuOption.setSelected(actionState.isActionContextVisible());
            }
        }
    }

    private boolean containsTableStickerMenuOptions() {
        IPropertiesGroupAction action = prelayoutViewModel.getSidebarActionById(PrelayoutSidebarAction.SHOW_INFO_STICKERS_MENU.getActionId());
        if (action != null) {
            List<IMenuOption> menuOptions = action.getOptions();
            // Matches by equals against the radio objects themselves. One radio found among the
            // action's options is enough to return true.
            return menuOptions.stream().anyMatch(tableStickerMenuOptions::contains);
        }
        return false;
    }

    private void createRasterFieldTableDescriptors() {
        WhiteboardPrelayoutViewBuilder prelayoutViewBuilder = prelayoutViewModel.getPrelayoutViewBuilder();
        // One descriptor is created per configured matrix name. Two names yielding the same id
        // leave only the later descriptor in the map.
        List<String> definedPrelayoutRasterFieldTableMatrixNames = prelayoutSettings.getRasterFieldTableMatrixNames();
        for (String tableMatrixName : definedPrelayoutRasterFieldTableMatrixNames) {
            RasterFieldTableDescriptor tableDescriptor = prelayoutViewBuilder.createRasterFieldTableDescriptor(tableMatrixName,
                    RasterFieldTableDescriptor.RasterFieldTableType.TableMatrix);
            String tableDescriptorId = tableDescriptor.getId();
            rasterFieldTableDescriptors.put(tableDescriptorId, tableDescriptor);
        }
    }

    private void initShowInfoStickersMenuOptions(IPropertiesGroupAction action) {
        // Cleared first, so a repeated call rebuilds the list rather than appending duplicates.
        infoStickerMenuOptions.clear();
        String objectId = action.getObjectId();
        // Only the info-sticker action gets this menu; for any other action the list simply stays
        // empty.
        if (objectId.equals(ACTION_ID_TOOGLE_INFO_STICKERS_VISIBILITY)) {
            List<PrelayoutSidebarAction> prelayoutStickerMenuOptions = PrelayoutSidebarAction.getStickerMenuOptions();
            PrelayoutModeActionCache actionCache = prelayoutSettings.getActionCache(prelayoutViewModel.getLayoutMode());
            for (PrelayoutSidebarAction stickerMenuOption : prelayoutStickerMenuOptions) {
                ActionState actionState = actionCache.getActionState(stickerMenuOption);
                // Returns empty for the table-sticker option while no table descriptors exist, so
                // that checkbox appears only when there is something to choose.
                Optional<IMenuOption> optMenuOption = createCheckBoxStickerMenuOption(stickerMenuOption);
                if (optMenuOption.isPresent()) {
                    IMenuOption menuOption = optMenuOption.get();
                    menuOption.setEnabled(actionState.isActionEnabled());
                    menuOption.setSelected(actionState.isActionContextVisible());
                    infoStickerMenuOptions.add(optMenuOption.get());
                }
            }
            // The radios are built after the checkboxes, and
            // initInitialRasterFieldTableStickerVisiblity then decides whether they join the list.
            createTableStickerMenuOptions();
            initInitialRasterFieldTableStickerVisiblity();
        }
    }

    private void initInitialRasterFieldTableStickerVisiblity() {
        Optional<IMenuOption> optShowTableStickerMenuOption = infoStickerMenuOptions.stream()
                .filter(menuOption -> menuOption.getObjectId().equals(PrelayoutSidebarAction.SHOW_TABLE_STICKER.getActionId()))
                .findFirst();

        if (optShowTableStickerMenuOption.isPresent()) {
            IMenuOption menuOption = optShowTableStickerMenuOption.get();

            // A checked table-sticker option loads each radio's state from the cache, makes a
            // selected radio's matrix current, and appends the radios to the option list.
            // initSidebarVisibilityItemGroup copies that list before taking the radios out again.
            if (menuOption.isSelected()) {
                LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
                PrelayoutModeActionCache actionCache = prelayoutSettings.getActionCache(layoutMode);
                List<CustomPrelayoutSidebarAction> customActions = actionCache.getCustomActions();
                for (CustomPrelayoutSidebarAction customAction : customActions) {
                    ActionState actionState = actionCache.getCustomActionState(customAction);
                    Optional<IMenuOption> optAction = tableStickerMenuOptions.stream()
                            .filter(menuOpt -> menuOpt.getObjectId().equals(customAction.getActionId())).findFirst();

                    if (optAction.isPresent()) {
                        IMenuOption menuOpt = optAction.get();
                        menuOpt.setEnabled(actionState.isActionEnabled());
                        menuOpt.setSelected(actionState.isActionContextVisible());

                        if (menuOpt.isSelected()) {
                            setCurrentRasterFieldTableMatrix(menuOpt.getObjectId());
                            // The content view is refreshed right away so the document shows the
                            // restored matrix.
                            prelayoutViewModel.getPrelayoutContentView().refresh();
                        }
                    }
                }
                infoStickerMenuOptions.addAll(tableStickerMenuOptions);
            } else {
                // An unchecked option clears the current matrix. With no table-sticker option at
                // all, nothing changes.
                setCurrentRasterFieldTableMatrix(null);
                prelayoutViewModel.getPrelayoutContentView().refresh();
            }
        }
    }

    private Optional<IMenuOption> createCheckBoxStickerMenuOption(PrelayoutSidebarAction action) {
        // Null or a non-sticker action yields empty.
        if (action != null && PrelayoutSidebarAction.isStickerMenuOption(action)) {
            ResourceMgr resourceMgr = prelayoutManager.getResourceMgr();
            // The label comes from the resource manager using the action's text id.
            String resourceText = resourceMgr.getText(action.getTextId());
            LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
            PrelayoutModeActionCache actionCache = prelayoutSettings.getActionCache(layoutMode);
            ActionState actionState = actionCache.getActionState(action);

            // All sticker checkboxes except the table one are always created. The table one is
            // created only while descriptors exist, with otherwise the same label, ids and cached
            // state.
            if (!PrelayoutSidebarAction.SHOW_TABLE_STICKER.equals(action)) {
                IMenuOption menuOption = MenuOption.createCheckBoxOption(resourceText, action.getActionId(), action.getParentId());
                menuOption.setEnabled(actionState.isActionEnabled());
                menuOption.setSelected(actionState.isActionContextVisible());
                return Optional.of(menuOption);
            } else if (hasDefinedRasterFieldTableStickers()) {
                IMenuOption menuOption = MenuOption.createCheckBoxOption(resourceText, action.getActionId(), action.getParentId());
                menuOption.setEnabled(actionState.isActionEnabled());
                menuOption.setSelected(actionState.isActionContextVisible());
                return Optional.of(menuOption);
            }
        }
        return Optional.empty();
    }

    private boolean hasDefinedRasterFieldTableStickers() {
        return !rasterFieldTableDescriptors.isEmpty();
    }

    private void createTableStickerMenuOptions() {
        // Cleared before rebuilding, so the radio list matches the descriptor map exactly.
        tableStickerMenuOptions.clear();
        for (Map.Entry<String, RasterFieldTableDescriptor> entry : rasterFieldTableDescriptors.entrySet()) {
            RasterFieldTableDescriptor rasterFieldTableDescriptor = rasterFieldTableDescriptors.get(entry.getKey());
            Optional<IMenuOption> optMenuOption = createRadioMenuOption(rasterFieldTableDescriptor);
            if (optMenuOption.isPresent())
                tableStickerMenuOptions.add(optMenuOption.get());
        }
        // The descriptor map is a HashMap with no set iteration order, so the sort gives the
        // radios a fixed order. The first radio in that order is what the default selection picks.
        Collections.sort(tableStickerMenuOptions, new MenuOptionComparator());
    }

    private Optional<IMenuOption> createRadioMenuOption(RasterFieldTableDescriptor rasterFieldTableDescriptor) {
        if (rasterFieldTableDescriptor != null) {
            Map<String, String> userSettings = prelayoutSettings.getUserSettings();
            LayoutMode currLayoutMode = prelayoutViewModel.getLayoutMode();
            PrelayoutModeActionCache actionCache = prelayoutSettings.getActionCache(currLayoutMode);
            String displayName = rasterFieldTableDescriptor.getDisplayName();
            // The descriptor id is used as the object id, which lets option clicks be resolved
            // through rasterFieldTableDescriptors.
            IMenuOption menuOption = MenuOption.createRadioGroupOption(displayName, rasterFieldTableDescriptor.getId(), RADIO_GROUPID_TABLE_MATRIX);
            String objectId = menuOption.getObjectId();
            Optional<CustomPrelayoutSidebarAction> optCustomAction = actionCache.getCustomPrelayoutSidebarAction(objectId);

            // The check uses only the current mode's cache. When the radio is missing there, a
            // custom action with a new ActionState(true, false) is registered in every layout
            // mode's cache, and its state is then restored from the user settings. Each mode gets
            // its own action object.
            if (optCustomAction.isEmpty()) {
                List<LayoutMode> layoutModes = prelayoutSettings.getLayoutModes();
                for (LayoutMode layoutMode : layoutModes) {
                    PrelayoutModeActionCache layoutModeActionStates = prelayoutSettings.getActionCache(layoutMode);
                    CustomPrelayoutSidebarAction tableStickerMenuAction = new CustomPrelayoutSidebarAction(objectId,
                            PrelayoutSidebarAction.SHOW_INFO_STICKERS_MENU.getActionId(), displayName, PropertyType.TABLE_STICKER);
                    ActionState actionState = new ActionState(true, false);
                    layoutModeActionStates.addCustomActionState(tableStickerMenuAction, actionState).restoreCustomAction(tableStickerMenuAction,
                            userSettings);
                }
            }

            // The radio is returned whether or not custom actions were registered.
            return Optional.of(menuOption);
        }

        return Optional.empty();
    }

    /**
     * Is DocumentPreview visibility flag selected?
     *
     * @return DocumentPreview
     */
    public boolean isToggleDocumentPreviewVisibilitySelected() {
        // Reads the button's current selection in the sidebar group, not the cache.
        return isActionSelected(GROUP_ID_SIDEBAR_ALL, ACTION_ID_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY);
    }

    /**
     * Getter visible layoutobject from the {@link LayoutObjectType} type.
     *
     * @param type The layout object type {@link LayoutObjectType}.
     *
     * @return visible from the concrete type.
     */
    public boolean isVisible(LayoutObjectType type) {
        // Maps each object type to the sidebar control that shows or hides it. Raster field info
        // and raster field department stickers share one option. Permanent stickers are always
        // visible, and types not listed are never visible.
        return switch (type) {
            case RASTERFIELD -> isActionSelected(GROUP_ID_SIDEBAR_ALL, ACTION_ID_TOOGLE_RASTERFIELDS_VISIBILITY);
            case RASTER_FIELD_DETAILS -> isActionSelected(GROUP_ID_SIDEBAR_ALL, ACTION_ID_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY);
            case ELEMENT -> isActionSelected(GROUP_ID_SIDEBAR_ALL, ACTION_ID_TOGGLE_ELEMENTS_VISIBILITY);
            // Components also require the toggle to be enabled, so a disabled but selected
            // components toggle hides them. If init left the toggle out, isActionEnabled returns
            // false and components are hidden.
            case COMPONENT -> isActionEnabled(ACTION_ID_TOGGLE_COMPONENTS_VISIBILITY) && isActionSelected(GROUP_ID_SIDEBAR_ALL, ACTION_ID_TOGGLE_COMPONENTS_VISIBILITY);
            case STICKER_DOCUMENT_INFO -> isMenuOptionSelected(GROUP_ID_SIDEBAR_ALL, ACTION_ID_TOOGLE_INFO_STICKERS_VISIBILITY, OPTION_ID_DOCUMENT_STICKER_VISIBILITY);
            case STICKER_PAGE_INFO ->     isMenuOptionSelected(GROUP_ID_SIDEBAR_ALL, ACTION_ID_TOOGLE_INFO_STICKERS_VISIBILITY, OPTION_ID_PAGE_STICKER_VISIBILITY);
            case STICKER_RASTERFIELD_INFO, STICKER_RASTERFIELD_DEPARTMENT -> isMenuOptionSelected(GROUP_ID_SIDEBAR_ALL, ACTION_ID_TOOGLE_INFO_STICKERS_VISIBILITY, OPTION_ID_RASTERFIELD_STICKER_VISIBILITY);
            case STICKER_PERMANENT -> true;
            default -> false;
        };
    }

    /**
     * Getter the given action is enabled?
     *
     * @param actionId The action id.
     *
     * @return true, if the action with id is enabled, false otherwise.
     */
    public boolean isActionEnabled(String actionId) {
        // An empty id or an action not found in the sidebar counts as disabled.
        if (!StringUtils.isEmpty(actionId)) {
            IPropertiesGroupAction action = prelayoutViewModel.getSidebarActionById(actionId);
            if (action != null)
                return action.isEnabled();
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isActionSelected(String groupId, String actionId) {
        // Returns false for an empty group id, an unknown group, or an action not in that group.
        if (!StringUtils.isEmpty(groupId)) {
            PropertiesGroup group = prelayoutViewModel.getGroup(groupId);
            if (group != null) {
                IPropertiesGroupAction action = group.getActionByID(actionId);
                if (action != null)
                    return action.isSelected();
            }
        }
        return false;
    }

    private void removeTableStickerMenuOptions() {
        IPropertiesGroupAction action = prelayoutViewModel.getSidebarActionById(PrelayoutSidebarAction.SHOW_INFO_STICKERS_MENU.getActionId());
        if (action != null && containsTableStickerMenuOptions()) {
            // Puts the checkbox-only base list back as the menu, which drops the radios.
            action.setAdditionalOptions(infoStickerMenuOptions);

            // Set currentRasterFieldTableMatrix to null, if no rasterField related stickers shall be shown
            String currTableMatrixId = getCurrentRasterFieldTableMatrixId();
            if (currTableMatrixId != null)
                setCurrentRasterFieldTableMatrix(null);
        }
    }

    private void addTableStickerMenuOptions() {
        IPropertiesGroupAction action = prelayoutViewModel.getSidebarActionById(PrelayoutSidebarAction.SHOW_INFO_STICKERS_MENU.getActionId());
        if (action != null && !containsTableStickerMenuOptions()) {
            // Builds a new list with the checkboxes first and the radios after them. Stream.toList
            // returns an unmodifiable list.
            List<IMenuOption> newMenuOptions = Stream.of(infoStickerMenuOptions.stream(), tableStickerMenuOptions.stream())
                    .flatMap(Function.identity())
                    .toList();

            if (!tableStickerMenuOptions.isEmpty()) {
                // A radio that is both enabled and selected has its matrix made current. If there
                // is none, the first radio is selected and its custom state in the current mode's
                // cache is set visible. For example, with radios A and B and neither selected, A
                // is selected and recorded. In that case the model's current matrix is not set
                // here.
                Optional<IMenuOption> optMenuOption = tableStickerMenuOptions.stream()
                        .filter(menuOption -> menuOption.isEnabled() && menuOption.isSelected()).findFirst();
                if (optMenuOption.isPresent()) {
                    // Restore current selected table matrix
                    IMenuOption menuOption = optMenuOption.get();
                    RasterFieldTableDescriptor tableMatrix = rasterFieldTableDescriptors.get(menuOption.getObjectId());
                    setCurrentRasterFieldTableMatrix(tableMatrix.getId());
                } else {
                    // No table matrix was selected, select first table matrix as default
                    IMenuOption menuOption = tableStickerMenuOptions.get(0);
                    menuOption.setSelected(true);

                    LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
                    PrelayoutModeActionCache actionCache = prelayoutSettings.getActionCache(layoutMode);
                    List<CustomPrelayoutSidebarAction> customActions = actionCache.getCustomActions();
                    Optional<CustomPrelayoutSidebarAction> optCustomAction = customActions.stream()
                            .filter(customAction -> customAction.getActionId().equals(menuOption.getObjectId())).findFirst();

                    if (optCustomAction.isPresent()) {
                        CustomPrelayoutSidebarAction customAction = optCustomAction.get();
                        ActionState actionState = actionCache.getCustomActionState(customAction);
                        actionState.setContextVisible(menuOption.isSelected());
                    }
                }
            }

            // The menu is replaced only after the selection is settled, so the menu shows the
            // radio just chosen.
            action.setAdditionalOptions(newMenuOptions);
        }
    }

    /**
     * Re-initialises the document objects of all prelayout document controllers.
     */
    @Override
    public void refresh() {
        // Has no effect before the content view or its controller list exists. Otherwise every
        // document controller re-creates its document objects from the current sidebar state.
        WhiteboardPrelayoutViewContent prelayoutContentView = prelayoutViewModel.getPrelayoutContentView();
        if (prelayoutContentView != null) {
            List<WhiteboardPrelayoutDocumentController> documentControllerList = prelayoutContentView.getPrelayoutDocumentController();
            if (documentControllerList != null)
                documentControllerList.forEach(WhiteboardPrelayoutDocumentController::initPrelayoutDocumentObjects);
        }
    }

    private void restoreUserSettingsSidebarMode() {
        // getUserSettingLayoutMode always returns a mode, RASTER at worst.
        LayoutMode lastUsedLayoutMode = getUserSettingLayoutMode();
        if (lastUsedLayoutMode != null) {
            Map<LayoutMode, WhiteboardLayoutToolbarConfigItem> allSidebarModeItems = getAllSidebarModeItems();
            WhiteboardLayoutToolbarConfigItem layoutModeAction = allSidebarModeItems.get(lastUsedLayoutMode);
            // Looks for the saved mode's button. A mode whose button was not created, such as
            // DATA_EDIT with the feature hidden, skips the selection and the bridge call but is
            // still stored as selectedLayoutMode.
            Optional<IPropertiesGroupAction> optSidebarAction = sidebarModeItemGroup.getActions().stream()
                    .filter(action -> action.getObjectId().equals(layoutModeAction.getId()))
                    .findFirst();

            if (optSidebarAction.isPresent()) {
                IPropertiesGroupAction sidebarAction = optSidebarAction.get();

                // The listener is detached so that selecting the button here does not also run
                // handleLayoutModeSwitch. The switch below calls the bridge directly instead.
                sidebarAction.removeListener(handleActionItemClickListener);
                sidebarAction.setSelected(true);
                sidebarAction.addListener(handleActionItemClickListener);

                // Invoke sidebar mode actions
                WhiteboardPrelayoutViewBridge prelayoutBridge = prelayoutViewModel.getPrelayoutBridge();
                // Switches the view to the saved mode in the same way a click would, but without
                // the current-mode checks that handleLayoutModeSwitch makes.
                switch (lastUsedLayoutMode) {
                    case RASTER:
                        prelayoutBridge.doPageLayoutMode();
                        break;
                    case ASSIGNMENT:
                        prelayoutBridge.doAssignmentMode();
                        break;
                    case LAYOUT:
                        prelayoutBridge.doLayoutMode();
                        break;
                    case DATA_EDIT:
                        prelayoutBridge.doDataEditMode();
                        break;
                    default:
                        break;
                }
            }
            // Set whether or not a button was found, so createUserSettingsSidebarMode saves the
            // same mode again.
            this.selectedLayoutMode = lastUsedLayoutMode;
        }
    }

    /**
     * Setter for selected layout modes.
     *
     * @param selectedLayoutMode Selected {@link LayoutMode}.
     */
    public void setSelectedLayoutMode(LayoutMode selectedLayoutMode) {
        // Changes only the stored value; buttons and bridge mode are not touched.
        this.selectedLayoutMode = selectedLayoutMode;
    }

    private void setCurrentRasterFieldTableMatrix(String tableMatrixId) {
        // A null or unknown id gives no descriptor, so the model's current matrix becomes null.
        // That is how callers clear it.
        RasterFieldTableDescriptor rasterFieldTableDescriptor = rasterFieldTableDescriptors.get(tableMatrixId);
        PrelayoutModel prelayoutModel = prelayoutViewModel.getPrelayoutModel();
        WhiteboardPrelayoutViewBuilder prelayoutViewBuilder = prelayoutViewModel.getPrelayoutViewBuilder();
        // The builder's table metadata is reset before every change of matrix, including clearing.
        prelayoutViewBuilder.resetRasterFieldTableMeta();
        prelayoutModel.setCurrentTableMatrix(rasterFieldTableDescriptor);
    }

    private String getCurrentRasterFieldTableMatrixId() {
        PrelayoutModel prelayoutModel = prelayoutViewModel.getPrelayoutModel();
        RasterFieldTableDescriptor currTableMatrix = prelayoutModel.getCurrentTableMatrix();
        // An empty string rather than null when no matrix is set, so callers can call equals on
        // the result.
        return (currTableMatrix != null) ? currTableMatrix.getId() : "";
    }

    /** {@inheritDoc} */
    @Override
    public void restoreActionSelected(List<IPropertiesGroupAction> actions) {
        // A null list skips the sticker part; the mode buttons below are still replayed.
        if (actions != null) {
            Optional<IPropertiesGroupAction> optInfoStickerAction = actions.stream()
                    .filter(action -> action.getObjectId().equals(ACTION_ID_TOOGLE_INFO_STICKERS_VISIBILITY))
                    .findFirst();
            if (optInfoStickerAction.isPresent()) {
                IPropertiesGroupAction action = optInfoStickerAction.get();

                List<IMenuOption> menuOptions = action.getOptions();
                // Keeps only the options that are table radios, identified by descriptor id.
                List<IMenuOption> tsmo = menuOptions.stream()
                        .filter(menuOption -> rasterFieldTableDescriptors.containsKey(menuOption.getObjectId()))
                        .toList();
                Optional<IMenuOption> optSelectedMenuOption = tsmo.stream().filter(IMenuOption::isSelected).findFirst();

                // A selected info-sticker button with a selected radio makes that radio's matrix
                // current. In every other case an existing matrix is cleared. For example, with
                // the button unselected, a current matrix B is cleared even if B's radio is
                // selected.
                if (action.isSelected()) {
                    if (optSelectedMenuOption.isPresent()) {
                        IMenuOption selectedTableMenuOption = optSelectedMenuOption.get();
                        setCurrentRasterFieldTableMatrix(selectedTableMenuOption.getObjectId());
                    } else {
                        if (prelayoutViewModel.getPrelayoutModel().getCurrentTableMatrix() != null) {
                            setCurrentRasterFieldTableMatrix(null);
                        }
                    }
                } else {
                    if (prelayoutViewModel.getPrelayoutModel().getCurrentTableMatrix() != null) {
                        setCurrentRasterFieldTableMatrix(null);
                    }
                }
            }
        }

        WhiteboardPrelayoutViewBridge prelayoutBridge = prelayoutViewModel.getPrelayoutBridge();
        // Runs the bridge call of every selected mode button. Normally only one is selected, since
        // updateModeButtonStates selects exactly one.
        for (IPropertiesGroupAction action : sidebarModeItemGroup.getActions()) {
            if (action.isSelected()) {
                String objectId = action.getObjectId();
                Map<LayoutMode, WhiteboardLayoutToolbarConfigItem> layoutModeIds = getAllSidebarModeItems();

                for (Map.Entry<LayoutMode, WhiteboardLayoutToolbarConfigItem> entry : layoutModeIds.entrySet()) {
                    // Mode ids are compared with the button's object id to find which mode the
                    // selected button stands for.
                    if (objectId.equals(entry.getValue().getId())) {
                        switch (entry.getKey()) {
                            case RASTER:
                                prelayoutBridge.doPageLayoutMode();
                                break;
                            case ASSIGNMENT:
                                prelayoutBridge.doAssignmentMode();
                                break;
                            case LAYOUT:
                                prelayoutBridge.doLayoutMode();
                                break;
                            case DATA_EDIT:
                                prelayoutBridge.doDataEditMode();
                                break;
                            default:
                                return;
                        }
                    }
                }
            }
        }
    }

    private void updateModeButtonStates() {
        // Get sidebar config item for the current layout mode
        LayoutMode layoutMode = prelayoutViewModel.getLayoutMode();
        // Looks up the config item of the mode the view model actually reports, which may differ
        // from the button just clicked.
        Map<LayoutMode, WhiteboardLayoutToolbarConfigItem> allSidebarModeItems = getAllSidebarModeItems();
        WhiteboardLayoutToolbarConfigItem sidebarModeItem = allSidebarModeItems.get(layoutMode);

        // set mode button as selected in the sidebar, update mode buttons states
        List<IPropertiesGroupAction> modeActions = sidebarModeItemGroup.getActions();
        // Listeners are detached around the bulk update so the selection changes do not count as
        // clicks. Afterwards only the button whose id matches the current mode is selected.
        modeActions.forEach(action -> action.removeListener(handleActionItemClickListener));
        modeActions.forEach(action -> action.setSelected(action.getObjectId().equals(sidebarModeItem.getId())));
        modeActions.forEach(action -> action.addListener(handleActionItemClickListener));
    }

    /**
     * Updates the mode and visibility of buttons states.
     */
    public void updateModeButtonAndVisibilityButtonStates() {
        // The mode buttons are updated before the visibility buttons, both from the view model's
        // current mode, so the visibility buttons read that mode's cache.
        updateModeButtonStates();
        updateVisibilityButtonStates();
    }
}
