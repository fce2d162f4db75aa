/*
 * Declares the nine actions of the DAM asset orders toolbar as enum constants, all parented by the
 * toolbar subgroup. On its first call, getItems copies each constant into a
 * ModelPropertyConfigItem whose id is prefixed with the subgroup's id and caches the result in a
 * static list. The model from getConfigurationModel delegates to getItems, so every caller shares
 * that list.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.ImageOrderViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum DamAssetOrdersToolbarConfigItem implements IConfigurableUiItem {

    //@formatter:off
    ACTION_DAM_ASSET_ORDERS_SHOW_ASSET(ConfigurableUiItemType.ACTION, "attachmentAssetButton", ImageOrderViewResId.ActionShow_tooltip, ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR),
    /**
     * Six constants take their id from StandardModuleViewAction, while the show-asset action and
     * the two collective order actions use literal ids; REVERT uses the RESET id.
     */
    ACTION_DAM_ASSET_ORDERS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR),
    ACTION_DAM_ASSET_ORDERS_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id, DialogsResId.CopyActionLabel, ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR),
    ACTION_DAM_ASSET_ORDERS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR),
    ACTION_DAM_ASSET_ORDERS_REVERT(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR),
    ACTION_DAM_ASSET_ORDERS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR),
    ACTION_DAM_ASSET_ORDERS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR),
    ACTION_DAM_ASSET_ORDERS_COLLECTIVE_STUDIO_ORDERS(ConfigurableUiItemType.ACTION, "COLLECTIVE_STUDIO_ORDERS_ACTION", ImageOrderViewResId.ActionCollImgOrder_tooltip, ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR),
    ACTION_DAM_ASSET_ORDERS_COLLECTIVE_SUPPLIER_ORDERS(ConfigurableUiItemType.ACTION, "COLLECTIVE_SUPPLIER_ORDERS_ACTION", ImageOrderViewResId.ActionCollSupOrder_tooltip, ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR),
    ;
    //@formatter:on

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    /**
     * Arguments come in the order type, id, text, parent; every constant passes the same subgroup
     * as parent.
     */
    DamAssetOrdersToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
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
        // Returns null for every constant, leaving getBlockTextId as the source of their text.
        return null;
    }

    /**
     * Empty until the first getItems call, then holds one item per constant in declaration order.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls cannot both see an empty list and add the nine
     * items twice.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
        if (uiItems.isEmpty() == false) {
            return uiItems;
        }
        for (IConfigurableUiItem item : values()) {
            // Only the id changes: for NEW it becomes createId(subgroup id,
            // StandardModuleViewAction.NEW.id), while type, text and parent are copied, so the
            // parent stays the subgroup constant.
            uiItems.add(new ModelPropertyConfigItem(item.getType(), IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR.getId(), item.getId()),
                    item.getBlockTextId(), item.getParent()));
        }
        return uiItems;
    }

    @ConfigurableUII(view = "AssetOrderViewModel")
    public static IConfigurationModel getConfigurationModel() {
        // Both arguments are ignored; each invocation goes through getItems and returns the shared
        // list.
        return (masterDataAccessor, ktyKey) -> getItems();
    }

}
