/*
 * Declares the four configurable actions of an import-jobs toolbar as enum constants, each with a
 * type, an id, a text resource and a parent subgroup. On its first call, getItems turns them, in
 * declaration order, into ModelPropertyConfigItem entries whose ids are prefixed with the
 * subgroup's id, and it caches that list. getConfigurationModel returns a model that always yields
 * the cached list for the view named in its annotation.
 */
package com.drasalor.lago.views.config.toolbar;

import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem.SUBGROUP_DAM_IMPORT_JOBS_TOOLBAR;
import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType.ACTION;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum DamImportJobsToolbarConfigItem implements IConfigurableUiItem {

    /**
     * Only this constant has a literal id; the save, refresh and delete ids are taken from
     * StandardModuleViewAction.
     */
    ACTION_DAM_IMPORT_JOBS_NEW(ACTION, "IMPORT_ACTION_ID", DialogsResId.ChooseFilesActionTooltip, SUBGROUP_DAM_IMPORT_JOBS_TOOLBAR),
    ACTION_DAM_IMPORT_JOBS_SAVE(ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_DAM_IMPORT_JOBS_TOOLBAR),
    ACTION_DAM_IMPORT_JOBS_REFRESH(ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_DAM_IMPORT_JOBS_TOOLBAR),
    ACTION_DAM_IMPORT_JOBS_DELETE(ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_DAM_IMPORT_JOBS_TOOLBAR);

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;

    private String id;

    DamImportJobsToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Each constant here is an ACTION, so all four give the same answer.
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
     * synchronized so that concurrent first calls cannot add the four entries twice. Later calls
     * return the same mutable list to every caller.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
        if (!uiItems.isEmpty()) {
            return uiItems;
        }
        for (IConfigurableUiItem item : values()) {
            uiItems.add(new ModelPropertyConfigItem(item.getType(),
                    IConfigurationModel.createId(SUBGROUP_DAM_IMPORT_JOBS_TOOLBAR.getId(), item.getId()),
                    item.getBlockTextId(),
                    item.getParent()));
        }
        return uiItems;
    }

    @ConfigurableUII(view = "ImportJobsViewModel")
    public static IConfigurationModel getConfigurationModel() {
        // masterDataAccessor and ktyKey are unused, so every call yields the same items.
        return (masterDataAccessor, ktyKey) -> getItems();
    }

}
