/*
 * Builds the configurable UI items for the store bridge view. The list has three groups under
 * MODEL_ID, each with a ShowGroup action: general store fields, variant-type assignments and
 * properties. getConfigurationModel returns a lambda that fills a static list on its first run and
 * returns the same eleven-item list afterwards. The accessor and key arguments are not read.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.shop.ShopPropertyId;
import com.drasalor.lago.lfc.interaction.store.StorePropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.resources.enums.StoreResId;
import com.drasalor.lago.resources.enums.TabsResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * UI configuration for STORE_BRIDGE
 *
 */
public class PimStoreBridgeConfigItem {

	/**
	 * UI configuration identifier
	 */
	public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_STORE_BRIDGE;

    /**
     * The private constructor leaves the static factory as the only way in.
     */
    private PimStoreBridgeConfigItem() {}

	/**
	 * Shared across every returned model, built once and then reused unchanged.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	/**
	 * Every call returns a new lambda over the same static list.
	 */
	@ConfigurableUII(view = "StoreViewModel")
	public static IConfigurationModel getConfigurationModel() {
		// Both parameters are ignored; the content is fixed.
		return (masterDataAccessor, ktyKey) -> {
			// First-run guard: once the list is filled, later runs go straight to the return.
			if (uiItems.isEmpty()) {
				// The general group id is MODEL_ID's id plus ID_GENERAL_FIELDS_GROUP; it is
				// parented directly to MODEL_ID.
				ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(
						ConfigurableUiItemType.GROUP,
						IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
						CommonStringsResId.CommonStrings_general, MODEL_ID);
				// It is added before the actions that name it as parent.
				uiItems.add(groupDetails);

				// The toggle's id pairs ShowGroup.name() with the group's suffix.
				uiItems.add(new ModelPropertyConfigItem(
						ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
								"ID_GENERAL_FIELDS_GROUP"),
						CommonResourcesResId.ShowGroup, groupDetails));
				// Store property actions are keyed by StorePropertyId property ids, each labelled
				// with a StoreResId resource.
				uiItems.add(new ModelPropertyConfigItem(
						ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), StorePropertyId.STORE_NAME.getPropertyId()),
						StoreResId.Name, groupDetails));
				uiItems.add(new ModelPropertyConfigItem(
						ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), StorePropertyId.STORE_VALID_FROM.getPropertyId()),
						StoreResId.ValidFrom, groupDetails));
				uiItems.add(new ModelPropertyConfigItem(
						ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), StorePropertyId.STORE_VALID_TO.getPropertyId()),
						StoreResId.ValidTo, groupDetails));
				uiItems.add(new ModelPropertyConfigItem(
						ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), ShopPropertyId.ValidTo.getPropertyId()),
						ShopResId.ValidToField, groupDetails));
				// The cluster action is the last of the five actions in the general group.
				uiItems.add(new ModelPropertyConfigItem(
						ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), StorePropertyId.STORE_CLUSTER.getPropertyId()),
						StoreResId.Cluster, groupDetails));


				// The variant-type assignment group is a second top-level group under MODEL_ID.
				ModelPropertyConfigItem groupAssignments = new ModelPropertyConfigItem(
						ConfigurableUiItemType.GROUP,
						IConfigurationModel.createId(MODEL_ID.getId(), "GROUPID_STORE_VARIANTTYPES"),
						StoreResId.VariantTypeAssigment, MODEL_ID);
				// It is added before its toggle, which names it as parent.
				uiItems.add(groupAssignments);
				// Its toggle id reuses GROUPID_STORE_VARIANTTYPES.
				uiItems.add(new ModelPropertyConfigItem(
						ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "GROUPID_STORE_VARIANTTYPES"),
						CommonResourcesResId.ShowGroup, groupAssignments));


				// The properties group uses the suffix propsAllCatsGroup and the property-tab
				// label.
				ModelPropertyConfigItem groupProperties = new ModelPropertyConfigItem(
						ConfigurableUiItemType.GROUP,
						IConfigurationModel.createId(MODEL_ID.getId(), "propsAllCatsGroup"),
						TabsResId.LabelPropTabName, MODEL_ID);
				uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "propsAllCatsGroup"),
                        CommonResourcesResId.ShowGroup, groupProperties));
				// The properties group is the last item added, bringing the list to eleven
				// entries.
				uiItems.add(groupProperties);
			}
			// Returns the shared list itself, not a copy.
			return uiItems;
		};
	}
}
