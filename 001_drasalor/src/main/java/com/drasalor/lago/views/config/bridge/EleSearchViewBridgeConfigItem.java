/*
 * Builds the configurable UI items for the PIM element global search view by gathering the PIM
 * element bridge's items and copying each one under this model's id. The copy step rewrites ids
 * and reroutes parents through a static map from each source id to its copy, which getRemappedItem
 * exposes. The list and the map are filled only on the first call of the returned model. If that
 * call lacks an accessor or a key, the field items stay missing on later calls too.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserField;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a bridge model for the inherited sub model.
 *
 *
 */
public class EleSearchViewBridgeConfigItem {

    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_BRIDGE;

    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();
    /**
     * Maps each source item id to its copy; it is used to find copied parents and is read by
     * getRemappedItem.
     */
    private static final Map<String, IConfigurableUiItem> remapedItems = new HashMap<>();

    private EleSearchViewBridgeConfigItem() {}

    @ConfigurableUII(view = "PIMElementBridgeModel")
    public static IConfigurationModel getConfigurationModel() {
        return (masterDataAccessor, ktyKey) -> {
            if (uiItems.isEmpty()) {
                remapedItems.clear();
                // we have our 'special' part
                // it inherits the parent element
                // but we need to set the MODEL_ID for the parent group.
                final List<IConfigurableUiItem> items = new ArrayList<>();
                inheritFromPimElementBridge(masterDataAccessor, ktyKey, items);

                // We have the following dilemma
                // The parent items were created with another Model_ID as 'this',
                // so we have to replace the id.
                // when creating a new item, we have to reference this ID

                for (final IConfigurableUiItem item : items) {
                    // Copies follow list order, so a parent must come before its children for them
                    // to link to its copy.
                    final ModelPropertyConfigItem newItem = createNewItem(item);
                    uiItems.add(newItem);
                }
            }
            return uiItems;
        };
    }

    private static final ModelPropertyConfigItem createNewItem(final IConfigurableUiItem item) {

        String id = item.getId();
        // An id built with the PIM bridge id as its first part gets that part swapped for this
        // MODEL_ID's id. Any other id is passed to createId with this MODEL_ID's id in front.
        if (id.contains(PimElementBridgeConfigItem.MODEL_ID.getId())) {
            id = StringTools.searchAndReplace(id, PimElementBridgeConfigItem.MODEL_ID.getId(), MODEL_ID.getId());
        } else {
            id = IConfigurationModel.createId(MODEL_ID.getId(), id);
        }

        // We need to remap the parents
        IConfigurableUiItem parent = item.getParent();
        // getParent must not return null here, because equals is called on it. Items directly
        // under the PIM element bridge move under this model's own subgroup.
        if (parent.equals(ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_BRIDGE)) {
            // we can use the super parent
            parent = ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_BRIDGE;
        }
        // Any other parent that has already been copied is replaced by its copy; otherwise the
        // source parent is kept.
        if (!ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_BRIDGE.equals(parent) && remapedItems.get(parent.getId()) != null) {
            parent = remapedItems.get(parent.getId());
        }

        final ModelPropertyConfigItem newItem = new ModelPropertyConfigItem(item.getType(), id, item.getBlockTextId(), parent);
        // The map is keyed by the source id because children still name the source parent.
        remapedItems.put(item.getId(), newItem);

        return newItem;
    }

    private static void inheritFromPimElementBridge(final IMasterDataAccessor masterDataAccessor, final KtyKeyObj ktyKey, final List<IConfigurableUiItem> items) {
        final ModelPropertyConfigItem groupProperties = PimElementBridgeConfigItem.getUiItems1(items);
        // Without both the accessor and the key, only the items from getUiItems1 and getUiItems2
        // are gathered.
        if ((masterDataAccessor != null) && (ktyKey != null)) {
            final List<ConfigUserField> elementFields = ConfigUserFieldUtils.getElementFields(masterDataAccessor, ktyKey);

            for (final ConfigUserField userField : elementFields) {
                // The id is built with the PIM bridge id so that createNewItem later swaps in this
                // model's id. The text id is null and the field name is passed as the last
                // argument.
                items.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(PimElementBridgeConfigItem.MODEL_ID.getId(), userField.getFieldId()), null, groupProperties, userField.getFieldName()));
            }

            final PtyData[] ptyFields = ConfigUserFieldUtils.getGenericElementFields(masterDataAccessor, ktyKey);
            for (final PtyData ptyData : ptyFields) {
                items.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(PimElementBridgeConfigItem.MODEL_ID.getId(), "pty", Integer.toString(ptyData.getPtykeyi())), null, groupProperties, ptyData.getPtybezc()));
            }
        }
        PimElementBridgeConfigItem.getUiItems2(items);
    }

    public static IConfigurableUiItem getRemappedItem(final String itemId) {
        // Returns null for unknown ids, and for every id before the model has run once.
        return remapedItems.get(itemId);
    }
}
