/*
 * Builds the settings tree for a configuration subgroup and returns it filtered by a
 * central-config flag. The first call of the returned model fills the static `uiItems` list once.
 * It adds five groups parented to `MODEL_ID`, each followed by its `ShowGroup` action and then its
 * property actions parented to that group. It also stores the clusters action in `clusterItem`.
 * Each call then reads the cluster flag through the first lambda argument and returns a new list
 * from the shared items, leaving out the clusters action unless the flag is on.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.interaction.asset.AssetImportPropertyId;
import com.drasalor.lago.lfc.interaction.hierarchy.HierarchyPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.MediaDialogResId;
import com.drasalor.lago.resources.enums.MediaHierarchyResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Holds no instance state: everything lives in static fields shared by every model returned from
 * `getConfigurationModel`.
 */
public class DamAssetsBridgeConfigItem {
	/**
	 * Serves two roles: its id is the first part of every item id built below, and it is the
	 * parent of the five top-level groups.
	 */
	public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DAM_ASSETS_BRIDGE;
	/**
	 * Built once and never cleared in this class, so its insertion order is the order callers
	 * receive. With all code below it reaches 42 items: 27 general, 8 workflow, 2 user-field, 3
	 * keyword and 2 metadata.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();
	/**
	 * Assigned during the one-time fill, so the filter can pick out this exact entry on every
	 * later call.
	 */
	private static ModelPropertyConfigItem clusterItem;

