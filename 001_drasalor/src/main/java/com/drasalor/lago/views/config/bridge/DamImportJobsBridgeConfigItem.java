/*
 * Builds a fixed list of configurable UI entries for the DAM import-jobs bridge view on first use,
 * then returns a filtered copy of it each time the configuration model is called. The entries fall
 * into three groups: general fields, workflow and user fields. Each group is a GROUP item whose
 * parent is MODEL_ID, followed by a ShowGroup action and by property actions that name that group
 * as their parent. The list and the clusters entry are static, so every model returned by
 * getConfigurationModel shares them, and they are filled only while the list is empty. On each
 * call the clusters entry is removed unless both arguments are non-null and the central config
 * cluster flag reads true.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.interaction.asset.AssetImportPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.MediaDialogResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Holds only static state and one factory method, so no instance is ever needed.
 */
public class DamImportJobsBridgeConfigItem {
    /**
     * Acts as the parent of every GROUP entry, and its id is the first part of every id built with
     * createId below, so all ids in this view share one prefix.
     */
    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DAM_IMPORT_JOBS_BRIDGE;

    /**
     * Entries are stored in the order they are added, so each group comes before its ShowGroup
     * action and its property entries. Callers get a collected copy, so only this class changes
     * the list.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();
    /**
     * Kept as a field so the filter can find the clusters entry with equals. It is assigned only
     * inside the fill block, so it stays null until the first call fills the list.
     */
    private static ModelPropertyConfigItem clusterItem;

    /**
     * Each call returns a new lambda, but every lambda reads and fills the same static list, so
     * the entries are built at most once however many models are created.
     */
    @ConfigurableUII(view = "DamImportJobsBridgeModel")
    public static IConfigurationModel getConfigurationModel() {
        return (masterDataAccessor, ktyKey) -> {

            // Fills the list only when it is empty. The returned list is a copy, so this block
            // runs once, and entries added here show up from the first call on.
            if (uiItems.isEmpty()) {
                // The token "ID_GENERAL_FIELDS_GROUP" is repeated in the ShowGroup id below. That
                // shared token is what pairs a group with its show action, so renaming one without
                // the other breaks the pairing.
                final ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                        CommonStringsResId.CommonStrings_general, MODEL_ID);
                uiItems.add(groupDetails);

                // The id joins the model id, the ShowGroup enum name and the group token, so each
                // group's show action has its own id even though all of them use the same label.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel
                                .createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GENERAL_FIELDS_GROUP"),
                        CommonResourcesResId.ShowGroup, groupDetails));

                // Field ids come from AssetImportPropertyId, so each entry lines up with the
                // import property of the same name, and its parent is groupDetails.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.ENFORCEDNAME.getPropertyId()),
                        CommonStringsResId.CommonStrings_name, groupDetails));

                // The item is saved in clusterItem before it is added, so the same object is later
                // matched and left out when clusters are off.
                clusterItem = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.CLUSTERS.getPropertyId()),
                        CommonStringsResId.CommonStrings_clusters, groupDetails);
                uiItems.add(clusterItem);

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.INFO.getPropertyId()),
                        CommonStringsResId.CommonStrings_info, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.TYPE.getPropertyId()),
                        CommonStringsResId.CommonStrings_type, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.VALIDFROM.getPropertyId()),
                        CommonStringsResId.CommonStrings_validFrom, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.VALIDUNTIL.getPropertyId()),
                        CommonStringsResId.CommonStrings_validUntil, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.NOTVALIDFLAG.getPropertyId()),
                        CommonStringsResId.CommonStrings_dontUse, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.LAYOUTFLAG.getPropertyId()),
                        CommonStringsResId.CommonStrings_layout, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.LOCKEDFLAG.getPropertyId()),
                        CommonStringsResId.CommonStrings_lockedByUser, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.TEMPFLAG.getPropertyId()),
                        CommonStringsResId.CommonStrings_temporary, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.COLORCORFLAG.getPropertyId()),
                        CommonStringsResId.CommonStrings_colorCorrected, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION, IConfigurationModel
                        .createId(MODEL_ID.getId(), AssetImportPropertyId.BLACKANDWHITEFLAG.getPropertyId()),
                        CommonStringsResId.CommonStrings_black_and_white, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), AssetImportPropertyId.VISIBLEFORALLFLAG.getPropertyId()),
                        CommonStringsResId.CommonStrings_visibleForAll, groupDetails));

                // The workflow group's entries use EditWobPropertyId ids and WorkflowDialogResId
                // labels rather than the asset import ones.
                final ModelPropertyConfigItem groupWorkflow = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_WORKFLOW"),
                        MediaDialogResId.MediaPanel_WorkflowlTabTitle, MODEL_ID);
                uiItems.add(groupWorkflow);

                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel
                        .createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GROUP_WORKFLOW"),
                        CommonResourcesResId.ShowGroup, groupWorkflow));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.Workplan.getPropertyId()),
                        WorkflowDialogResId.Workplan, groupWorkflow));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.TimePlan.getPropertyId()),
                        WorkflowDialogResId.Timeplan, groupWorkflow));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.Status.getPropertyId()),
                        WorkflowDialogResId.Status_Asset, groupWorkflow));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.StartingDate.getPropertyId()),
                        WorkflowDialogResId.StartingDate, groupWorkflow));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.FinishingDate.getPropertyId()),
                        WorkflowDialogResId.FinishingDate, groupWorkflow));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.Assignments.getPropertyId()),
                        WorkflowDialogResId.Assignments, groupWorkflow));

                // The user-fields group gets only its ShowGroup action here. No per-field entries
                // are added to it.
                final ModelPropertyConfigItem groupProperties = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "ID_USERFIELDS_FIELDS_GROUP"),
                        CommonStringsResId.CommonStrings_userfields, MODEL_ID);
                uiItems.add(groupProperties);

                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel
                        .createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_USERFIELDS_FIELDS_GROUP"),
                        CommonResourcesResId.ShowGroup, groupProperties));
            }

            // Defaults to false, so if either argument is null the config is never read and the
            // clusters entry is hidden.
            boolean isClusterFeatureOn = false;
            if (masterDataAccessor != null && ktyKey != null) {
                // Reads the global central config boolean DC_TAG_ADMIN_USE_CLUSTER, the only input
                // that changes the result between calls.
                isClusterFeatureOn = masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
            }

            // the clusters item is only offered when the cluster feature is enabled
            boolean clusterOn = isClusterFeatureOn;
            // Keeps every entry when clusterOn is true and otherwise drops only the entry equal to
            // clusterItem. For example, the list holds 25 entries (15 general, 8 workflow, 2 user
            // fields): with the flag on all 25 come back, and with it off 24 come back.
            // Collectors.toList builds a new list on each call.
            return uiItems.stream()
                    .filter(item -> 
                        clusterOn || (!clusterOn && !item.equals(clusterItem))

                    )
                    .collect(Collectors.toList()); 
        };
    }

}
