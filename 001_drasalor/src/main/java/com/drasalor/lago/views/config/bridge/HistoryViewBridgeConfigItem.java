/*
 * Provides the configurable UI items for the history view: one general group under this bridge's
 * MODEL_ID and a ShowGroup action item whose parent is that group. Both items are created on the
 * first call of the returned model and kept in a static list, which every later call returns
 * unchanged.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a bridge model for the inherited sub model.
 *
 *
 */
public class HistoryViewBridgeConfigItem {

    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_HISTORY_VIEW_BRIDGE;

    /**
     * Shared by all calls, and empty until the model runs once.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    @ConfigurableUII(view = "HistoryViewModel")
    public static IConfigurationModel getConfigurationModel() {
        return (masterDataAccessor, ktyKey) -> {
            // The emptiness check stops the two items from being added again on later calls; the
            // model's arguments are not read.
            if (uiItems.isEmpty()) {
                final ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                    CommonStringsResId.CommonStrings_general, MODEL_ID);
                uiItems.add(groupDetails);
                // Action item
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GENERAL_FIELDS_GROUP"), CommonResourcesResId.ShowGroup,
                    groupDetails));
            }
            return uiItems;
        };
    }
}
