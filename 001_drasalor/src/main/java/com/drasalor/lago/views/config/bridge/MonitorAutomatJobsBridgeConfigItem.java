/*
 * Supplies the configurable UI items for the monitor automat transfer jobs view: a general group
 * parented to this bridge's MODEL_ID and a ShowGroup action item attached to that group. The
 * returned model fills a static list with these two items on its first call and returns the same
 * list from then on.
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
 */
public class MonitorAutomatJobsBridgeConfigItem {

    /**
     * Private, so the class is used only through its static members.
     */
    private MonitorAutomatJobsBridgeConfigItem() {
    }

    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_AUTOMAT_JOBS_BRIDGE;

    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    @ConfigurableUII(view = "MonitorAutomatTransferJobsViewModel")
    public static IConfigurationModel getConfigurationModel() {
        return (masterDataAccessor, ktyKey) -> {
            // Only the first call fills the list; afterwards the same two items are returned and
            // the arguments are ignored.
            if (uiItems.isEmpty()) {
                // general group
                final ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                        CommonStringsResId.CommonStrings_general, MODEL_ID);
                uiItems.add(groupDetails);
                // Action item
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GENERAL_FIELDS_GROUP"),
                        CommonResourcesResId.ShowGroup,
                        groupDetails));
            }
            return uiItems;
        };
    }
}
