package com.drasalor.paladino.core.modules.common.views.toolbar;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.IControls;
import com.drasalor.paladino.core.modules.common.views.controls.BaseControlContent;
import com.drasalor.paladino.core.modules.common.views.controls.BaseControlTO;
import com.drasalor.paladino.core.modules.common.views.controls.ButtonData;
import com.drasalor.paladino.core.modules.common.views.controls.EButtonGroupDivider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/*
 * Populates Main and Additional Toolbar
 */
public class ToolbarPopulator {
    /**
     * The model is read on every populate and update call, so each call reflects its state at that
     * moment.
     */
    private final ViewModel model;
    private final IControlObserver<? extends IControls> observer;
    public ToolbarPopulator(ViewModel model, IControlObserver<? extends IControls> controlsObserver) {
        this.model = model;
        this.observer = controlsObserver;
    }
    /*
     * Populates Main Toolbar
     */
    public void populateMainToolbar(IContentToolbarView toolbar) {
        populateToolbar(toolbar,model.getToolBarActionSets());
    }
    
    /*
     * Populates Additional Toolbar
     */
    public void popuplateAdditionalToolbar(IContentToolbarView toolbar, String groupId) {
        populateToolbar(toolbar, model.getGroup(groupId).getActionSets());
    }
    
    /**
     * Populates given toolbar by creating all buttons groups 
     * and then it adds specific buttons and sets observers on them 
     */
    private void populateToolbar(IContentToolbarView toolbar,List<PropertiesGroupActionSet> actionSets){
        IToolbarControlsGroupCreator controlCreator = toolbar.getControlsContentCreator();
        //create all buttons groups
        for (PropertiesGroupActionSet actionSet : actionSets) {
            // All groups are added before any control, so every later addControl finds its group
            // by the action set id, and group order follows the action set order.
            toolbar.addGroup(actionSet.getObjectId(), null, "");
        }
        //then populate buttons groups with buttons and set observers on them
        for (PropertiesGroupActionSet actionSet : actionSets) {
            List<IPropertiesGroupAction> actions = actionSet.getActions();
            for (IPropertiesGroupAction action : actions) {
                List<IMenuOption> menuOptions = action.getOptions();
                if (menuOptions != null && !menuOptions.isEmpty()) {
                    addMenuOptions(toolbar, controlCreator, actionSet,action, menuOptions);
                } else {
                    if (action.isToggle()) {
                        toolbar.addControl(actionSet.getObjectId(),createToggleButton(controlCreator, action));
                    }else {
                        toolbar.addControl(actionSet.getObjectId(),createSimpleButton(controlCreator, action));
                    }
                }
            }
        }
    }
    
    /*
     * adds a drop down button with corresponding options or toggle button with corresponding options
     */
    private void addMenuOptions(IContentToolbarView toolbar,IToolbarControlsGroupCreator controlCreator,
    		PropertiesGroupActionSet actionSet,IPropertiesGroupAction action, List<IMenuOption> menuOptions) {
        // The copy keeps the action's own option list unchanged when the entry for the action
        // itself is prepended. For example, options [A, SEPARATOR, B] become [self, A, SEPARATOR,
        // B], so the main action stays reachable from the drop down.
        List<IMenuOption> copyMenuOptions = new ArrayList<>(menuOptions);
        if (!action.isToggle()) {
            //add to all buttons with options drop down button also at main position
            copyMenuOptions.add(0, MenuOption.createMenuOption(action.getToolTip(), action.getObjectId()));
        }
        //populate drop down button group with corresponding menu options types for drop down button(standard, radio button or check box)
        List<IControlInnerContent> groups = populateDropDownMenuGroups(controlCreator,action,copyMenuOptions);
        if(action.isToggle()) {
            toolbar.addControl(actionSet.getObjectId(),createOptionToggleButton(controlCreator, action, groups));
        }else {
            //adds drop down button with buttons groups as options
            toolbar.addControl(actionSet.getObjectId(),createDropDownButton(controlCreator, action, groups));
        }
    }

