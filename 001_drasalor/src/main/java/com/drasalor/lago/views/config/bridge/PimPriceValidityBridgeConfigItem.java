/*
 * Builds the configurable UI items for the price-validity bridge view. The list has four groups
 * under MODEL_ID, each paired with its own ShowGroup action: general, user fields, variant-type
 * assignments and store assignments. No property-level actions are listed. getConfigurationModel
 * returns a lambda that fills a static list on its first run and returns the same list afterwards.
 * The accessor and key arguments are not read.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.StoreResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * UI configuration for PRICE_VALIDITY_BRIDGE
 *
 */
public class PimPriceValidityBridgeConfigItem {

    /**
     * The private constructor keeps the class from being instantiated, so its only entry point is
     * the static factory.
     */
    private PimPriceValidityBridgeConfigItem() {
    }

    /**
     * UI configuration identifier
     */
    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_PRICE_VALIDITIES_BRIDGE;

    /**
     * Holds the eight built items once filled: four groups and four ShowGroup actions.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * Each returned lambda shares the static list, so the models it yields cannot differ.
     */
    @ConfigurableUII(view = "PIMPriceValidityViewModel")
    public static IConfigurationModel getConfigurationModel() {
        // Both lambda parameters are ignored; the content is fixed by the code below.
        return (masterDataAccessor, ktyKey) -> {
            // The list is empty only before the first build, so the items are added exactly once
            // per class load unless something else empties the list.
            if (uiItems.isEmpty()) {
                // Every group here uses the same pattern: the id is MODEL_ID's id plus a fixed
                // suffix, the label is a resource id, and the parent is MODEL_ID.
                ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                        CommonStringsResId.CommonStrings_general, MODEL_ID);
                // A group must be added before its ShowGroup action, which takes the group as its
                // parent.
                uiItems.add(groupDetails);
                // The toggle's id repeats the group's suffix after ShowGroup.name(), tying this
                // action to the general group.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "ID_GENERAL_FIELDS_GROUP"),
                        CommonResourcesResId.ShowGroup, groupDetails));

                // ID_USERFIELDS_FIELDS_GROUP
                ModelPropertyConfigItem fieldsDetails = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_USERFIELDS_FIELDS_GROUP"),
                        CommonStringsResId.CommonStrings_userfields, MODEL_ID);
                // The user-fields group is static here: no individual user fields are added under
                // it.
                uiItems.add(fieldsDetails);
                // Same ShowGroup pattern, keyed by ID_USERFIELDS_FIELDS_GROUP.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "ID_USERFIELDS_FIELDS_GROUP"),
                        CommonResourcesResId.ShowGroup, fieldsDetails));


                // ID_GROUP_PROJECT_VARIANT_TYPE_ASSIGNMENTS
                ModelPropertyConfigItem variantTypeAssignmentsDetails = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_PROJECT_VARIANT_TYPE_ASSIGNMENTS"),
                        CatalogsResId.TreeName_SelectionForKvt, MODEL_ID);
                // The variant-type assignments group is labelled with the KVT tree-selection
                // resource.
                uiItems.add(variantTypeAssignmentsDetails);

                // Its toggle reuses the suffix ID_GROUP_PROJECT_VARIANT_TYPE_ASSIGNMENTS.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "ID_GROUP_PROJECT_VARIANT_TYPE_ASSIGNMENTS"),
                        CommonResourcesResId.ShowGroup, variantTypeAssignmentsDetails));


                // ID_GROUP_STORE_ASSIGNMENTS
                ModelPropertyConfigItem storeAssignmentsDetails = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_STORE_ASSIGNMENTS"),
                        StoreResId.StoreAssignments, MODEL_ID);
                // The store assignments group is the last of the four groups, so it comes last in
                // the list.
                uiItems.add(storeAssignmentsDetails);

                // Its toggle reuses the suffix ID_GROUP_STORE_ASSIGNMENTS.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "ID_GROUP_STORE_ASSIGNMENTS"),
                        CommonResourcesResId.ShowGroup, storeAssignmentsDetails));
            }
            // Hands back the shared list itself rather than a copy.
            return uiItems;
        };
    }
}
