package com.drasalor.lago.views.whiteboard.prelayout.common.view;

import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupSliderAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutFactory;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * This class represents the generic part of a whiteboard prelayout view.
 * Concrete views inherit the shared action, option and settings handling
 * implemented by this class
 *
 *
 */
public abstract class WhiteboardPrelayoutView {

    protected final WhiteboardPrelayoutViewModel prelayoutViewModel;

    /**
     * One property data factory is shared by all views and obtained when the class is loaded.
     */
    private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
    /**
     * The prelayout settings taken from the view model
     */
    protected WhiteboardPrelayoutSettings prelayoutSettings;
    /**
     * The prelayout manager, providing access to the resources
     */
    protected final WhiteboardPrelayoutManager prelayoutManager;

    /**
     *
     * @param prelayoutViewModel
     *            the parent entity's view model
     */
    protected WhiteboardPrelayoutView(WhiteboardPrelayoutViewModel prelayoutViewModel) {
        // The view model must be non-null and assigned first, because settings and manager are
        // read from it.
        this.prelayoutViewModel = prelayoutViewModel;
        // Settings are captured once here and are not final, so the value seen later is the one
        // taken at construction unless a subclass reassigns it.
        this.prelayoutSettings = this.prelayoutViewModel.getPrelayoutSettings();
        this.prelayoutManager = this.prelayoutViewModel.getPrelayoutManager();
    }

    /**
     * Initializes the view
     */
    public abstract void init();

    /**
     * This can be called to initiate widgets refresh on user input in Views
     */
    public abstract void refresh();

    /**
     * This can be called to initiate export settings collection from Views<br>
     * The user settings map contains parameters, that should be applied to the
     * actions and additional options of its group afterwards
     *
     * @return a map of the activated actions keys mapped to their value
     */
    public abstract Map<String, String> createUserSettings();

    /**
     * Compares an UI counterpart to an action of this view
     *
     * @param objectId
     *            the object id of an UI object
     * @param buttonId
     *            the id of a whiteboard action
     * @return true, if an action with the button id can be found and its id
     *         equals the object id
     */
    public boolean compareWithAction(String objectId, String buttonId) {
        // Null ids never match. With the default getAllActions, which returns an empty list, this
        // method always returns false.
        if (objectId != null && buttonId != null) {
            List<IPropertiesGroupAction> allActions = getAllActions();
            // Looks up the action whose id equals buttonId and then compares objectId with that
            // same id. For example, objectId "A" and buttonId "A" return true only if an action
            // "A" exists.
            Optional<IPropertiesGroupAction> itemAction = allActions.stream()
                    .filter(propertiesGroupAction -> propertiesGroupAction.getObjectId().equals(buttonId)).findFirst();
            if (itemAction.isPresent()) {
                IPropertiesGroupAction actionItem = itemAction.get();
                String itemId = actionItem.getObjectId();
                return objectId.equals(itemId);
            }
        }

        return false;
    }

    /**
     * Use this method to manage all actions of the view at once<br>
     *
     *
     * @return all actions of the view
     */
    public List<IPropertiesGroupAction> getAllActions() {
        // Default for views without managed actions; subclasses override this to take part in
        // compareWithAction.
        return Collections.emptyList();
    }

    /**
     * creates a PropertiesGroupActionSet without display name
     *
     * @param actionSetId
     *            the group id of the action set
     * @return a PropertiesGroupActionSet
     */
    protected PropertiesGroupActionSet createButtonGroup(final String actionSetId) {
        return new PropertiesGroupActionSet(actionSetId);
    }

    /**
     * creates a PropertiesGroupActionSet with resolved display name
     *
     * @param groupId
     *            the group id of the action set
     * @param textId
     *            the resource id of the button, can be null
     * @return a PropertiesGroupActionSet
     */
    protected PropertiesGroupActionSet createButtonGroup(final String groupId, BlockTextId textId) {

        // Null and empty group ids are rejected before any resource lookup.
        if (StringUtils.isEmpty(groupId)) {
            throw new IllegalArgumentException("Illegal argument for parameter groupId" + groupId);
        }
        // Without a text id the group gets no display name, as with the single-argument variant.
        if (textId == null) {
            return new PropertiesGroupActionSet(groupId);
        }
        final ResourceMgr resourceMgr = this.prelayoutManager.getResourceMgr();
        final String displayName = resourceMgr.getText(textId);
        return new PropertiesGroupActionSet(groupId, displayName);
    }