    /*
     * returns toggle button with corresponding menu options as drop down options
     */
    private Object createOptionToggleButton(IToolbarControlsGroupCreator controlCreator,IPropertiesGroupAction action,
    		List<IControlInnerContent> dropDownMenuGroups) {
        // Enabled and visible are fixed to true here, not taken from the action. The update
        // methods apply the action's flags afterwards.
        return controlCreator.getToggledButton(
                new BaseControlTO(
                        EControls.findById(action.getObjectId()),
                        true,           //enabled
                        true,           //visible
                        new BaseControlContent(
                                EButtonGroupDivider.LINE, 
                                dropDownMenuGroups
                        ),        
                        action
                ),observer);
    }

    /*
     * returns list of IControlInnerContent groups of menu options
     */
    public static List<IControlInnerContent> populateDropDownMenuGroups(
            IToolbarControlsGroupCreator controlCreator,
            IPropertiesGroupAction action,
            List<IMenuOption> menuOptions) {
        List<IControlInnerContent> groups = new ArrayList<>();
        List<ButtonData> options = new ArrayList<>();
        IMenuOption.MenuOptionType groupType = IMenuOption.MenuOptionType.STANDARD;
        // Splits the options into groups at each SEPARATOR. A trailing separator adds no extra
        // group, but two separators in a row produce a group with no options. An empty list yields
        // no groups.
        for (Iterator<IMenuOption> iter = menuOptions.iterator(); iter.hasNext();) {
            IMenuOption menuOption = iter.next();
            if (menuOption.getType() != IMenuOption.MenuOptionType.SEPARATOR) {
                // The group's type is the type of the last non-separator option before the split.
                // It is not reset between groups, so an empty group inherits the previous type,
                // and a leading separator gives an empty STANDARD group.
                groupType = menuOption.getType();
                options.add(new ButtonData(menuOption.getObjectId(), menuOption.getText(), menuOption.isSelected()));
            }
            // Keeps collecting until a separator or the last option closes the current group.
            if (menuOption.getType() != IMenuOption.MenuOptionType.SEPARATOR && iter.hasNext()) {
                continue;
            }
            IControlInnerContent group;
            switch (groupType) {
            case CHECK:
                // Group ids are the action id followed by the group index, e.g. "X0", "X1" for an
                // action "X". CHECK passes true as the last flag.
                group = controlCreator.getSelectionGroup(action.getObjectId() + groups.size(), true, options, true);
                break;
            case RADIO:
                // RADIO differs from CHECK only in passing false as the last flag.
                group = controlCreator.getSelectionGroup(action.getObjectId() + groups.size(), true, options, false);
                break;
            case STANDARD:
                group = controlCreator.getNonSelectableGroup(action.getObjectId() + groups.size(), options);
                break;
            default:
                // Any type other than CHECK, RADIO or STANDARD aborts the whole toolbar build.
                throw new ComoRuntimeException("Unsupported menu option type: " + groupType);
            }
            groups.add(group);
            // A fresh list is needed because the previous one was handed to the creator for the
            // group just built.
            options = new ArrayList<>();
        }
        return groups;
    }
    
    /*
     * creates simple button with given base control transfer object
     */
    private Object createSimpleButton(IToolbarControlsGroupCreator controlCreator, IPropertiesGroupAction action) {
        return controlCreator.getSimpleButton(new BaseControlTO(
                    EControls.findById(action.getObjectId()),
                    action.isEnabled(),action.isVisible()
                ), observer);                   
    }
    
    /*
     * creates toggle button with given base control transfer object
     */
    private Object createToggleButton(IToolbarControlsGroupCreator controlCreator, IPropertiesGroupAction action) {
        Object button =  controlCreator.getToggledButton(new BaseControlTO(
                EControls.findById(action.getObjectId()),
                action.isEnabled(),action.isVisible()
            ), observer);
        // The selected state is applied through a toggle click after creation, not through the
        // transfer object.
        if (action.isSelected()) {
            controlCreator.fireToggleClick(button);
        }              
        return button;
    }