	/**
	 * Each call returns a new lambda, but all of them read and fill the same static list, so
	 * whichever model runs first builds the items for all of them.
	 */
	@ConfigurableUII(view = "DamAssetsBridgeModel")
	public static IConfigurationModel getConfigurationModel() {
		// The first argument supplies the central-config accessor. The second is only checked for
		// null, and only together with the first, before the flag is read.
		return (magdaAcc, ktyKey) -> {
			// Acts as the one-time build guard: once the list holds items, later calls skip
			// straight to the flag check and reuse the same objects.
			if (uiItems.isEmpty()) {

				// A group's id is the model id plus a fixed key, and that key must match the third
				// part of its `ShowGroup` action id below.
				ModelPropertyConfigItem groupAssetDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
						IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
						CommonStringsResId.CommonStrings_general, MODEL_ID);
				uiItems.add(groupAssetDetails);
				// Its id takes three parts (model id, `ShowGroup` name, group key), so each
				// group's `ShowGroup` action gets its own id although all share the same label.
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
								"ID_GENERAL_FIELDS_GROUP"),
						CommonResourcesResId.ShowGroup, groupAssetDetails));

				// Property actions take their id from the model id plus the property id, and their
				// parent from the group, which places them under the general group.
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), HierarchyPropertyId.Name.getPropertyId()),
						MediaHierarchyResId.HierarchyName, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.ENFORCEDNAME.getPropertyId()),
						CommonStringsResId.CommonStrings_name, groupAssetDetails));

				// Kept in a field as well as in the list, because the filter at the end tells it
				// apart from the other entries by `equals`.
				clusterItem = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel
						.createId(MODEL_ID.getId(), AssetImportPropertyId.CLUSTERS.getPropertyId()),
						CommonStringsResId.CommonStrings_clusters, groupAssetDetails);
				uiItems.add(clusterItem);

				// The remaining general actions follow one pattern: `AssetImportPropertyId`
				// supplies the id part and `CommonStringsResId` the label, all with the same
				// parent group.
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.INFO.getPropertyId()),
						CommonStringsResId.CommonStrings_info, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.TYPE.getPropertyId()),
						CommonStringsResId.CommonStrings_type, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.KEY.getPropertyId()),
						CommonStringsResId.CommonStrings_key, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.COLOR_DEPTH.getPropertyId()),
						CommonStringsResId.CommonStrings_colorDepth, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.RESOLUTION.getPropertyId()),
						CommonStringsResId.CommonStrings_resolution, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.DIMENSION.getPropertyId()),
						CommonStringsResId.CommonStrings_Dimension, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.CREATED_DATE.getPropertyId()),
						CommonStringsResId.CommonStrings_createdOn, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.CREATED_BY.getPropertyId()),
						CommonStringsResId.CommonStrings_createdBy, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.CHANGED_DATE.getPropertyId()),
						CommonStringsResId.CommonStrings_modifiedOn, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.CHANGED_BY.getPropertyId()),
						CommonStringsResId.CommonStrings_modifiedBy, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.FILE_NAME.getPropertyId()),
						CommonStringsResId.CommonStrings_filename, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.FILE_SIZE.getPropertyId()),
						CommonStringsResId.CommonStrings_filesize, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.FORMAT.getPropertyId()),
						CommonStringsResId.CommonStrings_format, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.VALIDFROM.getPropertyId()),
						CommonStringsResId.CommonStrings_validFrom, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.VALIDUNTIL.getPropertyId()),
						CommonStringsResId.CommonStrings_validUntil, groupAssetDetails));
				// Pairs the `NOTVALIDFLAG` property id with the `CommonStrings_dontUse` label,
				// unlike the neighbouring flags, whose labels follow their property names.
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.NOTVALIDFLAG.getPropertyId()),
						CommonStringsResId.CommonStrings_dontUse, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.LAYOUTFLAG.getPropertyId()),
						CommonStringsResId.CommonStrings_layout, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.LOCKEDFLAG.getPropertyId()),
						CommonStringsResId.CommonStrings_lockedByUser, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.TEMPFLAG.getPropertyId()),
						CommonStringsResId.CommonStrings_temporary, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.COLORCORFLAG.getPropertyId()),
						CommonStringsResId.CommonStrings_colorCorrected, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.BLACKANDWHITEFLAG.getPropertyId()),
						CommonStringsResId.CommonStrings_black_and_white, groupAssetDetails));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								AssetImportPropertyId.VISIBLEFORALLFLAG.getPropertyId()),
						CommonStringsResId.CommonStrings_visibleForAll, groupAssetDetails));

				// The workflow group has the same shape as the general group, but its property ids
				// come from `EditWobPropertyId` and its labels from `WorkflowDialogResId`.
				ModelPropertyConfigItem groupWorkflow = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
						IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_WORKFLOW"),
						MediaDialogResId.MediaPanel_WorkflowlTabTitle, MODEL_ID);
				uiItems.add(groupWorkflow);
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
								"ID_GROUP_WORKFLOW"),
						CommonResourcesResId.ShowGroup, groupWorkflow));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								EditWobPropertyId.Workplan.getPropertyId()),
						WorkflowDialogResId.Workplan, groupWorkflow));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								EditWobPropertyId.TimePlan.getPropertyId()),
						WorkflowDialogResId.Timeplan, groupWorkflow));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								EditWobPropertyId.Status.getPropertyId()),
						WorkflowDialogResId.Status_Asset, groupWorkflow));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								EditWobPropertyId.StartingDate.getPropertyId()),
						WorkflowDialogResId.StartingDate, groupWorkflow));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								EditWobPropertyId.FinishingDate.getPropertyId()),
						WorkflowDialogResId.FinishingDate, groupWorkflow));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								EditWobPropertyId.Assignments.getPropertyId()),
						WorkflowDialogResId.Assignments, groupWorkflow));

				// This group gets only its `ShowGroup` action here; no per-field actions are added
				// under it in this class.
				ModelPropertyConfigItem groupProperties = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
						IConfigurationModel.createId(MODEL_ID.getId(), "ID_USERFIELDS_FIELDS_GROUP"),
						CommonStringsResId.CommonStrings_userfields, MODEL_ID);
				uiItems.add(groupProperties);
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
								"ID_USERFIELDS_FIELDS_GROUP"),
						CommonResourcesResId.ShowGroup, groupProperties));

				// The single keyword action reuses the group's label but has its own id, built
				// from the `KEYWORDS` property id.
				ModelPropertyConfigItem groupKeywords = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
						IConfigurationModel.createId(MODEL_ID.getId(), "KeywordsGroupId"),
						CommonStringsResId.CommonStrings_keywords, MODEL_ID);
				uiItems.add(groupKeywords);
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
								"KeywordsGroupId"),
						CommonResourcesResId.ShowGroup, groupKeywords));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel
						.createId(MODEL_ID.getId(), AssetImportPropertyId.KEYWORDS.getPropertyId()),
						CommonStringsResId.CommonStrings_keywords, groupKeywords));

				// Like the user-fields group, the metadata group adds only its `ShowGroup` action.
				ModelPropertyConfigItem groupMetaData = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
						IConfigurationModel.createId(MODEL_ID.getId(), "MetaDataGroupId"),
						MediaDialogResId.GroupMetaData, MODEL_ID);
				uiItems.add(groupMetaData);
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
								"MetaDataGroupId"),
						CommonResourcesResId.ShowGroup, groupMetaData));
			}

			// Starts as false, so if either lambda argument is null the flag is never read and the
			// clusters action is hidden.
			boolean isClusterFeatureOn = false;
			// The flag is read on every call rather than cached, so a change in central config
			// shows up in the next returned list without rebuilding `uiItems`.
			if (magdaAcc != null && ktyKey != null) {
				isClusterFeatureOn = magdaAcc.getGlobalCentralConfigAccessor()
						.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
			}
			// An effectively final copy is needed because the filter lambda below captures it and
			// `isClusterFeatureOn` is reassigned above.
			final boolean clusterOn = isClusterFeatureOn;
			// the clusters field is only offered when the cluster feature is enabled
			return uiItems.stream().filter(t -> {
				// Reduces to `clusterOn || !t.equals(clusterItem)`. With the flag on, all 42 items
				// pass; with it off, entries equal to `clusterItem` drop out, giving 41.
				// `Collectors.toList` builds a new list each call, so callers get their own list
				// while sharing the item objects.
				return clusterOn || (!clusterOn && !t.equals(clusterItem));
			}).collect(Collectors.toList());
		};
	}
}