    /**
     * creates a MenuOption
     *
     * @param action
     *            the toolbar item
     * @param textId
     *            the resource id
     * @return a MenuOption
     */
    protected IMenuOption createOption(final WhiteboardLayoutToolbarConfigItem action, final BlockTextId textId) {
        final ILayoutInteractionModelDataProvider dataProvider = this.prelayoutViewModel.getLayoutDataProvider();
        final String resourceText = dataProvider.getResourceText(textId);
        final String actionId = action.getId();
        return MenuOption.createMenuOption(resourceText, action, actionId);
    }

    /**
     * creates a check box MenuOption
     *
     * @param option
     *            the option text
     * @param action
     *            the toolbar item
     * @param groupId
     *            the group id
     * @return a MenuOption, or null if the option is empty
     */
    public IMenuOption createCheckBoxOption(final String option,final WhiteboardLayoutToolbarConfigItem action,String groupId) {
        // A null or empty option text yields null instead of a menu option, so callers must check
        // the result.
        if (!StringUtils.isEmpty(option)) {
            return MenuOption.createCheckBoxOption(option, action, groupId);
        }
        return null;
    }
    /**
     * creates a pre configured action, no listener added
     *
     * @param eControls
     *            the toolbar action enum
     * @return a pre configured IPropertiesGroupAction
     */
    protected IPropertiesGroupAction createAction(final EControls eControls) {
        return WhiteboardPrelayoutFactory.createAction(this.prelayoutManager, eControls);
    }

    /**
     * creates a pre configured action with the given listener
     *
     * @param eControls
     *            the toolbar item
     * @param listener
     *            the listener to be added, can be null
     * @return a pre configured IPropertiesGroupAction
     */
    protected IPropertiesGroupAction createAction(final EControls eControls, final IPEActionListener<PropertiesGroupActionEvent> listener) {
        final IPropertiesGroupAction action = WhiteboardPrelayoutFactory.createAction(this.prelayoutManager, eControls);
        if (listener != null) {
            action.addListener(listener);
        }
        return action;
    }

    /**
     * Extended creation of an IPropertiesGroupAction
     *
     * @param actionId
     *            the ID of the action
     * @param actionIconId
     *            the ID of the icon
     * @param tooltipTextId
     *            the resource ID
     * @param clickListener
     *            a click listener
     * @return an IPropertiesGroupAction
     */
    protected IPropertiesGroupAction createAction(final String actionId, final String actionIconId, final BlockTextId tooltipTextId,
                                                  final IPEActionListener<PropertiesGroupActionEvent> clickListener) {

        final ResourceMgr resourceMgr = this.prelayoutManager.getResourceMgr();
        // A null tooltip id gives an empty tooltip rather than a resource lookup.
        final String tooltipText = tooltipTextId != null ? resourceMgr.getText(tooltipTextId) : "";
        final IPropertiesGroupAction action = FACTORY.createAction(actionId, actionIconId, tooltipText);
        if (clickListener != null) {
            action.addListener(clickListener);
        }
        return action;
    }

    /**
     * Creates an IPropertiesGroupAction
     *
     * @param configItem
     *            the toolbar item
     * @return an IPropertiesGroupAction
     */
    protected IPropertiesGroupAction createAction(final WhiteboardLayoutToolbarConfigItem configItem) {
        return WhiteboardPrelayoutFactory.createAction(this.prelayoutManager, configItem);
    }

    /**
     * Creates an IPropertiesGroupAction
     *
     * @param item
     *            the toolbar item
     * @param configurableOption
     *            true, if options can be configured
     * @param enabled
     *            if this action is enabled
     * @return an IPropertiesGroupAction
     */
    protected IPropertiesGroupAction createAction(final WhiteboardLayoutToolbarConfigItem item, boolean configurableOption, boolean enabled) {
        IPropertiesGroupAction action = WhiteboardPrelayoutFactory.createAction(this.prelayoutManager, item, configurableOption);
        action.setEnabled(enabled);
        action.setUiConfigId(item);
        return action;
    }

