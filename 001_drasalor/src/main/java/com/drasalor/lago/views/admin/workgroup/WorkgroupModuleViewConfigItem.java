/*
 * Defines the configurable UI tree for the workgroup view: the view itself, a toolbar group with
 * its actions, and a bridge group with three items under it. Each constant stores a type, a string
 * id, a text id and a parent, and the parent links make up the tree, with the view hanging under
 * GROUP_PERMISSIONS_WORKFLOW. getItems fills one shared static list with every constant on its
 * first call and returns that same list afterwards. getConfigurationModel exposes the list through
 * a lambda.
 */
package com.drasalor.lago.views.admin.workgroup;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.enums.UsersDlgResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum WorkgroupModuleViewConfigItem
        implements
        IConfigurableUiItem
{
    /**
     * Root of this tree; its parent is a group defined outside this enum.
     */
    VIEW_WORKGROUPS(
                    ConfigurableUiItemType.VIEW,
                    "VIEW_WORKGROUPS",
                    UsersDlgResId.Workgroups,
                    ConfigurableUiItem.GROUP_PERMISSIONS_WORKFLOW ),
    /**
     * WorkgroupModuleView uses this group as its toolbar configuration id.
     */
    SUBGROUP_WORKGROUPS_TOOLBAR(
                    ConfigurableUiItemType.GROUP,
                    "SUBGROUP_WORKGROUPS_TOOLBAR",
                    UiConfigResId.Toolbar,
                    VIEW_WORKGROUPS ),
    /**
     * The standard toolbar actions reuse the ids from StandardModuleViewAction, so they match the
     * actions the base view creates.
     */
    ACTION_WORKGROUPS_NEW(
                    ConfigurableUiItemType.ACTION,
                    StandardModuleViewAction.NEW.id,
                    DialogsResId.NewActionLabel,
                    SUBGROUP_WORKGROUPS_TOOLBAR ),
    ACTION_WORKGROUPS_COPY(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.COPY.id,
            DialogsResId.CopyActionLabel,
            SUBGROUP_WORKGROUPS_TOOLBAR ),
    ACTION_WORKGROUPS_SAVE(
                    ConfigurableUiItemType.ACTION,
                    StandardModuleViewAction.SAVE.id,
                    DialogsResId.SaveActionLabel,
                    SUBGROUP_WORKGROUPS_TOOLBAR ),
    ACTION_WORKGROUPS_RESET(
                    ConfigurableUiItemType.ACTION,
                    StandardModuleViewAction.RESET.id,
                    DialogsResId.ResetChangesActionLabel,
                    SUBGROUP_WORKGROUPS_TOOLBAR ),
    ACTION_WORKGROUPS_REFRESH(
                    ConfigurableUiItemType.ACTION,
                    StandardModuleViewAction.REFRESH.id,
                    DialogsResId.RefreshActionLabel,
                    SUBGROUP_WORKGROUPS_TOOLBAR ),
    ACTION_WORKGROUPS_DELETE(
                    ConfigurableUiItemType.ACTION,
                    StandardModuleViewAction.DELETE.id,
                    DialogsResId.DeleteActionLabel,
                    SUBGROUP_WORKGROUPS_TOOLBAR ),
    /**
     * Custom id; WorkgroupModuleView passes this item when it adds the download-list action.
     */
    ACTION_WORKGROUPS_DOWNLOAD_LIST(
            ConfigurableUiItemType.ACTION,
            "DOWNLOAD_WORKGROUP_LIST_ACTION_ID",
            AdminViewResId.DownloadList,
            SUBGROUP_WORKGROUPS_TOOLBAR ),
     /**
      * Each icon action's id equals its constant name, and WorkgroupModuleView uses that id both
      * as the action id and as its second argument.
      */
     ACTION_WORKGROUPS_UPLOAD_ICON(
                ConfigurableUiItemType.ACTION,
                "ACTION_WORKGROUPS_UPLOAD_ICON",
                AdminViewResId.Workgroup_upload_icon,
                SUBGROUP_WORKGROUPS_TOOLBAR ),
    ACTION_WORKGROUPS_RESET_ICON(
            ConfigurableUiItemType.ACTION,
            "ACTION_WORKGROUPS_RESET_ICON",
            AdminViewResId.Workgroup_reset_icon,
            SUBGROUP_WORKGROUPS_TOOLBAR ),
    /**
     * Second group under the view, next to the toolbar group.
     */
    SUBGROUP_WORKGROUPS_BRIDGE(
                    ConfigurableUiItemType.GROUP,
                    "SUBGROUP_WORKGROUPS_BRIDGE",
                    ActionsResId.ToggleBridge_Name,
                    VIEW_WORKGROUPS ),
        /**
         * The three items under the bridge group are ACTION typed and use plain string ids rather
         * than the action ids above.
         */
        BRIDGE_GROUP_WORKGROUPS_GENERAL_FIELDS(
                    ConfigurableUiItemType.ACTION,
                    "ID_GENERAL_FIELDS_GROUP",
                    CommonStringsResId.CommonStrings_general,
                    SUBGROUP_WORKGROUPS_BRIDGE ),
        BRIDGE_GROUP_WORKGROUPS_USERS(
                    ConfigurableUiItemType.ACTION,
                    "GROUPID_USERS",
                    CommonStringsResId.CommonStrings_user,
                    SUBGROUP_WORKGROUPS_BRIDGE ),
            BRIDGE_GROUP_WORKGROUPS_UISETS(
                    ConfigurableUiItemType.ACTION,
                    "GROUPID_UISETS",
                    AdminViewResId.Workgroup_UISets,
                    SUBGROUP_WORKGROUPS_BRIDGE );

    /**
     * Set once by the constructor and only read afterwards through the interface getters.
     */
    private ConfigurableUiItemType      type;
    private IConfigurableUiItem         parent;
    private BlockTextId                 blockTextId;
    private String                      id;

    /**
     * Shared cache behind getItems; it stays empty until the first call.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    WorkgroupModuleViewConfigItem(
            ConfigurableUiItemType type,
            String id,
            BlockTextId blockTextId,
            IConfigurableUiItem parent )
    {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }


    /**
     * Whether an item may have children depends only on its type, so the two GROUP items and the
     * VIEW item follow their type's rule.
     */
    @Override
    public boolean mayHaveChildren()
    {
        return type.mayHaveChildren();
    }

    @Override
    public ConfigurableUiItemType getType()
    {
        return type;
    }

    @Override
    public IConfigurableUiItem getParent()
    {
        return parent;
    }

    @Override
    public BlockTextId getBlockTextId()
    {
        return blockTextId;
    }

    @Override
    public String getId()
    {
        return id;
    }

    /**
     * Returns null for every constant.
     */
    @Override
    public String getDefaultCaption()
    {
        return null;
    }

    /**
     * The method is synchronized, so two first calls cannot both fill the list and add each
     * constant twice.
     */
    public static synchronized List<IConfigurableUiItem> getItems()
    {
        // A non-empty list means it was already filled, so it is returned as is.
        if (!uiItems.isEmpty())
            return uiItems;

        // Adds the constants in declaration order, fifteen items from VIEW_WORKGROUPS to
        // BRIDGE_GROUP_WORKGROUPS_UISETS.
        for (final IConfigurableUiItem item : values())
            uiItems.add(item);

        return uiItems;
    }

    @ConfigurableUII(view = "UserModuleView")
    public static IConfigurationModel getConfigurationModel()
    {
        // The lambda ignores both of its arguments and always answers with the shared item list.
        return (IConfigurationModel)(masterDataAccessor, ktyKey) -> getItems();
    }

}
