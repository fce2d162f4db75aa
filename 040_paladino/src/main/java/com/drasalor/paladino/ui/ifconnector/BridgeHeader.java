/*
 * Header row of a VBridge: a menu button whose check-box options list the bridge's properties
 * groups, plus a column-width slider unless the bridge uses big labels. Groups are inserted by
 * index and removed by id in allMenuItems; updateBridgeMenu syncs each option's checked state with
 * the parent bridge's group-visibility map and hands the non-hidden options to the menu action.
 * When the user toggles options, actionPerformed forwards real changes to the parent bridge and an
 * optional controller. The group listener hears before the first group is added and when the list
 * becomes empty.
 */
package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.paladino.core.modules.common.views.IBridgeMenuItemController;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.VSlider;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoHorizontalLayout;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.ButtonComponentWrapper;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.shared.Registration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

class BridgeHeader extends PaladinoHorizontalLayout implements IPEActionListener<PropertiesGroupActionEvent> {
    private static final long serialVersionUID = 1L;
    /** Id of the bridge header. */
    public static final String BRIDGE_HEADER_ID = "bridgeHeader";
    /** Id for the properties group menu. */
    public static final String BRIDGE_MENU_ID = "bridgeMenu";

    /** Factory for creating several things. */
    protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

    private final VBridge parentBridge;
    /**
     * Optional; may be null and is checked before each notification.
     */
    private final IBridgeGroupListener bridgeGroupListener;

    /** The resource manager. */
    protected final transient ResourceMgr resourceMgr;

    /** Registry for the 'All' functionality. */
    protected Registration selectAllListenerRegistration;

    /** Allows configuration of the view of the bridge. */
    private final transient IPropertiesGroupAction bridgeMenuAction;

    /** Holds all created menu items. */
    private final List<IMenuOption> allMenuItems = new ArrayList<>();

    /** Slider for changing the property widths. */
    protected VSlider slider;
    private transient IBridgeMenuItemController menuItemController;

    public BridgeHeader(final VBridge parentBridge, final IBridgeGroupListener bridgeGroupListener) {
        super();
        this.parentBridge = parentBridge;
        this.bridgeGroupListener = bridgeGroupListener;

        // Resources follow the UI locale at construction time and supply the menu label.
        resourceMgr = ResourceMgr.getInstance(paladinoUI.getLocale());

        setId(BRIDGE_HEADER_ID);
        setSpacing(false);
        addClassName("componentWrapper");

        bridgeMenuAction = FACTORY.createAction(BRIDGE_MENU_ID, BRIDGE_MENU_ID,
            resourceMgr.getText(CommonStringsResId.CommonStrings_menu), false);
        bridgeMenuAction.addListener(this);
        // disable action in default configuration we have no
        // properties...
        bridgeMenuAction.setEnabled(false);
        final ButtonComponentWrapper menuBtn = VComponentFactory.createButton(bridgeMenuAction, true);
        add(menuBtn);

        // Header size handling for window size adaption:
        if (!parentBridge.useBigLabels) {
            // The slider id is derived from the bridge id; a bridge without id yields just
            // "_slider".
            final String parentId = this.parentBridge.getId().orElse("");
            slider = new VSlider(parentId + "_slider", 35, 0, 100, "", true);
            slider.setWidth(100, Unit.PERCENTAGE);
            slider.setHeight(20, Unit.PIXELS);
            // Each slider value change re-applies the column width ratio on the parent bridge.
            slider.addValueChangeListener(this.parentBridge::applyColumnsWidthRatioBySlider);
            add(slider);
        }

        addClassName("header");
    }

    public void addSelectAllPropertiesGroupRow(final Locale locale) {
    }

    /**
     * Writes into the parent bridge's shared visibility map, then re-syncs the menu; all group
     * mutators lock this header so allMenuItems and the menu change together.
     */
    public void setPropertyGroupVisible(final String groupId, final boolean visible) {
        synchronized (this) {
            parentBridge.getPropertiesGroupVisibility().put(groupId, visible);
            updateBridgeMenu();
        }
    }

    /**
     * Leaves the visibility map untouched and only re-syncs the menu with its current contents.
     */
    public void setAllPropertyGroupVisible(final boolean visible) {
        synchronized (this) {
            updateBridgeMenu();
        }
    }

    public void addPropertiesGroup(final BridgePropertiesGroup group, final int index) {
        synchronized (this) {
            // An empty list before insertion means this is the first group, so the listener is
            // told before it is added.
            if (allMenuItems.isEmpty() && bridgeGroupListener != null) {
                bridgeGroupListener.beforeFirstAdded();
            }

            // Groups without a non-blank localized name get a placeholder label.
            final String txt = StringUtils.isNoneBlank(group.getLocalizedName()) ? group.getLocalizedName()
                : "!No text/titel!";
            final IMenuOption menuItem = MenuOption.createCheckBoxOption(txt, group.getObjectId(),
                "BridgeGroupMenu");
            menuItem.setHidden(group.isHidden());
            // index must lie in 0..size, otherwise List.add throws IndexOutOfBoundsException; with
            // two items, index 2 appends.
            allMenuItems.add(index, menuItem);

            updateBridgeMenu();

            // When the bridge shows a select-all control, its checkbox state is recomputed to
            // include the new group.
            if (parentBridge.selectAllPropertiesGroup) {
                parentBridge.setSelectAllPropertiesCheckboxState();
            }
        }
    }