    /**
     * Extended creation of an IPropertiesGroupAction
     *
     * @param item
     *            the toolbar action item
     * @param configurableOption
     *            true, if options can be configured
     * @param enabled
     *            if this action is enabled
     * @param listener
     *            the listener to be added to the action
     * @return an IPropertiesGroupAction
     */
    protected IPropertiesGroupAction createAction(final WhiteboardLayoutToolbarConfigItem item, boolean configurableOption, boolean enabled,
                                                  IPEActionListener<PropertiesGroupActionEvent> listener) {

        IPropertiesGroupAction action = WhiteboardPrelayoutFactory.createAction(this.prelayoutManager, item, configurableOption);
        action.setEnabled(enabled);
        action.setUiConfigId(item);
        if (listener != null) {
            action.addListener(listener);
        }
        return action;
    }

    /**
     * Extended creation of an IPropertiesGroupAction
     *
     * @param item
     *            the toolbar action item
     * @param hasConfigurableOptions
     *            true, if options can be configured
     * @param listener
     *            the listener to be added to the action
     * @return an IPropertiesGroupAction
     */
    protected IPropertiesGroupAction createAction(final WhiteboardLayoutToolbarConfigItem item, boolean hasConfigurableOptions,
                                                  IPEActionListener<PropertiesGroupActionEvent> listener) {

        IPropertiesGroupAction action = WhiteboardPrelayoutFactory.createAction(this.prelayoutManager, item, hasConfigurableOptions);
        if (item != null) {
            action.setUiConfigId(item);
        }
        if (listener != null) {
            action.addListener(listener);
        }
        return action;
    }

    /**
     * Extended creation of a IPropertiesGroupAction toggle
     *
     * @param configItem
     *            the toolbar action item
     * @return an IPropertiesGroupAction
     */
    protected IPropertiesGroupAction createToggleAction(final WhiteboardLayoutToolbarConfigItem configItem) {
        return WhiteboardPrelayoutFactory.createToggleAction(this.prelayoutManager, configItem);
    }

    public IPropertiesGroupAction getAction(String groupId, String actionId) {

        // Returns null when either the group or the action inside it is absent.
        PropertiesGroup group = prelayoutViewModel.getGroup(groupId);
        IPropertiesGroupAction action = null;
        if (group != null) {
            action = group.getActionByID(actionId);
        }
        return action;
    }

    /**
     * returns the current table matrix
     *
     * @return the current matrix of type RasterFieldTableDescriptor
     */
    public RasterFieldTableDescriptor getCurrentTableMatrix() {
        return this.prelayoutViewModel.getCurrentTableMatrix();
    }

    /**
     * Returns a list of selected options
     *
     * @param groupId
     *            the group id of the action
     * @param actionId
     *            the action id
     * @return a list of selected options
     */
    protected List<IMenuOption> getSelectedOptions(String groupId, String actionId) {
        return this.prelayoutViewModel.getSelectedOptions(groupId, actionId, null);
    }

    /**
     * Creates a slider action to use in slider group
     *
     * @param id
     *            the id of the slider action
     * @param toolTip
     *            the resource ID of the action tooltip
     * @return an IPropertiesGroupSliderAction
     */
    protected IPropertiesGroupSliderAction createSliderAction(String id, ActionsResId toolTip) {
        return WhiteboardPrelayoutFactory.createSliderAction(this.prelayoutManager, id, toolTip);
    }

    /**
     *
     * Retrieves a localized String to the given resource id
     *
     * @param blockTextId
     *            a resource id
     * @return a localized String according to the resource id
     */
    protected String getText(BlockTextId blockTextId) {
        final ILayoutInteractionModelDataProvider dataProvider = this.prelayoutViewModel.getLayoutDataProvider();
        return dataProvider.getResourceText(blockTextId);
    }

