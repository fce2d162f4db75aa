/*
 * Builds the configurable UI items for the PIM article bridge view as a flat list that mixes
 * groups with the entries that belong to them. The factory returns a lambda, and each call to it
 * creates new items from a master-data accessor and a key. For every group, a GROUP item is
 * created first. Its ShowGroup ACTION is then appended, followed by any member ACTION items, and
 * the group itself is appended last. Every id is composed by IConfigurationModel.createId from
 * MODEL_ID's id plus a property, field or group name.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserField;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.ArticlesGroupViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditArticleResId;
import com.drasalor.lago.resources.enums.EditEleArtAssignmentResId;
import com.drasalor.lago.resources.enums.TabsResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static constants and the static factory below.
 */
public class PimArticleModelConfigItem {
	/**
	 * Private so the class is never instantiated; all access goes through the static members.
	 */
	private PimArticleModelConfigItem() {
	}

	/**
	 * Its getId() is the first part of every id built here, and each group is parented to this
	 * same constant.
	 */
	public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_BRIDGE;

	/**
	 * Used both as the image group's id suffix and as the last part of that group's ShowGroup
	 * action id, so the two stay paired.
	 */
	public static final String ID_GROUP_IMAGE_ASSIGNMENTS = "imageAssignmentsGroup";
	/**
	 * Plays the same paired role for the properties-of-all-categories group.
	 */
	public static final String ID_GROUP_PROPS_ALL_CATS = "propsAllCatsGroup";

