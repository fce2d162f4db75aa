/*
 * Supplies the configurable UI items for the article listings matrix: a general group and a fields
 * group, both parented to this bridge's MODEL_ID, each followed by a ShowGroup action item that
 * points to it. The returned model builds these four items into a static list on its first call
 * and returns that same list on every later call.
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
 * This is a bridge model for the matrix of listings in article
 */
public class PimArticleListingsBridgeConfigItem {

    /**
     * Only static members are used; the private constructor blocks instantiation.
     */
    private PimArticleListingsBridgeConfigItem() {}

    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_BRIDGE;

    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    @ConfigurableUII(view = "PIMArticleListingsViewModel")
    public static IConfigurationModel getConfigurationModel() {
        return (masterDataAccessor, ktyKey) -> {
            // The emptiness check keeps later calls from adding the items again; the accessor and
            // key are ignored.
            if (uiItems.isEmpty()) {
                // The group id uses the price validity suffix while its label is the general
                // string. The action below repeats the same suffix, so both ids are built from one
                // group name.
                final ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_PRICE_VALIDITY_COMMON_FIELDS_PROPERTY_EDITOR"),
                        CommonStringsResId.CommonStrings_general, MODEL_ID);
                uiItems.add(groupDetails);
                // Action item
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "ID_GROUP_PRICE_VALIDITY_COMMON_FIELDS_PROPERTY_EDITOR"),
                        CommonResourcesResId.ShowGroup,
                        groupDetails));

                // Fields group
                final ModelPropertyConfigItem fieldsDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_PRICE_VALIDITY_PROPERTY_TYPE_FIELDS_EDITOR"),
                        CommonStringsResId.CommonStrings_fields, MODEL_ID);
                // The fields group is added before the action item that names it as parent.
                uiItems.add(fieldsDetails);
                // Action item - fields group
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "ID_GROUP_PRICE_VALIDITY_PROPERTY_TYPE_FIELDS_EDITOR"),
                        CommonResourcesResId.ShowGroup,
                        fieldsDetails));

            }
            // Returns the shared static list itself, so every caller sees the same four items.
            return uiItems;
        };
    }
}
