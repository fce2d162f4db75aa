/*
 * Defines the tree of configurable UI items for the asset type properties view. The view item is
 * the root; under it sit a toolbar group holding the standard actions plus the show-unassigned
 * action, and a bridge group with three entries. Each constant stores its parent, so the tree is
 * given only by these parent links. A parent must be declared above its children, since Java
 * forbids forward references between enum constants in constructor arguments. `getItems` fills one
 * static list on its first call, and the configuration model returns that list whatever arguments
 * it is given.
 */
package com.drasalor.lago.views.admin.assettypeproperty;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum PropertiesViewConfigItem implements IConfigurableUiItem {
    VIEW_ASSET_TYPE_PROPERTIES(
            ConfigurableUiItemType.VIEW, "VIEW_ASSET_TYPE_PROPERTIES", AdminViewResId.AssetTypeProperties,
            ConfigurableUiItem.GROUP_SUBNODE_ASSET_TYPES),

    /**
     * Its id is the one returned by `PropertiesView.getToolbarConfigurationId`, so toolbar actions
     * are matched to this group.
     */
    SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR(
            ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR",
            UiConfigResId.Toolbar, VIEW_ASSET_TYPE_PROPERTIES),

    //copy action is not supported
    ACTION_ASSET_TYPE_PROPERTIES_NEW(
            ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel,
            SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR),
    ACTION_ASSET_TYPE_PROPERTIES_SAVE(
            ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel,
            SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR),
    ACTION_ASSET_TYPE_PROPERTIES_RESET(
            ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel,
            SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR),
    ACTION_ASSET_TYPE_PROPERTIES_REFRESH(
            ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel,
            SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR),
    ACTION_ASSET_TYPE_PROPERTIES_DELETE(
            ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel,
            SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR),

    /**
     * `PropertiesView.addShowUnassignedAction` takes this constant's id for the toggle action, so
     * changing the string changes the action's configured id.
     */
    ACTION_ASSET_TYPE_PROPERTIES_SHOW_UNASSIGNED(
            ConfigurableUiItemType.ACTION, "SHOW_UNASSIGNED_ASSET_PROPERTY_TYPES_ACTION_ID", ActionsResId.ShowUnassigned,
            SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR),

    /**
     * A second group under the view, separate from the toolbar; the three constants below are its
     * children.
     */
    SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE(
            ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE", ActionsResId.ToggleBridge_Name,
            VIEW_ASSET_TYPE_PROPERTIES),

    /**
     * Its id is the literal `ID_GROUP_MAIN` rather than its own constant name, unlike the entry
     * that follows it.
     */
    BRIDGE_GROUP_ASSET_TYPE_PROPERTIES_GENERAL_FIELDS(
            ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup,
            SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE),

    BRIDGE_GROUP_ASSET_TYPE_PROPERTIES_ASSET_TYPES(
            ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_ASSET_TYPE_PROPERTIES_ASSET_TYPES",
            AdminViewResId.AssetTypes, SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE),
    BRIDGE_GROUP_ASSET_TYPE_PROPERTIES_LOCALIZATION(
            ConfigurableUiItemType.ACTION, "LOCALIZATION",
            LanguagesResId.Localization, SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE);


    /**
     * These four fields are set only in the constructor and never reassigned.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;
    /**
     * Shared by all constants and filled lazily by `getItems`, not during enum initialization.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    private PropertiesViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
            IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Whether the item may have children depends only on its item type (VIEW, GROUP or
        // ACTION), not on the constant itself.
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
        // Returns null for every constant, so this enum supplies no default caption.
        return null;
    }

    /**
     * Synchronized, so two first calls cannot both fill the list and duplicate the entries. The
     * filled list holds every constant in declaration order, with the view first. The same mutable
     * list object is returned each time, so a caller that changes it changes what later calls get.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
        if (!uiItems.isEmpty()) {
            return uiItems;
        }

        for (IConfigurableUiItem item: values()) {
            uiItems.add(item);
        }
        return uiItems;
    }

    @ConfigurableUII(view = "ExportFormatsView")
    public static IConfigurationModel getConfigurationModel() {
        // The lambda ignores both of its parameters and always yields the full item list.
        return (masterDataAccessor, ktyKey) -> getItems();
    }
}
