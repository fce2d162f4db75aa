/*
 * Builds the list of configurable UI items for the view registered as EditCatalogModel. The list
 * holds a fixed group of standard property actions, followed by a second group filled from field
 * definitions looked up through the IMasterDataAccessor for the given KtyKeyObj.
 * getConfigurationModel returns a lambda, so the list is built anew on each call with the
 * arguments the caller supplies. Every item is a ModelPropertyConfigItem whose ID starts with the
 * SUBGROUP_PIM_PROJECTS_BRIDGE id, and ACTION items take their GROUP item as parent. The helper
 * methods share the caller's list and append to it in place, giving the order: general actions,
 * general group, user-field show action, user fields, generic properties, user-field group.
 */
package com.drasalor.lago.lfc.interaction.catalog;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CatchwordListResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * View configurator
 */
public class EditCatalogModelConfigItem {

	/**
	 * The class has only static members, and the private constructor keeps it from being
	 * instantiated.
	 */
	private EditCatalogModelConfigItem() {
	}

	/**
	 * exposed view configuration
	 */
	@ConfigurableUII(view = "EditCatalogModel")
	public static IConfigurationModel getConfigurationModel() {
		// The lambda runs each time the model is requested. Either argument may be null, and then
		// the user-field group comes back holding only its show-group action.
		return (IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) -> {

			// flat
			final List<IConfigurableUiItem> infoProperties = new ArrayList<>();

			// The group is built first because each action below takes it as its parent, but it is
			// appended to the list only after them.
			final ModelPropertyConfigItem groupGeneralFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), "ID_GENERAL_FIELDS_GROUP"), CommonStringsResId.CommonStrings_general, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE);
			// This action's ID joins the subgroup id, the ShowGroup name and the group's suffix,
			// so it differs from the group's own ID, which has just the subgroup id and the
			// suffix.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GENERAL_FIELDS_GROUP"), CommonResourcesResId.ShowGroup, groupGeneralFields));
			// Each property action's ID is the subgroup id plus the property's getPropertyId, and
			// its label is a resource ID. The order of these calls is the order of the items in
			// the returned list.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.Name.getPropertyId()), CatalogsResId.CatalogName, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.ImportName.getPropertyId()), CatalogsResId.ImportKey, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.SeasonKey.getPropertyId()), CatalogsResId.Season, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.StatusKey.getPropertyId()), CatalogsResId.Status, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.Locked.getPropertyId()), CatalogsResId.Locked, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.ImportLock.getPropertyId()), CatalogsResId.ImportLock, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.LockableByWorkflow.getPropertyId()), CatalogsResId.LockableByWorflow, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.CatalogVariants.getPropertyId()), CatalogsResId.Variants, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.DefaultCatalogVariant.getPropertyId()), CatalogsResId.StdVariant, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.DefTemplateKey.getPropertyId()), CatalogsResId.DefTemplate, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.TargetMedia.getPropertyId()), CatalogsResId.CatComponentType, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.ValidFrom.getPropertyId()), CatalogsResId.CatalogValidDate, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.ValidTo.getPropertyId()), CatalogsResId.CatalogValidTo, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.AssignedCatalogKeys.getPropertyId()), CatalogsResId.AssignedCatalogs, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.AssignedWorkgroupKeys.getPropertyId()), CatalogsResId.AssignedWorkgroups, groupGeneralFields));
			// Unlike its neighbours, this label comes from CatchwordListResId rather than
			// CatalogsResId.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.AssignedChannelKeys.getPropertyId()), CatchwordListResId.CatchwordListTableConfigurator_channelAssignment, groupGeneralFields));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CatalogPropertyId.ProjectDescription.getPropertyId()), CatalogsResId.ProjectDescription, groupGeneralFields));

			infoProperties.add(groupGeneralFields);

			// This call must come after the general group is added, because the helper appends its
			// show-group action and field items straight into infoProperties. It then returns the
			// still-unlisted group, so that group lands last.
			final ModelPropertyConfigItem groupUserFields = collectPropertyConfiguartion(masterDataAccessor, ktyKey, infoProperties);
			infoProperties.add(groupUserFields);

			return infoProperties;
		};
	}

	/**
	 * Returns the user-field group without adding it to infoProperties. The group's show-group
	 * action is added in every case, even when no field items follow.
	 */
	private static ModelPropertyConfigItem collectPropertyConfiguartion(final IMasterDataAccessor masterDataAccessor, final KtyKeyObj ktyKey, final List<IConfigurableUiItem> infoProperties) {
		final ModelPropertyConfigItem groupUserFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), "ID_USERFIELDS_FIELDS_GROUP"), CommonStringsResId.CommonStrings_userfields, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE);
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), CommonResourcesResId.ShowGroup.name(), "ID_USERFIELDS_FIELDS_GROUP"), CommonResourcesResId.ShowGroup, groupUserFields));

		// Without both an accessor and a key no field definitions can be fetched, so the group
		// keeps only its show-group action.
		if ((masterDataAccessor != null) && (ktyKey != null)) {
			// User fields are appended before generic properties, which fixes their relative order
			// in the list.
			collectUserFieldConfiguration(masterDataAccessor, ktyKey, infoProperties, groupUserFields);
			collectGenericPropertyConfiguration(masterDataAccessor, ktyKey, infoProperties, groupUserFields);

		}
		return groupUserFields;

	}

	private static void collectUserFieldConfiguration(final IMasterDataAccessor masterDataAccessor, final KtyKeyObj ktyKey, final List<IConfigurableUiItem> infoProperties, final ModelPropertyConfigItem groupUserFields) {
		// Entries of this array may be null, and the array may be shorter than the highest index
		// used in USERFIELDS.
		final ILagoField[] catalogFields = ConfigUserFieldUtils.getCatalogFields(masterDataAccessor, ktyKey);
		for (final IDataSetFieldId fieldId : CatalogPropertyId.USERFIELDS) {
			// Ids whose index falls outside the array are skipped. For example, with 3 entries an
			// id with index 5 is passed over instead of raising ArrayIndexOutOfBoundsException,
			// and null entries are skipped as well.
			if (fieldId.getFieldIndex() < catalogFields.length) {
				final ILagoField field = catalogFields[fieldId.getFieldIndex()];
				if (field != null) {
					// The label resource is null, and the field's own name is passed as the last
					// argument instead. The ID reuses the USERFIELDS property id, following the
					// same scheme as the standard properties.
					infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), fieldId.getPropertyId()), null, groupUserFields, field.getName()));
				}
			}
		}

	}

	/**
	 * Adds one action per returned PtyData, so an empty array adds nothing.
	 */
	private static void collectGenericPropertyConfiguration(final IMasterDataAccessor masterDataAccessor, final KtyKeyObj ktyKey, final List<IConfigurableUiItem> infoProperties, final ModelPropertyConfigItem groupUserFields) {
		final PtyData[] ptyFields = ConfigUserFieldUtils.getGenericCatalogFields(masterDataAccessor, ktyKey);
		for (final PtyData ptyData : ptyFields) {
			// IDs use the literal "pty" plus the integer key as text, which keeps them apart from
			// the property-id based IDs. For example, key 42 gives createId(subgroup id, "pty",
			// "42"). The label is the record's getPtybezc value.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE.getId(), "pty", Integer.toString(ptyData.getPtykeyi())), null, groupUserFields, ptyData.getPtybezc()));
		}
	}

}
