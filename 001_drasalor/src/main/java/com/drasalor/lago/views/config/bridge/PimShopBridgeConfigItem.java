/*
 * Builds the configurable UI items for the shop bridge view. It has a general group with a
 * ShowGroup toggle and six shop-property actions, then a user-fields group with its own toggle.
 * Unlike the other bridge configs in this package, the list is local to each lambda run. The
 * user-fields group is filled with one action per shop user field, fetched through the accessor
 * and key the caller passes in.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.shop.ShopPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserField;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * UI configuration for SHOP_BRIDGE
 */
public class PimShopBridgeConfigItem {

    /**
     * UI configuration identifier
     */
    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_SHOP_BRIDGE;

    /**
     * There is no shared state, so repeated or concurrent calls to the returned model each build
     * their own list.
     */
    @ConfigurableUII(view = "ShopViewModel")
    public static IConfigurationModel getConfigurationModel() {
        // masterDataAccessor and ktyKey are used only for the user-field lookup at the end; either
        // may be null.
        return (masterDataAccessor, ktyKey) -> {
            // The list is built afresh on each call, so the user fields are those of the accessor
            // and key passed to that call.
            List<IConfigurableUiItem> uiItems = new ArrayList<>();
            // Group and action ids are MODEL_ID's id joined by createId with a group suffix or a
            // ShopPropertyId property id.
            ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(
                    ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                    CommonStringsResId.CommonStrings_general, MODEL_ID);
            // The group is added first so that the items referring to it as parent follow it in
            // the list.
            uiItems.add(groupDetails);

            // The toggle id contains ShowGroup.name() and the group suffix, which links it to this
            // group.
            uiItems.add(new ModelPropertyConfigItem(
                    ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "ID_GENERAL_FIELDS_GROUP"),
                    CommonResourcesResId.ShowGroup, groupDetails));
            // The six property actions (description, name, catalog variant, valid from, valid to,
            // state) are added in this order, all under groupDetails.
            uiItems.add(new ModelPropertyConfigItem(
                    ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), ShopPropertyId.Description.getPropertyId()),
                    ShopResId.DescriptionField, groupDetails));
            uiItems.add(new ModelPropertyConfigItem(
                    ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), ShopPropertyId.Name.getPropertyId()),
                    ShopResId.NameField, groupDetails));
            uiItems.add(new ModelPropertyConfigItem(
                    ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), ShopPropertyId.CatalogVariant.getPropertyId()),
                    ShopResId.CatalogVariantsField, groupDetails));
            uiItems.add(new ModelPropertyConfigItem(
                    ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), ShopPropertyId.ValidFrom.getPropertyId()),
                    ShopResId.ValidFromField, groupDetails));
            uiItems.add(new ModelPropertyConfigItem(
                    ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), ShopPropertyId.ValidTo.getPropertyId()),
                    ShopResId.ValidToField, groupDetails));
            uiItems.add(new ModelPropertyConfigItem(
                    ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), ShopPropertyId.State.getPropertyId()),
                    ShopResId.StatusField, groupDetails));

            // The user-fields group is parented to MODEL_ID, which makes it a sibling of the
            // general group.
            ModelPropertyConfigItem groupProperties = new ModelPropertyConfigItem(
                    ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(),
                            "ID_USERFIELDS_FIELDS_GROUP"),
                    CommonStringsResId.CommonStrings_userfields, MODEL_ID);
            // It is added before its toggle and its field actions, which reference it as parent.
            uiItems.add(groupProperties);

            // The toggle is added even when no user fields are found, so this group always has at
            // least one child.
            uiItems.add(new ModelPropertyConfigItem(
                    ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "ID_USERFIELDS_FIELDS_GROUP"),
                    CommonResourcesResId.ShowGroup, groupProperties));
            // With a null accessor or key, the lookup is skipped and the list holds just the ten
            // fixed items.
            if (masterDataAccessor != null && ktyKey != null) {
                // The shop user fields are read for the given key; their count sets the list size,
                // e.g. 3 fields give 10 + 3 = 13 items.
                List<ConfigUserField> shopFields = ConfigUserFieldUtils.getShopFields(masterDataAccessor, ktyKey);
                // Fields are added in the order getShopFields returns them.
                for (ConfigUserField userField : shopFields) {
                    // User-field actions pass null as the resource label and add the field name as
                    // an extra argument; their id is MODEL_ID's id joined with the field id.
                    uiItems.add(new ModelPropertyConfigItem(
                            ConfigurableUiItemType.ACTION,
                            IConfigurationModel.createId(MODEL_ID.getId(), userField.getFieldId()), null, groupProperties, userField.getFieldName()));
                }
            }
            // Returns the freshly built list owned by this call.
            return uiItems;
        };
    }
}
