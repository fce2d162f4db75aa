/*
 * Declares the items of the hotfolder configuration set view's UI configuration tree as enum
 * constants, each with a type, an id, a text id and a parent. The view item hangs below the asset
 * processor view. Below it sit a bridge group with one action and a toolbar group with five
 * actions. getItems collects all constants in declaration order into one shared list, which
 * getConfigurationModel hands out.
 */
package com.drasalor.lago.views.admin.hotfolder;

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
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * UI configuration tree for the hotfolder configuration set view, below the asset processor view. A
 * parent must be declared before its children.
 */
public enum HotFolderConfigurationSetModuleViewConfigItem implements IConfigurableUiItem {
    /**
     * The module view uses this id both as its view id and as the tree node it refreshes.
     */
    VIEW_HOTFOLDER_CONFIG_SET(ConfigurableUiItemType.VIEW, "VIEW_HOTFOLDER_CONFIG_SET",
            AdminViewResId.HotfolderConfig, ConfigurableUiItem.VIEW_ASSET_PROCESSOR),

    // Bridge
    SUBGROUP_HOTFOLDER_CONFIG_SET_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_HOTFOLDER_CONFIG_SET_BRIDGE",
            ActionsResId.ToggleBridge_Name, VIEW_HOTFOLDER_CONFIG_SET),
    /**
     * The only bridge action, labelled with the common general text.
     */
    BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_SET_BASIC_FIELDS(ConfigurableUiItemType.ACTION,
            "BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_SET_BASIC_FIELDS", CommonStringsResId.CommonStrings_general,
            SUBGROUP_HOTFOLDER_CONFIG_SET_BRIDGE),

    // Toolbar; the action ids are the StandardModuleViewAction ids
    SUBGROUP_HOTFOLDER_CONFIG_SET_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_HOTFOLDER_CONFIG_SET_TOOLBAR",
            UiConfigResId.Toolbar, VIEW_HOTFOLDER_CONFIG_SET),
    /**
     * Because the id is the StandardModuleViewAction id, the view's handleGroupAction can map a
     * click on this action back to that enum.
     */
    ACTION_HOTFOLDER_CONFIG_SET_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
            DialogsResId.NewActionLabel, SUBGROUP_HOTFOLDER_CONFIG_SET_TOOLBAR),
    ACTION_HOTFOLDER_CONFIG_SET_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
            DialogsResId.SaveActionLabel, SUBGROUP_HOTFOLDER_CONFIG_SET_TOOLBAR),
    ACTION_HOTFOLDER_CONFIG_SET_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
            DialogsResId.ResetChangesActionLabel, SUBGROUP_HOTFOLDER_CONFIG_SET_TOOLBAR),
    ACTION_HOTFOLDER_CONFIG_SET_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
            DialogsResId.RefreshActionLabel, SUBGROUP_HOTFOLDER_CONFIG_SET_TOOLBAR),
    ACTION_HOTFOLDER_CONFIG_SET_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
            DialogsResId.DeleteActionLabel, SUBGROUP_HOTFOLDER_CONFIG_SET_TOOLBAR);

    /**
     * All four fields are set only in the constructor and only read afterwards.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    /** Filled lazily in getItems, since static fields are initialised after the constants. */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * Runs once per constant during class initialisation, in declaration order.
     */
    HotFolderConfigurationSetModuleViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
            IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Whether an item may have children follows from its type alone, not from whether any
        // constant names it as parent.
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
    public String getDefaultCaption() { return null; }

    /**
     * Synchronized, so two first calls cannot both fill the list. Later calls return that same
     * list without copying, so a change one caller makes is seen by every later caller.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
        if (!uiItems.isEmpty()) {
            return uiItems;
        }
        for (IConfigurableUiItem item : HotFolderConfigurationSetModuleViewConfigItem.values()) {
            uiItems.add(item);
        }
        return uiItems;
    }

    @ConfigurableUII(view = "ExportFormatsView")
    public static IConfigurationModel getConfigurationModel() {
        // Both arguments are ignored; every call of the model returns the full item list.
        return (mda, ktyKey) -> getItems();
    }
}
