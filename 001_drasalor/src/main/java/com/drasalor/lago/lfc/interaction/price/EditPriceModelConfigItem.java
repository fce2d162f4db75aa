/*
 * Defines which items of the price editing view can be configured. The configuration model from
 * getConfigurationModel is a lambda that takes a master data accessor and a catalog type key. It
 * lists a price details group, an action that shows that group, and actions for price value,
 * catalog variant and price number. When both arguments are present, it also lists one action per
 * configured price user field and one per generic price field. Every action is attached to the
 * same group.
 */
package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserField;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.PricesResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.config.bridge.WhiteboardConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The different, existing model items for the model 'EditPriceModel'.
 *
 */
public class EditPriceModelConfigItem {
    /**
     * Private constructor.
     *
     */
    private EditPriceModelConfigItem() {
        // private constructor
    }

    /** The model id. **/
    public static final IConfigurableUiItem MODEL_ID = WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE;

    /**
     * This method fetch the configuration model data.
     *
     * @return The configuration model.
     */
    @ConfigurableUII(view = "EditPriceModel")
    public static IConfigurationModel getConfigurationModel() {
        return (masterDataAccessor, ktyKey) -> {
            final List<IConfigurableUiItem> infoProperties = new ArrayList<>();
            // The group's id string is reused in the id of the show-group action below, which ties
            // that action to this group.
            final ModelPropertyConfigItem groupPriceDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, "PRICE_DETAILS_GROUP",
                    AssemblyBridgeResId.GroupTitle_PriceDetails, WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "PRICE_DETAILS_GROUP"), CommonResourcesResId.ShowGroup,
                    groupPriceDetails));
            // Each fixed action's id combines the model id with the property id of its
            // LFCPricePropertyId and carries a resource id as label, unlike the field actions
            // below, which get a null resource id and their field name instead.
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), LFCPricePropertyId.PriceValue.getPropertyId()), PricesResId.PriceField, groupPriceDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), LFCPricePropertyId.CatalogVariant.getPropertyId()), CommonResourcesResId.CatalogVariant, groupPriceDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), LFCPricePropertyId.PriceNumber.getPropertyId()), PricesResId.PriceNumberField, groupPriceDetails));

            // Without an accessor or a catalog type key, only the fixed items are returned.
            if (masterDataAccessor != null && ktyKey != null) {
                final List<ConfigUserField> priceFields = ConfigUserFieldUtils.getPriceFields(masterDataAccessor, ktyKey);
                for (final ConfigUserField field : priceFields) {
                    // Null entries in the user field list are skipped.
                    if (field != null) {
                        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                                IConfigurationModel.createId(MODEL_ID.getId(), field.getFieldId()), null, groupPriceDetails, field.getFieldName()));
                    }
                }

                // Generic price field ids are built from the PtyData table name and the field's
                // key as text, and each field is labelled with getPtybezc.
                final PtyData[] ptyFields = ConfigUserFieldUtils.getGenericPriceFields(masterDataAccessor, ktyKey);
                for (final PtyData ptyData : ptyFields) {
                    infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                            IConfigurationModel.createId(MODEL_ID.getId(), PtyData.TABLEINFO.getTable(), Integer.toString(ptyData.getPtykeyi())), null, groupPriceDetails,
                            ptyData.getPtybezc()));
                }
            }

            // The group itself is appended after all the actions that point to it.
            infoProperties.add(groupPriceDetails);

            return infoProperties;
        };
    }




}