	/**
	 * Nothing is computed here; the work happens each time the returned lambda is invoked.
	 */
	@ConfigurableUII(view = "PimArticleModel")
	public static IConfigurationModel getConfigurationModel() {
		// Either argument may be null, which only affects whether user-field entries are added
		// further down.
		return (masterDataAccessor, ktyKey) -> {
			// Items are returned in insertion order, so the order of the add calls below is the
			// order of the result.
			List<IConfigurableUiItem> infoProperties = new ArrayList<>();

			// Grouped Info Fields
			ModelPropertyConfigItem groupPreview = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
			        IConfigurationModel.createId(MODEL_ID.getId(), "ID_PREVIEW_FIELDS_GROUP"),
			        EditEleArtAssignmentResId.ArticlesTab, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_BRIDGE);

			// A ShowGroup action id has three parts (model id, the ShowGroup enum name, the group
			// suffix), which keeps each group's toggle id distinct from the group id itself.
			infoProperties.add(
			        new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
			                        "ID_PREVIEW_FIELDS_GROUP"),
			                CommonResourcesResId.ShowGroup, groupPreview));
			// The preview group gets no entries besides its ShowGroup toggle.
			infoProperties.add(groupPreview);

			// The general group collects the ShowGroup toggle and eleven article property entries,
			// each pointing to it as parent.
			ModelPropertyConfigItem groupArticleDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
			        IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
			        CommonStringsResId.CommonStrings_general, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_BRIDGE);

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
			                "ID_GENERAL_FIELDS_GROUP"),
			        CommonResourcesResId.ShowGroup, groupArticleDetails));

			// Property entries take their id suffix from EditArticlePropertyId and their label
			// from a resource id.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_NAME.getPropertyId()),
			        EditArticleResId.ArticleDialog_label_Name, groupArticleDetails));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_TYPE.getPropertyId()),
			        EditArticleResId.ArticleDialog_label_Articletyp, groupArticleDetails));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_VARIANTS.getPropertyId()),
			        CommonResourcesResId.CatalogVariant, groupArticleDetails));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(),
			                EditArticlePropertyId.ID_DEPARTMENTS.getPropertyId()),
			        CommonStringsResId.CommonStrings_department, groupArticleDetails));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_ART_NUMBER.getPropertyId()),
			        EditArticleResId.ArticleDialog_label_ArtNumber, groupArticleDetails));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(),
			                EditArticlePropertyId.ID_ORDER_NUMBER.getPropertyId()),
			        EditArticleResId.ArticleDialog_label_OrderNumber, groupArticleDetails));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_VALID_FROM.getPropertyId()),
			        CommonStringsResId.CommonStrings_validFrom, groupArticleDetails));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_VALID_TO.getPropertyId()),
			        CommonStringsResId.CommonStrings_validUntil, groupArticleDetails));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_INFO.getPropertyId()),
			        CommonStringsResId.CommonStrings_info, groupArticleDetails));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(),
			                EditArticlePropertyId.ID_DEL_STATUS.getPropertyId()),
			        ArticleListResId.ColumnDeletionStatus, groupArticleDetails));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(),
			                EditArticlePropertyId.ID_CHANGED_DATE.getPropertyId()),
			        ArticleListResId.ColumnModificationDate, groupArticleDetails));
			// Appended only after all its members, matching the order used for every other group.
			infoProperties.add(groupArticleDetails);

			// Uses the literal suffix "pricesGroup"; the ShowGroup id below must repeat the same
			// literal to pair with it.
			ModelPropertyConfigItem groupArticlePrices = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
			        IConfigurationModel.createId(MODEL_ID.getId(), "pricesGroup"),
			        ArticlesGroupViewResId.PriceTabName, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_BRIDGE);
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "pricesGroup"),
			        CommonResourcesResId.ShowGroup, groupArticlePrices));
			// The prices group, like the elements group below, has only its ShowGroup toggle as an
			// entry.
			infoProperties.add(groupArticlePrices);

			// The assigned-elements group follows the same literal-suffix pattern as the prices
			// group.
			ModelPropertyConfigItem groupArticleElements = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
			        IConfigurationModel.createId(MODEL_ID.getId(), "AssignedElements"),
			        TabsResId.LabelElementsTabName, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_BRIDGE);
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
			                "AssignedElements"),
			        CommonResourcesResId.ShowGroup, groupArticleElements));
			infoProperties.add(groupArticleElements);

			// Group for userfields
			ModelPropertyConfigItem groupUserFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
			        IConfigurationModel.createId(MODEL_ID.getId(), "ID_USERFIELDS_FIELDS_GROUP"),
			        CommonStringsResId.CommonStrings_userfields, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_BRIDGE);
			// The toggle is added even when no user fields follow, so the group always appears
			// with at least this entry.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
			                "ID_USERFIELDS_FIELDS_GROUP"),
			        CommonResourcesResId.ShowGroup, groupUserFields));

			// Both arguments are needed to look up article fields. If either is null, the
			// user-fields group is still produced but holds only its toggle.
			if (masterDataAccessor != null && ktyKey != null) {
				// An empty result simply adds no field entries.
				List<ConfigUserField> articleFields = ConfigUserFieldUtils.getArticleFields(masterDataAccessor, ktyKey);
				for (ConfigUserField field : articleFields) {
					// The label resource is null here, and the field's name is passed as the last
					// argument instead. The id suffix is the field id, so two fields sharing an id
					// yield two items with the same id.
					infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					        IConfigurationModel.createId(MODEL_ID.getId(), field.getFieldId()), null, groupUserFields,
					        field.getFieldName()));
				}
			}
			// Added after the dynamic field entries, keeping the group-after-members order.
			infoProperties.add(groupUserFields);

			// Group for Image assignments group
			ModelPropertyConfigItem groupImageAssignments = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
			        IConfigurationModel.createId(MODEL_ID.getId(), ID_GROUP_IMAGE_ASSIGNMENTS),
			        CommonResourcesResId.ImageAssignments, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_BRIDGE);
			// Built from the shared constant rather than a literal, so its id matches any other
			// code that uses ID_GROUP_IMAGE_ASSIGNMENTS.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
			        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
			                ID_GROUP_IMAGE_ASSIGNMENTS),
			        CommonResourcesResId.ShowGroup, groupImageAssignments));
			infoProperties.add(groupImageAssignments);

			// Group for Properties of all categories
			ModelPropertyConfigItem groupProperties = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
					IConfigurationModel.createId(MODEL_ID.getId(), ID_GROUP_PROPS_ALL_CATS),
					TabsResId.LabelPropTabName, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_BRIDGE);
			// Pairs with groupProperties through the ID_GROUP_PROPS_ALL_CATS suffix, the same way
			// the image toggle pairs with its group.
			infoProperties.add(
					new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
							IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
									ID_GROUP_PROPS_ALL_CATS),
							CommonResourcesResId.ShowGroup, groupProperties));
			// The last group added, so it ends the returned list.
			infoProperties.add(groupProperties);

			// The list is mutable and newly built on each invocation; no state is shared between
			// calls.
			return infoProperties;
		};
	}

}