    /**
     *
     * The user settings map contains parameters, that should be applied to the
     * actions and additional options of its group afterwards
     *
     * @param key
     *            the key in the map to get the value
     * @return the value of the setting with the key, or null if no layout mode
     *         setting is present
     */
    protected String getUserSettingByKey(String key) {
        final Map<String, String> userSettings = this.prelayoutSettings.getUserSettings();
        // The requested key is only read when the map also contains a "LayoutMode" entry;
        // otherwise null is returned whatever the key.
        if (userSettings.containsKey("LayoutMode")) {
            return userSettings.get(key);
        }
        return null;
    }

    /**
     *
     * This is a convenience method<br>
     *
     * @param groupId
     *            the ID of the containing group
     * @param actionId
     *            the ID of the requested action
     * @return true, if this action is selected
     */
    protected boolean isActionSelected(String groupId, String actionId) {
        // Null ids count as not selected without asking the view model.
        if (groupId != null && actionId != null) {
            return this.prelayoutViewModel.isActionSelected(groupId, actionId);
        }
        return false;
    }

    /**
     * This is a convenience method<br>
     * Checks if a menu option of an action in the given group is selected.
     *
     * @param groupId
     *            the ID of the containing group
     * @param actionId
     *            the ID of the containing action
     * @param optionId
     *            the ID of the requested option
     * @return true, if that menu option is selected
     */
    protected boolean isMenuOptionSelected(String groupId, String actionId, String optionId) {
        // Each missing level (group, action or option) yields false.
        if (groupId != null && actionId != null && optionId != null) {
            PropertiesGroup group = this.prelayoutViewModel.getGroup(groupId);
            if (group != null) {
                IPropertiesGroupAction action = group.getActionByID(actionId);
                if (action != null) {
                    IMenuOption option = action.getAdditionalOption(optionId);
                    return option != null && option.isSelected();
                }
            }
        }
        return false;
    }

    /**
     * Checks whether mode is within list of given modes.
     *
     * @param modeToCheck
     *            the mode that should be within modes
     * @param modes
     *            list of modes, that could contain mode given in modeToCheck
     * @return true if mode could be found here within modes, otherwise false
     */
    protected boolean isModeInList(LayoutMode modeToCheck, EnumSet<LayoutMode> modes) {
        // A null mode or null set gives false.
        if (modeToCheck == null || modes == null) {
            return false;
        } else {
            List<LayoutMode> modesList = new ArrayList<>(modes);
            return modesList.contains(modeToCheck);
        }
    }

    /**
     * Checks whether mode is within list of given modes.
     *
     * @param modeToCheck
     *            the mode that should be within modes
     * @param modes
     *            list of modes, that could contain mode given in modeToCheck
     * @return true if mode could be found here within modes, otherwise false
     */
    protected boolean isModeInList(LayoutMode modeToCheck, LayoutMode... modes) {
        // Called with no modes, the array is empty and the result is false. Modes is only null if
        // a null array is passed explicitly.
        if ((modeToCheck == null) || (modes == null)) {
            return false;
        } else {
            List<LayoutMode> modesList = Arrays.asList(modes);
            return modesList.contains(modeToCheck);
        }
    }

    /**
     * This is a convenience method<br>
     *
     * @param groupId
     *            the ID of the containing group
     * @param actionId
     *            the ID of the requested action
     * @param active
     *            is true, if the action should be enabled
     */
    protected void manageAction(final String groupId, final String actionId, boolean active) {
        // Null ids make this a no-op.
        if (groupId != null && actionId != null) {
            this.prelayoutViewModel.manageAction(groupId, actionId, active, null);
        }
    }

