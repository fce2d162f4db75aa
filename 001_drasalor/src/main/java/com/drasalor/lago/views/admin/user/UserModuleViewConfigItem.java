/*
 * Defines the tree of configurable UI items for the user view: one view item, a toolbar group with
 * eight actions and a bridge group with six actions. Each constant stores its type, id, text id
 * and parent, so the hierarchy is walked upward through getParent. The view item's parent is
 * ConfigurableUiItem.GROUP_PERMISSIONS_WORKFLOW, outside this enum. getItems fills a shared static
 * list with all seventeen constants on its first call and returns that same list afterwards.
 * getConfigurationModel, registered through the ConfigurableUII annotation for "UserModuleView",
 * exposes that list through a lambda that ignores both of its arguments.
 */
package com.drasalor.lago.views.admin.user;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.HistoryViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Enum containing the identifying information for the UI User group/actions. Items are defined based on the
 * functionality of {@link UserModuleView} and are exposed through the {@link ConfigurableUII} annotation.
 * </p>
 * Contains the definitions of view/group/action items that can appear for the Users details view.
 */
public enum UserModuleViewConfigItem implements IConfigurableUiItem {
    /**
     * users view
     */
    VIEW_USERS(ConfigurableUiItemType.VIEW, "VIEW_USERS", MonitorViewResId.Label_users, ConfigurableUiItem.GROUP_PERMISSIONS_WORKFLOW),

    /**
     * toolbar /toolbar icons
     */
    SUBGROUP_USERS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_USERS_TOOLBAR", UiConfigResId.Toolbar, VIEW_USERS),
    /**
     * Toolbar actions reuse the ids of the standard module-view actions, so each item's id is the
     * action id the view receives.
     */
    ACTION_USERS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_USERS_TOOLBAR),
    ACTION_USERS_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id, DialogsResId.CopyActionLabel, SUBGROUP_USERS_TOOLBAR),
    ACTION_USERS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_USERS_TOOLBAR),
    ACTION_USERS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_USERS_TOOLBAR),
    ACTION_USERS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_USERS_TOOLBAR),
    /**
     * Takes both its id and its tooltip from HistoryViewAction.VIEW_HISTORY, the same enum
     * UserModuleView.handleGroupAction resolves ids against for its history branch.
     */
    ACTION_USERS_SHOW_HISTORY(ConfigurableUiItemType.ACTION, HistoryViewAction.VIEW_HISTORY.id, HistoryViewAction.VIEW_HISTORY.defaultTooltip, SUBGROUP_USERS_TOOLBAR),
    ACTION_USERS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_USERS_TOOLBAR),
    /**
     * Unlike the other toolbar actions, it uses a literal id; UserModuleView passes this constant
     * to addDownloadListAction.
     */
    ACTION_USERS_DOWNLOAD_LIST(ConfigurableUiItemType.ACTION, "DOWNLOAD_USER_LIST_ACTION_ID", AdminViewResId.DownloadList, SUBGROUP_USERS_TOOLBAR),

    /**
     * Bridge to Rights & Projecttypes
     */
    SUBGROUP_USERS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_USERS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_USERS),
    /**
     * Bridge ids use a GROUPID_ prefix, except the rights overview, whose id is the same as its
     * constant name.
     */
    BRIDGE_GROUP_USERS_WORKTIME(ConfigurableUiItemType.ACTION, "GROUPID_USERS_WORKTIME", AdminViewResId.User_Worktime, SUBGROUP_USERS_BRIDGE),
    BRIDGE_GROUP_USERS_ROLES(ConfigurableUiItemType.ACTION, "GROUPID_USERS_ROLES", AdminViewResId.User_Roles, SUBGROUP_USERS_BRIDGE),
    BRIDGE_GROUP_USERS_CLUSTERS(ConfigurableUiItemType.ACTION, "GROUPID_USERS_CLUSTERS", AdminViewResId.User_Clusters, SUBGROUP_USERS_BRIDGE),
    BRIDGE_GROUP_USERS_PROJECTTYPES(ConfigurableUiItemType.ACTION, "GROUPID_USERS_PROJECTTYPES", AdminViewResId.User_ProjectTypes, SUBGROUP_USERS_BRIDGE),
    BRIDGE_GROUP_USERS_WORKGROUPS(ConfigurableUiItemType.ACTION, "GROUPID_USERS_WORKGROUPS", AdminViewResId.User_Workgroups, SUBGROUP_USERS_BRIDGE),
    BRIDGE_GROUP_USERS_RIGHTS_OVERVIEW(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_USERS_RIGHTS_OVERVIEW", AdminViewResId.UserToRole_Overview, SUBGROUP_USERS_BRIDGE),

    ;

    /**
     * These fields are not final but are set only in the constructor, so each constant's values
     * stay fixed.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    /**
     * Shared across all callers and filled lazily by getItems; it stays empty until the first
     * call.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    UserModuleViewConfigItem(ConfigurableUiItemType type, String id,
                             BlockTextId blockTextId, IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Whether an item can have children depends only on its ConfigurableUiItemType.
        return type.mayHaveChildren();
    }

    @Override
    public ConfigurableUiItemType getType() {
        return type;
    }

    @Override
    public IConfigurableUiItem getParent() {
        return parent;
    }

    @Override
    public BlockTextId getBlockTextId() {
        return blockTextId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDefaultCaption() {
        // Always null; these items provide their text only through getBlockTextId.
        return null;
    }

    /**
     * The method is synchronized so two first calls cannot both fill the list and add every
     * constant twice. The first call adds all seventeen constants in declaration order, and later
     * calls return the same mutable list without adding again.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
        if (!uiItems.isEmpty())
            return uiItems;

        for (var item : values()) {
            uiItems.add(item);
        }

        return uiItems;
    }

    @ConfigurableUII(view = "UserModuleView")
    public static IConfigurationModel getConfigurationModel() {
        // Whatever masterDataAccessor and ktyKey are passed, the model returns the same list from
        // getItems.
        return (masterDataAccessor, ktyKey) -> getItems();
    }
}
