/*
 * Supplies the configurable UI items for the DAM keywords view: a general group and a localization
 * group, each followed by a ShowGroup action item whose parent is that group. The returned model
 * builds these four items into a static list on its first call and hands back that same list on
 * every later call, so all callers share one list.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a bridge model for the whole views.
 *
 */
public class DamKeywordsBridgeConfigItem {

    /**
     * Only static members are used; the private constructor keeps the class from being
     * instantiated.
     */
    private DamKeywordsBridgeConfigItem() {}

    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DAM_KEYWORDS_BRIDGE;

    /**
     * Filled lazily by the configuration model and stays empty until the model is first called.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    @ConfigurableUII(view = "DamKeywordsViewModel")
    public static IConfigurationModel getConfigurationModel() {
        // Both lambda arguments are ignored here, because these items do not depend on master data
        // or on the key.
        return (masterDataAccessor, ktyKey) -> {
            // Items are built only while the list is empty, so repeated calls do not add
            // duplicates.
            if (uiItems.isEmpty()) {
                final ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                    CommonStringsResId.CommonStrings_general, MODEL_ID);
                uiItems.add(groupDetails);
                // Action item
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GENERAL_FIELDS_GROUP"), CommonResourcesResId.ShowGroup,
                    groupDetails));

                // Localization group
                final ModelPropertyConfigItem localizationDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "LOCALIZATION"),
                    LanguagesResId.Localization, MODEL_ID);
                // As with the general group, the group is added before the action item that names
                // it as parent.
                uiItems.add(localizationDetails);
                // Action item
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "LOCALIZATION"),
                    CommonResourcesResId.ShowGroup, localizationDetails));
            }
            return uiItems;
        };
    }
}
