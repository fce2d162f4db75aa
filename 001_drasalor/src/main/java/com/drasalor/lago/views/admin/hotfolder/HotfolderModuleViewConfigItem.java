/*
 * Defines the configurable UI item tree of the hotfolder view. The view sits under the
 * configuration set view and holds a bridge group with five tab actions and a toolbar group with
 * the standard new, save, reset, refresh and delete actions. Each constant stores its type, id,
 * text resource and parent, and the tree is formed only through these parent links. getItems fills
 * a static list of all constants once and caches it, and getConfigurationModel returns that list
 * as the property items for any accessor and key.
 */
package com.drasalor.lago.views.admin.hotfolder;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.HotFolderEditResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum HotfolderModuleViewConfigItem implements IConfigurableUiItem {
    /**
     * Root of this tree; its parent is the configuration set view, so the hotfolder view appears
     * beneath it.
     */
    VIEW_HOTFOLDER(ConfigurableUiItemType.VIEW, "VIEW_HOTFOLDER",
            AdminViewResId.HotfolderConfiguration, HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET),

    // Hotfolder Configuration Bridge Items
    SUBGROUP_HOTFOLDER_CONFIGURATION_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_HOTFOLDER_CONFIGURATION_BRIDGE",
            ActionsResId.ToggleBridge_Name, VIEW_HOTFOLDER),
    /**
     * Bridge actions use their own string ids and, like the other items, take their labels from
     * text resources.
     */
    BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_BASIC(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_BASIC",
            CommonStringsResId.CommonStrings_general, SUBGROUP_HOTFOLDER_CONFIGURATION_BRIDGE),
    BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_IMPORT(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_IMPORT",
            HotFolderEditResId.MainPanel_ImportTabLabel, SUBGROUP_HOTFOLDER_CONFIGURATION_BRIDGE),
    BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_CREATE_COMPONENT(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_CREATE_COMPONENT",
            HotFolderEditResId.MainPanel_CreateComponentLabel, SUBGROUP_HOTFOLDER_CONFIGURATION_BRIDGE),
    BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_ASSET_HIERARCHY(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_ASSET_HIERARCHY",
            HotFolderEditResId.MainPanel_HierarchyTabLabel, SUBGROUP_HOTFOLDER_CONFIGURATION_BRIDGE),
    BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_UPDATE(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_UPDATE",
            HotFolderEditResId.MainPanel_UpdateTabLabel, SUBGROUP_HOTFOLDER_CONFIGURATION_BRIDGE),

    // Hotfolder Configuration View Accessible Actions
    SUBGROUP_HOTFOLDER_CONFIGURATION_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_HOTFOLDER_CONFIGURATION_TOOLBAR",
            UiConfigResId.Toolbar, VIEW_HOTFOLDER),
    /**
     * Toolbar action ids come from StandardModuleViewAction, so the ids that reach
     * handleGroupAction map back through StandardModuleViewAction.getEnum.
     */
    ACTION_HOTFOLDER_CONFIGURATION_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
            DialogsResId.NewActionLabel, SUBGROUP_HOTFOLDER_CONFIGURATION_TOOLBAR),
    ACTION_HOTFOLDER_CONFIGURATION_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
            DialogsResId.SaveActionLabel, SUBGROUP_HOTFOLDER_CONFIGURATION_TOOLBAR),
    ACTION_HOTFOLDER_CONFIGURATION_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
            DialogsResId.ResetChangesActionLabel, SUBGROUP_HOTFOLDER_CONFIGURATION_TOOLBAR),
    ACTION_HOTFOLDER_CONFIGURATION_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
            DialogsResId.RefreshActionLabel, SUBGROUP_HOTFOLDER_CONFIGURATION_TOOLBAR),
    ACTION_HOTFOLDER_CONFIGURATION_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
            DialogsResId.DeleteActionLabel, SUBGROUP_HOTFOLDER_CONFIGURATION_TOOLBAR);

    /**
     * Set once in the constructor and never changed afterwards.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    /**
     * Shared cache for getItems; an empty list means it has not been filled yet.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    HotfolderModuleViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
            IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Whether an item may have children depends only on its type, so groups and views can nest
        // and actions follow their type's rule.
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
     * Synchronized, so two callers that arrive together cannot both fill the list and duplicate
     * the constants. Callers receive the cached list itself.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
        if (!uiItems.isEmpty()) {
            return uiItems;
        }
        for (IConfigurableUiItem item : HotfolderModuleViewConfigItem.values()) {
            uiItems.add(item);
        }
        return uiItems;
    }

    @ConfigurableUII(view = "ExportFormatsView")
    public static IConfigurationModel getConfigurationModel() {
        // The returned model ignores both arguments and yields the same item list for every
        // accessor and key.
        return new IConfigurationModel() {
            @Override
            public List<IConfigurableUiItem> getModelPropertyConfigItems(IMasterDataAccessor mda, KtyKeyObj ktyKey) {
                return HotfolderModuleViewConfigItem.getItems();
            }
        };
    }
}
