/*
 * Defines the configurable UI items of the user roles view as a tree. The view sits on top, with a
 * toolbar group holding the actions and an editing-area bridge group holding the section entries;
 * each item has a type, id, text resource and parent. Parents always come before their children,
 * since an enum constant's arguments can only name earlier constants. getItems caches all
 * constants in a static list on the first call, and getConfigurationModel hands that list out for
 * the "ExportFormatsView" configuration.
 */
package com.drasalor.lago.views.admin.role;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.HistoryViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum RoleModuleViewConfigItem implements IConfigurableUiItem {

    /*** Start User Roles config items ***/
    VIEW_USERROLES(ConfigurableUiItemType.VIEW, "VIEW_USERROLES", AdminViewResId.User_Roles,
            ConfigurableUiItem.GROUP_PERMISSIONS_WORKFLOW),

    /**
     * Toolbar group under the view; RoleModuleView returns it as its toolbar configuration id.
     */
    SUBGROUP_USERROLES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_USERROLES_TOOLBAR", UiConfigResId.Toolbar,
            VIEW_USERROLES),

    /**
     * The toolbar actions reuse the standard module view action ids rather than ids of their own.
     */
    ACTION_USERROLES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
            DialogsResId.NewActionLabel, SUBGROUP_USERROLES_TOOLBAR),

    ACTION_USERROLES_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id,
            DialogsResId.CopyActionLabel, SUBGROUP_USERROLES_TOOLBAR),

    ACTION_USERROLES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
            DialogsResId.SaveActionLabel, SUBGROUP_USERROLES_TOOLBAR),

    ACTION_USERROLES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
            DialogsResId.ResetChangesActionLabel, SUBGROUP_USERROLES_TOOLBAR),

    ACTION_USERROLES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
            DialogsResId.RefreshActionLabel, SUBGROUP_USERROLES_TOOLBAR),

    /**
     * Uses HistoryViewAction.VIEW_HISTORY's id, which RoleModuleView.handleGroupAction handles
     * itself, and that action's default tooltip as its text.
     */
    ACTION_USERROLES_SHOW_HISTORY(ConfigurableUiItemType.ACTION, HistoryViewAction.VIEW_HISTORY.id,
            HistoryViewAction.VIEW_HISTORY.defaultTooltip, SUBGROUP_USERROLES_TOOLBAR),

    ACTION_USERROLES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
            DialogsResId.DeleteActionLabel, SUBGROUP_USERROLES_TOOLBAR),

    /*** EDITING AREA ***/

    SUBGROUP_USERROLES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_USERROLES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_USERROLES),

    /**
     * The bridge entries have ACTION type under a GROUP parent and label the general, rights and
     * users sections.
     */
    BRIDGE_GROUP_USERROLES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_USERROLES_GENERAL_FIELDS", AdminViewResId.Label_userRole, SUBGROUP_USERROLES_BRIDGE),

    BRIDGE_GROUP_USERROLES_RIGHTS(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_USERROLES_RIGHTS", AdminViewResId.UserRole_LabelRights,SUBGROUP_USERROLES_BRIDGE),

    BRIDGE_GROUP_USERROLES_USERS(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_USERROLES_USERS", AdminViewResId.UserRole_LabelUsers, SUBGROUP_USERROLES_BRIDGE);

    /*** End  User Roles config items ***/

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    RoleModuleViewConfigItem(final ConfigurableUiItemType type, final String id, final BlockTextId blockTextId,
                             final IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Decided by the item's type alone, not by whether other constants name this item as their
        // parent.
        return this.type.mayHaveChildren();
    }

    @Override
    public ConfigurableUiItemType getType() {
        return this.type;
    }

    @Override
    public IConfigurableUiItem getParent() {
        return this.parent;
    }

    @Override
    public BlockTextId getBlockTextId() {
        return this.blockTextId;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getDefaultCaption() {
        // Returns null for every item; only the block text id carries a label resource.
        return null;
    }

    /**
     * Cache shared by all callers of getItems and filled on its first call.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls cannot both fill the list. Later calls return
     * the same list instance without copying, so a change made by one caller is seen by all
     * others.
     */
    public synchronized static List<IConfigurableUiItem> getItems() {
        if (!uiItems.isEmpty()) {
            return uiItems;
        }
        for (final IConfigurableUiItem item : values()) {
            uiItems.add(item);
        }
        return uiItems;
    }

    @ConfigurableUII(view = "ExportFormatsView")
    public static IConfigurationModel getConfigurationModel() {
        // Both lambda arguments are ignored, so every call yields the same full list of items.
        return (masterDataAccessor, ktyKey) -> getItems();
    }

}