    /**
     * Sets if this action is enabled or disabled
     *
     * @param group
     *            a prepared PropertiesGroupActionSet
     * @param configItem
     *            the toolbar action item
     * @param enabled
     *            is true, if the action should be enabled
     *
     */
    protected void setEnabled(PropertiesGroupActionSet group, WhiteboardLayoutToolbarConfigItem configItem, Boolean enabled) {
        if (group != null && configItem != null) {
            final String configItemId = configItem.getId();
            List<IPropertiesGroupAction> actions = group.getActions();
            // Only a visible action with the config item's id is affected; hidden actions are left
            // unchanged.
            Optional<IPropertiesGroupAction> optAction = actions.stream()
                    .filter(action -> action.getObjectId().equals(configItemId) && action.isVisible()).findFirst();
            if (optAction.isPresent()) {
                IPropertiesGroupAction action = optAction.get();
                // Listeners are detached around the change so that the enabled state can be set
                // without them seeing it, then re-attached in the same order.
                List<IPEActionListener<PropertiesGroupActionEvent>> listeners = action.getListeners();
                listeners.forEach(action::removeListener);
                // The value is only written when it differs from the current state.
                if (!Boolean.valueOf(action.isEnabled()).equals(enabled)) {
                    action.setEnabled(enabled);
                }
                listeners.forEach(action::addListener);
            }
        }
    }

    /**
     * Sets an action selected or not from user imported settings
     *
     * @param action
     *            an IPropertiesGroupAction
     * @return true, if the action is selected
     */
    protected boolean restoreActionSelected(final IPropertiesGroupAction action) {
        // Without a stored entry for the action's id, the action is left untouched and false is
        // returned.
        if (action != null) {
            final Map<String, String> settings = this.prelayoutSettings.getUserSettings();
            if (settings.containsKey(action.getObjectId())) {
                // Boolean.parseBoolean gives true only for "true", ignoring case. For example,
                // "TRUE" selects the action, while "yes" or "1" deselect it.
                final boolean actionSelected = Boolean.parseBoolean(settings.get(action.getObjectId()));
                setActionUiCounterpartSelected(action, actionSelected);
                return actionSelected;
            }
        }
        return false;
    }


