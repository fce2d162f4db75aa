/*
 * Builds the configurable UI items for the pagina-version bridge view: two groups under MODEL_ID,
 * each with a ShowGroup action, and the general group also holding one action per edited
 * pagina-version property. getConfigurationModel returns a lambda that fills a static list the
 * first time it runs and returns that same list on every later call, from whichever returned
 * model. The lambda never reads its accessor or key arguments, so the result is the same for every
 * caller. Each item is built with a reference to its parent, so a group is always created before
 * the items placed in it.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.paginaversion.PaginaVersionPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CatVarResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.FolioResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * UI configuration for PAGINA_BRIDGE
 *
 */
public class PimPaginaBridgeConfigItem {

    /**
     * UI configuration identifier
     */
    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_PAGINA_BRIDGE;

    /**
     * Shared by every model returned by getConfigurationModel; it is filled once and then handed
     * out as is.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * Each call creates a new lambda, but all of them read and fill the same static list.
     */
    @ConfigurableUII(view = "EditPaginaVersionModel")
    public static IConfigurationModel getConfigurationModel() {
        return (masterDataAccessor, ktyKey) -> {
            // Lazy-initialisation guard: only a run that finds the list empty builds the items,
            // and every later run skips straight to the return.
            if (uiItems.isEmpty()) {
                // The group id joins MODEL_ID's id with a fixed suffix; that same suffix is passed
                // again when building its ShowGroup action's id, which keeps the pair matched.
                ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                        CommonStringsResId.CommonStrings_general, MODEL_ID);
                uiItems.add(groupDetails);

                // The ShowGroup action id contains both ShowGroup.name() and the group suffix, so
                // the two groups' toggle actions get different ids.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "ID_GENERAL_FIELDS_GROUP"),
                        CommonResourcesResId.ShowGroup, groupDetails));
                // Property actions are keyed by the PaginaVersionPropertyId property id under
                // MODEL_ID and parented to the general group.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), PaginaVersionPropertyId.PaginaVersionName.getPropertyId()),
                        FolioResId.EditFolio_nameField, groupDetails));
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), PaginaVersionPropertyId.GlobalFlag.getPropertyId()),
                        CommonResourcesResId.Global, groupDetails));
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), PaginaVersionPropertyId.ASSIGNED_CHANNEL_KEY.getPropertyId()),
                        TypesResId.ChannelAssignment, groupDetails));

                // TREE_ASSIGNMENT
                ModelPropertyConfigItem groupProperties = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                "TREE_ASSIGNMENT"),
                        CatVarResId.TreeName_SelectionForKav, MODEL_ID);
                // Parented to MODEL_ID, not to groupDetails, so the tree-assignment group sits
                // beside the general group at the same level.
                uiItems.add(groupProperties);
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "TREE_ASSIGNMENT"),
                        CommonResourcesResId.ShowGroup, groupProperties));
            }
            // Returns the shared list itself, so every caller gets the same instance; after the
            // first call it holds eight items.
            return uiItems;
        };
    }
}