    /*
     * creates drop down button with given base control transfer object and option group
     */
    private Object createDropDownButton(IToolbarControlsGroupCreator controlCreator, IPropertiesGroupAction action,
    		List<IControlInnerContent> dropDownMenuGroups) {
        return controlCreator.getDropDownButton(new BaseControlTO(
                EControls.findById(action.getObjectId()),
                true,
                true,
                new BaseControlContent(
                        EButtonGroupDivider.LINE, 
                        dropDownMenuGroups
                ),action.isConfigurableOptions()
            ), observer);
    }
    
    /*
     * updates buttons in main toolbar according action model groupActionSets
     */
    public void updateMainToolbar(IContentToolbarView toolbar) {
        updateToolbar(toolbar, model.getToolBarActionSets());
    }

    /*
     * updates buttons in additional toolbar according action model groupActionSets
     */
    public void updateAdditionalToolbar(IContentToolbarView toolbar, String groupId) {
        updateToolbar(toolbar, model.getGroup(groupId).getActionSets());
    }

    /*
     * updates each button with corresponding action model (visible, enabled, selected)
     */
    private static void updateToolbar(IContentToolbarView toolbar, List<PropertiesGroupActionSet> actionSets) {
        for (PropertiesGroupActionSet actionSet : actionSets) {
            List<IPropertiesGroupAction> actions = actionSet.getActions();
            for (IPropertiesGroupAction action : actions) {
                String objectId = action.getObjectId();
                EControls controls = EControls.findById(objectId);
                // Actions whose id has no EControls entry are skipped silently, so they are never
                // shown, hidden or toggled.
                if (controls == null) {
                    continue;
                }
                // Toolbar controls are addressed by the EControls name within the group named by
                // the action set id.
                String controlId = controls.name();
                toolbar.setVisible(action.isVisible(),actionSet.getObjectId(),controlId);
                toolbar.setEnabled(action.isEnabled(),actionSet.getObjectId(),controlId);
                // Only toggle actions carry a selected state worth pushing to the view.
                if (action.isToggle()) {
                    toolbar.setToggled(action.isSelected(),actionSet.getObjectId(),controlId);
                }
            }
        }
    }
    
    /*
     * replaces button in main toolbar with another button if needed. checks also actual button type in toolbar and depending on button type uses special methods
     */
    public void updateToolbarButtons(IContentToolbarView toolbar) {
        for (PropertiesGroupActionSet actionSet : model.getToolBarActionSets()) {
            List<IPropertiesGroupAction> actions = actionSet.getActions();
            actions.forEach(a -> updateButton(toolbar, a));
        }
    }
    
    /*
     * replaces button in additional toolbar with another button if needed. checks also actual button type in toolbar and depending on button type uses special methods
     */
    public void updateAdditionalToolbarButtons(IContentToolbarView toolbar,
            String groupidVisibilityActions) {
        PropertiesGroup group = model.getGroup(groupidVisibilityActions);
        List<PropertiesGroupActionSet> actionSets = group.getActionSets();
        
        for (PropertiesGroupActionSet propertiesGroupActionSet : actionSets) {
            List<IPropertiesGroupAction> actions = propertiesGroupActionSet.getActions();
            for (IPropertiesGroupAction action : actions) {
                updateButton(toolbar, action);
            }
        }
    }
    
    private void updateButton(IContentToolbarView toolbar, IPropertiesGroupAction action) {
        Optional<Object> toolbarButton = getButtonByAction(toolbar, action);
        if(!toolbarButton.isPresent()) {
            return;
        }
        Optional<Object> newButton = getUpdatedButton(toolbar, action, toolbarButton.get());
        // An empty result means the existing button already fits the action and is left in place.
        if(newButton.isPresent()) {
            // The button is replaced in the group named by the action's parent id.
            toolbar.replaceButton(toolbarButton.get(), newButton.get(), action.getParentId()); 
        }
    }