    public void removePropertiesGroup(final String groupId) {
        synchronized (this) {
            // Yields null when no option has this id; removing null then finds nothing, so the
            // menu is not refreshed.
            final IMenuOption menuItem = determineMenuItem(groupId);

            final boolean removed = allMenuItems.remove(menuItem);

            if (removed) {
                updateBridgeMenu();
            }

            // Fires whenever the list is empty after the call, including when the id was unknown
            // and the list was already empty.
            if (allMenuItems.isEmpty() && bridgeGroupListener != null) {
                bridgeGroupListener.lastRemoved();
            }
        }
    }

    private IMenuOption determineMenuItem(final String groupId) {
        // Linear search returning the first option whose object id equals groupId.
        return allMenuItems.stream().filter(item -> item.getObjectId().equals(groupId)).findFirst()
            .orElse(null);
    }

    private void updateBridgeMenu() {
        final Map<String, Boolean> itemVisibility = parentBridge.getPropertiesGroupVisibility();

        // A size mismatch forces an update; otherwise each option's checked state is compared with
        // the map, a missing entry counting as false. Example: options A checked, B unchecked, map
        // {A=true, B=true}: B differs, so the menu is rebuilt.
        boolean isDiferent = allMenuItems.size() != itemVisibility.size();
        if (!isDiferent) {
            for (final IMenuOption item : allMenuItems) {
                final Boolean newVal = itemVisibility.getOrDefault(item.getObjectId(), Boolean.FALSE);
                if (item.isSelected() != Boolean.TRUE.equals(newVal)) {
                    isDiferent = true;
                    break;
                }
            }
            if (!isDiferent) {
                // no change! update would be a loop here...
                return;
            }
        }

        // Removed during the rewrite and re-added at the end, so updating the action does not
        // notify this header.
        bridgeMenuAction.removeListener(this);

        allMenuItems.forEach(item -> item.setSelected(getMenuItemVisibility(item)));
        // Hidden options still get their checked state updated but are not offered in the menu.
        final List<IMenuOption> visibleMenuItems = allMenuItems.stream().filter(item -> !item.isHidden())
            .toList();
        bridgeMenuAction.setAdditionalOptions(visibleMenuItems);
        // The menu button is enabled only while at least one option is shown.
        bridgeMenuAction.setEnabled(!visibleMenuItems.isEmpty());
        bridgeMenuAction.setOpensImmediately(bridgeMenuAction.isOpensImmediately());

        bridgeMenuAction.addListener(this);
    }

    /**
     * True only if the map holds an entry for the option and it is TRUE; an option without an
     * entry stays unchecked.
     */
    private boolean getMenuItemVisibility(final IMenuOption item) {
        final Map<String, Boolean> itemVisibility = parentBridge.getPropertiesGroupVisibility();
        return item != null && itemVisibility.containsKey(item.getObjectId())
            && itemVisibility.get(item.getObjectId());
    }

    @Override
    public void actionPerformed(final PropertiesGroupActionEvent event) {
        final List<IMenuOption> changedOps = event.getAdditionalOptions();
        if (changedOps == null || changedOps.isEmpty()) {
            return;
        }
        // Nothing is propagated when every toggled option already matches the stored visibility.
        if (hasChanges(changedOps)) {
            // Thread locals of the UI are set up for the propagation; any exception, including one
            // from closing them, goes to the Paladino error handler instead of back to the action
            // source.
            try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
                parentBridge.propagatePropertiesGroupVisibility(changedOps);

                if (menuItemController != null) {
                    menuItemController.onMenuItemsChange(changedOps);
                }
            } catch (final Exception e) {
                PaladinoErrorHandler.handleUncaughtException(e);
            }
        }
    }

    private boolean hasChanges(final List<IMenuOption> changedOps) {
        boolean hasChanges = false;
        for (final IMenuOption iMenuOption : changedOps) {
            final String groupId = iMenuOption.getObjectId();
            final boolean visible = iMenuOption.isSelected();
            final Boolean oldState = parentBridge.getPropertiesGroupVisibility().get(groupId);
            // A group absent from the map counts as changed; the loop stops at the first
            // difference. Example: option B selected while the map has B=false gives true.
            if (oldState == null || oldState != visible) {
                hasChanges |= true;
                break;
            }
        }
        return hasChanges;
    }

    public void setMenuItemController(final IBridgeMenuItemController controller) {
        // May be null; actionPerformed then only updates the parent bridge.
        this.menuItemController = controller;
    }
}