    /**
     * Sets actions and their options selected or not from user imported settings
     *
     * @param actions
     *            the IPropertiesGroupActions to process
     */
    public void restoreActionSelected(final List<IPropertiesGroupAction> actions) {
        if (actions != null) {
            final Map<String, String> settings = this.prelayoutSettings.getUserSettings();
            for (IPropertiesGroupAction action : actions) {
                final String objectId = action.getObjectId();
                if (settings.containsKey(objectId)) {
                    final String actionSetting = settings.get(objectId);
                    final boolean actionSelected = Boolean.parseBoolean(actionSetting);
                    setActionUiCounterpartSelected(action, actionSelected);

                    // Child option ids are looked up in the same flat settings map as action ids.
                    List<IFrameworkObject> children = action.getChildren();
                    if (children != null) {
                        for (final IFrameworkObject child : children) {
                            String childObjectId = child.getObjectId();
                            if (settings.containsKey(childObjectId)) {
                                final String childSetting = settings.get(childObjectId);
                                final boolean selected = Boolean.parseBoolean(childSetting);
                                setAdditionalOptionActivated(action, childObjectId, selected);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sets a menu option selected or not from user imported settings
     *
     * @param action
     *            an IPropertiesGroupAction
     * @param optionId
     *            the object id of the menu option
     * @return true, if the option is selected
     */
    protected boolean restoreOptionSelected(final IPropertiesGroupAction action, final String optionId) {
        if (action != null && optionId != null) {
            final Map<String, String> settings = this.prelayoutSettings.getUserSettings();
            // The check is on the action's id, not the option's. A missing option entry reads as
            // null, and Boolean.parseBoolean turns that into false, so the option is deselected.
            if (settings.containsKey(action.getObjectId())) {

                final boolean selected = Boolean.parseBoolean(settings.get(optionId));
                setAdditionalOptionActivated(action, optionId, selected);
                return selected;
            }
        }
        return false;
    }

    /**
     * Sets the selected state of an action<br>
     * listeners are removed while the state changes and re-added afterwards
     *
     * @param action
     *            the action to process
     * @param isSelected
     *            an action is selected if <code>isSelected</code> is true, false
     *            otherwise
     */
    protected void setActionUiCounterpartSelected(final IPropertiesGroupAction action, boolean isSelected) {
        if (action != null) {
            // The state is written only when it differs, so restoring an unchanged value leaves
            // the action as is.
            List<IPEActionListener<PropertiesGroupActionEvent>> listeners = action.getListeners();
            listeners.forEach(action::removeListener);
            if (!(action.isSelected() == isSelected)) {
                action.setSelected(isSelected);
            }
            listeners.forEach(action::addListener);
        }
    }

    /**
     * Sets the activated state of an additional option<br>
     * listeners are removed while the state changes and re-added afterwards
     *
     * @param action
     *            the action to process
     * @param optionId
     *            the ID of the selected option
     * @param isSelected
     *            true, if the option is selected
     */
    protected void setAdditionalOptionActivated(final IPropertiesGroupAction action, final String optionId, final boolean isSelected) {
        // Nothing happens unless the option exists and its current state differs from isSelected.
        if (action != null && !StringUtils.isEmpty(optionId)) {
            IMenuOption option = action.getAdditionalOption(optionId);
            if (option != null && !(option.isSelected() == isSelected)) {
                List<IPEActionListener<PropertiesGroupActionEvent>> listeners = action.getListeners();
                listeners.forEach(action::removeListener);
                action.setAdditionalOptionActivated(optionId, null);
                listeners.forEach(action::addListener);
            }
        }
    }

    public Set<LayoutObjectId> getSelection() {
        return this.prelayoutViewModel.getSelection();
    }

    public Set<String> getCurrentSelectedIds() {
        return this.prelayoutViewModel.getCurrentSelectedIds();
    }

    /**
     * Sets if the given options of this action are enabled or disabled
     *
     * @param actionSet
     *            a prepared PropertiesGroupActionSet
     * @param action
     *            the toolbar action item
     * @param options
     *            the options to process
     * @param enabled
     *            is true, if the options should be enabled
     *
     */
    protected void setEnabled(final PropertiesGroupActionSet actionSet, final WhiteboardLayoutToolbarConfigItem action,
                              final List<WhiteboardLayoutToolbarConfigItem> options, boolean enabled) {
        if (actionSet != null && action != null && options != null) {
            final IPropertiesGroupAction propertiesAction = actionSet.getAction(action.getId());
            // An AtomicBoolean is used because the flag is set inside a lambda, which can only
            // capture effectively final variables.
            final AtomicBoolean optionsChanged = new AtomicBoolean(false);

            if (propertiesAction != null) {
                // Only options that already exist on the action and whose id matches a given
                // config item are changed; unknown ids are skipped.
                options.forEach(option -> {
                    Optional<IMenuOption> optional = propertiesAction.getOptions().stream()
                            .filter(menuOption -> menuOption.getObjectId().equals(option.getId())).findFirst();
                    if (optional.isPresent()) {
                        IMenuOption menuOption = optional.get();
                        if (menuOption.isEnabled() != enabled) {
                            menuOption.setEnabled(enabled);
                            optionsChanged.set(true);
                        }
                    }
                });
            }
            // The action's own enabled state is re-applied only if at least one option actually
            // changed.
            if (optionsChanged.get() && propertiesAction != null) {
                propertiesAction.setEnabled(propertiesAction.isEnabled());
            }
        }
    }


    /**
     * Sets if this action is visible or hidden
     *
     * @param group
     *            a prepared PropertiesGroupActionSet
     * @param configItem
     *            the toolbar action item
     * @param visible
     *            is true, if the action should be shown
     */
    protected void setVisibility(final PropertiesGroupActionSet group, final WhiteboardLayoutToolbarConfigItem configItem, boolean visible) {

        if (group != null && configItem != null) {
            // Only a direct child with the config item's id is looked at, and only if that child
            // is an action; other framework objects are left as they are.
            final Optional<IFrameworkObject> optional =
                    group.getChildren().stream().filter(child -> child.getObjectId().equals(configItem.getId())).findFirst();
            if (optional.isPresent()) {
                IFrameworkObject object = optional.get();
                if (object instanceof IPropertiesGroupAction) {
                    IPropertiesGroupAction action = (IPropertiesGroupAction) object;
                    action.setVisible(visible);

                }
            }
        }
    }
}