    /*
     * returns button from toolbar which matches to given action
     */
    private static Optional<Object> getButtonByAction(IContentToolbarView toolbar, IPropertiesGroupAction action) {
        Iterator<Object> groups = toolbar.getControlGroups();
        EControls econtrols = EControls.findById(action.getObjectId());
        if(econtrols == null) {
            // Unknown ids are only logged, and the action is then left without a button update.
            Logger.APPLICATION.info("Action with name "+action.getObjectId() + " not found in EControls");
            return Optional.empty();
        }
        while (groups.hasNext()) {
            Object controlGroup = groups.next();
            // Groups are matched by the action's parent id, not by an action set id. The first
            // button with a matching EControls name wins.
            if(!toolbar.getId(controlGroup).equals(action.getParentId())) {
                continue;
            }
            Iterator<Object> buttons = toolbar.getButtons(controlGroup);
            while (buttons.hasNext()) {
                Object button = buttons.next();
                String buitonId = toolbar.getId(button);
                if(econtrols.name().equals(buitonId)) {
                    return Optional.of(button);
                }
            }
        }
        return Optional.empty();
    }

    /*
     * checks if all conditions are satisfied for replacement of old button and returns replaced new button if conditions are satisfied
     */
    private Optional<Object> getUpdatedButton(IContentToolbarView toolbar, IPropertiesGroupAction action, Object oldButton) {
        IToolbarControlsGroupCreator toolbarControlsGroupCreator = toolbar.getControlsContentCreator();
        List<IMenuOption> menuOptions = action.getOptions();
        // The caller's check guarantees that getOptions is non-null when haveSameOptions runs.
        if (menuOptions != null && !menuOptions.isEmpty()) { // only drop down or toggle button has options
            boolean createDropDownButton = false;
            // Any button that is not already a drop down is rebuilt, whether it was simple or
            // toggle.
            if (!toolbarControlsGroupCreator.isDropDownButton(oldButton)) { // no matter whether action was toggle or not
                createDropDownButton = true;
            }else {
                // button was dropdown but options may have changed
                createDropDownButton = !haveSameOptions(toolbar,action,oldButton);
            }
            if(createDropDownButton) {
                return createDropDownButton(action, toolbarControlsGroupCreator, menuOptions);
            }
        } else {
            // action has no options
            if (action.isToggle()) {
                // but toggle
                if (!toolbarControlsGroupCreator.isToggleButton(oldButton)) {
                    return Optional.of(createToggleButton(toolbarControlsGroupCreator, action));
                }
            } else if (!toolbarControlsGroupCreator.isSimpleButton(oldButton) || toolbarControlsGroupCreator.isToggleButton(oldButton)) {
                // make sure that old button was simple and not toggle
                return Optional.of(createSimpleButton(toolbarControlsGroupCreator, action));
            }
        }
        return Optional.empty();
    }

    /**
     * This builds the same button addMenuOptions adds during populate. The self entry at index 0
     * for non-toggle actions has to stay in step with it.
     */
    private Optional<Object> createDropDownButton(IPropertiesGroupAction action, 
                IToolbarControlsGroupCreator toolbarControlsGroupCreator,
                List<IMenuOption> menuOptions) {
        if(action.isToggle()) {
            List<IControlInnerContent> actionGroups = populateDropDownMenuGroups(toolbarControlsGroupCreator,action,menuOptions);
            return Optional.of(createOptionToggleButton(toolbarControlsGroupCreator,action,actionGroups));
        }else {
            menuOptions = new ArrayList<>(menuOptions);
            menuOptions.add(0, MenuOption.createMenuOption(action.getToolTip(), action.getObjectId()));
            List<IControlInnerContent> actionGroups = populateDropDownMenuGroups(toolbarControlsGroupCreator,action,menuOptions);
            return Optional.of(createDropDownButton(toolbarControlsGroupCreator,action,actionGroups));
        }
    }
    
    /*
     * checks if old button was already drop down button with same options as it is in action
     */
    private static boolean haveSameOptions(IContentToolbarView toolbar,IPropertiesGroupAction newAction, Object oldButton) {
        // The comparison is by option object id and order only. Changes to text or selection alone
        // do not trigger a rebuild.
        List<String> newActionOptions = newAction.getOptions().stream().map(a->a.getObjectId()).toList();
        // Anything that is not an IDropDown counts as different, so it is rebuilt.
        if(!(oldButton instanceof IDropDown)) {
            return false;
        }
        List<String> oldActionOptions = new ArrayList<>(toolbar.getAllOptions((IDropDown) oldButton).keySet());
        return newActionOptions.equals(oldActionOptions);
    }
}
