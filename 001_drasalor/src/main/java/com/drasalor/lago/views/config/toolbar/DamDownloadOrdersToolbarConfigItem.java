/*
 * Declares the four configurable actions of a download-orders toolbar as enum constants, each
 * holding a type, an id, a text resource and a parent subgroup. getItems builds from them, once, a
 * cached list of ModelPropertyConfigItem entries whose ids join the subgroup's id to each
 * constant's id. getConfigurationModel hands that list to the view named in its annotation.
 */
package com.drasalor.lago.views.config.toolbar;

import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem.SUBGROUP_DAM_DOWNLOAD_ORDERS_TOOLBAR;
import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType.ACTION;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum DamDownloadOrdersToolbarConfigItem implements IConfigurableUiItem {

    ACTION_DAM_DOWNLOAD_ORDERS_NEW(ACTION, "ACTION_ASSET_ORDERS", ViewsResId.OrderActionTooltip, SUBGROUP_DAM_DOWNLOAD_ORDERS_TOOLBAR),
    /**
     * Only this constant takes its id from StandardModuleViewAction; the other three use string
     * literals.
     */
    ACTION_DAM_DOWNLOAD_ORDERS_DELETE(ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_DAM_DOWNLOAD_ORDERS_TOOLBAR),
    ACTION_DAM_DOWNLOAD_ORDERS_DOWNLOAD(ACTION, "downloadXLSXButton", ActionsResId.DownloadList_tooltiptext, SUBGROUP_DAM_DOWNLOAD_ORDERS_TOOLBAR),
    ACTION_DAM_DOWNLOAD_ORDERS_REFRESH(ACTION, "REFRESH_ACTION_ID", DialogsResId.RefreshActionLabel, SUBGROUP_DAM_DOWNLOAD_ORDERS_TOOLBAR);

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;

    private String id;

    DamDownloadOrdersToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // All four constants have type ACTION, so this returns the same value for each of them.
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
        return null;
    }

    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * synchronized so that concurrent first calls fill the list only once. After that, the same
     * four-entry list is returned to every caller, and it is not wrapped read-only.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
        if (!uiItems.isEmpty()) {
            return uiItems;
        }
        // Declaration order is kept, so the entries run NEW, DELETE, DOWNLOAD, REFRESH.
        for (IConfigurableUiItem item : values()) {
            uiItems.add(new ModelPropertyConfigItem(item.getType(),
                    IConfigurationModel.createId(SUBGROUP_DAM_DOWNLOAD_ORDERS_TOOLBAR.getId(), item.getId()),
                    item.getBlockTextId(),
                    item.getParent()));
        }
        return uiItems;
    }

    @ConfigurableUII(view = "DownloadOrdersViewModel")
    public static IConfigurationModel getConfigurationModel() {
        // Both lambda arguments are ignored, so the items never depend on the accessor or the key.
        return (masterDataAccessor, ktyKey) -> getItems();
    }

}
