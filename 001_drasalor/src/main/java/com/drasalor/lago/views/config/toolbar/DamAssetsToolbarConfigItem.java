/*
 * Declares the configurable actions of a toolbar as enum constants, each pairing an item type, an
 * action id, a text resource and the parent subgroup it sits under. getItems turns the constants,
 * in declaration order, into one ModelPropertyConfigItem each, with an id built from the toolbar
 * subgroup's id and the constant's own id. It keeps that list in a static field and hands back the
 * same list on later calls. getConfigurationModel exposes the list as an IConfigurationModel for
 * the view named in its annotation, and the model returns the same items whatever arguments it is
 * called with.
 */
package com.drasalor.lago.views.config.toolbar;

import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem.SUBGROUP_DAM_ASSETS_TOOLBAR;
import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem.SUBGROUP_DAM_ASSETS_TOOLBAR_ADMINISTRATIVE_TASKS;
import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType.ACTION;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.MediaActionsResId;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum DamAssetsToolbarConfigItem implements IConfigurableUiItem {

    // SearchFolder actions
    ACTION_DAM_NEW_SEARCH_FOLDER(ACTION, "newSearchFolderButton", ActionsResId.NewSearchFolder_tooltiptext, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_SAVE_SEARCH_FOLDER(ACTION, "saveSearchFolderButton", ActionsResId.SaveSearchFolder_tooltiptext, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_EXPORT_SEARCH_FOLDER(ACTION, "exportSearchFolderButton", ActionsResId.ExportMediaHierarchy_tooltiptext, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_DISCARD_SEARCH_FOLDER(ACTION, "discardSearchFolderButton", ActionsResId.DiscardSearchFolder_tooltiptext, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_START_SEARCH(ACTION, "startSearchButton", ActionsResId.Start_Search, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_SEARCH_FOLDER(ACTION, "openSearchFolderButton", ActionsResId.Open_SearchFolder, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_NEW_DELETE_SEARCH_FOLDER(ACTION, "deleteSearchFolderButton", ActionsResId.DeleteSearchFolder_tooltiptext, SUBGROUP_DAM_ASSETS_TOOLBAR),
    /**
     * From here to the delete action, ids come from StandardModuleViewAction rather than from
     * literals, so each id always equals that standard action's id.
     */
    ACTION_DAM_ASSETS_NEW(ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_ASSETS_COPY(ACTION, StandardModuleViewAction.COPY.id, DialogsResId.CopyActionLabel, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_ASSETS_SAVE(ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_ASSETS_REVERT(ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_ASSETS_REFRESH(ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_ASSETS_DELETE(ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_DAM_ASSETS_TOOLBAR),


    ACTION_DAM_SWITCH_PRESENTATION_MODE(ACTION, "SwitchPresentationMode", DocumentsResId.ActionViewSelectModeTooltip, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_HIDE_ASSETS(ACTION, "actionHideAssets", MediaActionsResId.LightTableRemoveAction_tooltiptext, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_CREATE_AI_KEY_WORDSE(ACTION, "createAIKeyWords", MediaResId.GenerateKeyWordsByAI, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_SELECT_ALL_ASSETS(ACTION, "SelectAllAssets", MediaResId.ActionSelectAllAssetsTooltip, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_PRINT_ASSETS(ACTION, "PrintAction", MediaResId.PrintImages, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_ADD_SEARCH_RESULT_TO_CART(ACTION, "AddSearchResultToCart", MediaResId.ActionAddSearchResultToCartTooltip, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_REACTIVATE_LOGICALLY_DELETED_ASSET(ACTION, "ReactivateLogicallyDeletedAsset", MediaActionsResId.UnDeleteMediaLogicalAction_tooltiptext, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_SHOW_ASSET_ORDERS_TOOLBAR(ACTION, "showAssetOrders", MediaResId.ActionShowAssetOrdersTooltip, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_SHOW_CLUSTER_VARIANTS(ACTION, "ShowClusterVariants", MediaActionsResId.FindClusterVariantsAction_tooltiptext, SUBGROUP_DAM_ASSETS_TOOLBAR),
    ACTION_DAM_SHOW_ORIGINAL_OF_CLUSTER_VARIANTS(ACTION, "ShowOriginalOfClusterVariant", MediaActionsResId.FindClusterVariantRootAction_tooltiptext, SUBGROUP_DAM_ASSETS_TOOLBAR),

    ACTION_DAM_EXPORT_ASSETS(ACTION, "downloadXLSXButton", MediaResId.ExportAssetsTooltip, SUBGROUP_DAM_ASSETS_TOOLBAR),

    //administrative tasks
    ACTION_DAM_ADMINISTRATIVE_TASKS(ACTION, "administrativeTasksButton", MediaResId.AdministrativeTasksTooltip, SUBGROUP_DAM_ASSETS_TOOLBAR),
    // administrative tasks options
    ACTION_DAM_ADMINISTRATIVE_TASKS_DELETE_PHYSICAL_ASSET(ACTION, "AdministrativeTasksOptionPysicalDeleteAsset", MediaResId.AdministrativeTasksOptionPhysicalDeleteAsset, SUBGROUP_DAM_ASSETS_TOOLBAR_ADMINISTRATIVE_TASKS),
    /**
     * Like the option before it, this constant's parent is the administrative-tasks subgroup
     * instead of the toolbar subgroup.
     */
    ACTION_DAM_ADMINISTRATIVE_TASKS_OPTION_CLEANUP_LOGICALLY_DELETED_ASSETS(ACTION, "CLEANUP_LOGICALLY_DELETED_ASSETS", MediaResId.AdministrativeTasksOptionCleanupLogicallyDeletedAssets, SUBGROUP_DAM_ASSETS_TOOLBAR_ADMINISTRATIVE_TASKS),

    ACTION_DAM_ZOOM_PREVIEW(ACTION, "zoomPreviewSlider", ActionsResId.Zoom_tooltiptext, SUBGROUP_DAM_ASSETS_TOOLBAR),

    ACTION_OPEN_ASSET_IN_PROOF(ACTION, "OpenAssetInProof", ActionsResId.OpenAssetInProofTooltip, SUBGROUP_DAM_ASSETS_TOOLBAR);

    /**
     * The four fields are assigned only in the constructor and never changed afterwards, so each
     * constant's values are fixed by its declaration above.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;

    private String id;
    DamAssetsToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Every constant in this enum has type ACTION, so all of them give the same answer that
        // ACTION gives.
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
     * Cache filled by the first getItems call and returned as-is afterwards. It is not wrapped
     * read-only, so every caller shares the same list, and a change one caller makes is seen by
     * all later callers.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * synchronized so that two threads making the first call cannot both see an empty list and
     * each add the items, which would double them. The isEmpty check is the only guard: after the
     * first call the list holds one entry for each of the 29 constants and is never rebuilt unless
     * it is emptied.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
        if (!uiItems.isEmpty()) {
            return uiItems;
        }
        // values() yields constants in declaration order, so the list keeps the order above. The
        // id prefix is SUBGROUP_DAM_ASSETS_TOOLBAR's id for every constant, including the two
        // administrative-task options, while the parent passed on is each constant's own.
        for (IConfigurableUiItem item : values()) {
            uiItems.add(new ModelPropertyConfigItem(item.getType(),
                    IConfigurationModel.createId(SUBGROUP_DAM_ASSETS_TOOLBAR.getId(), item.getId()),
                    item.getBlockTextId(),
                    item.getParent()));
        }
        return uiItems;
    }

    @ConfigurableUII(view = "LightTableViewModel")
    public static IConfigurationModel getConfigurationModel() {
        // The lambda ignores both masterDataAccessor and ktyKey, so every call returns the same
        // cached list from getItems.
        return (masterDataAccessor, ktyKey) -> getItems();
    }

}
