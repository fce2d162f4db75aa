/*
 * Supplies the configurable UI items for the pending transfer jobs monitor: a general group
 * parented to this bridge's MODEL_ID and a ShowGroup action item parented to that group. The
 * returned model builds both items into a static list once and then hands back that same list on
 * each later call.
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
 *
 * This is a bridge model for the inherited sub model.
 */
public class MonitorPendingTransferJobsBridgeConfigItem {

    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PENDING_TRANSFER_JOBS_BRIDGE;

    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();
    private static ModelPropertyConfigItem clusterItem;

    @ConfigurableUII(view = "TransferJobEditModel")
    public static synchronized IConfigurationModel getConfigurationModel() {
        return (masterDataAccessor, ktyKey) -> {
            // The list is filled on the first call only, and the model's arguments play no part.
            if (uiItems.isEmpty()) {
                final ModelPropertyConfigItem groupAssetDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                        CommonStringsResId.CommonStrings_general, MODEL_ID);
                uiItems.add(groupAssetDetails);
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GENERAL_FIELDS_GROUP"),
                        CommonResourcesResId.ShowGroup,
                        groupAssetDetails));
            }
            return uiItems;
        };
    }
}
