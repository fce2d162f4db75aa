/*
 * Builds, each time the returned configuration model is called, a flat list of UI configuration
 * items for the document editing view. The list holds thirteen groups, each with a ShowGroup
 * action, and the workflow group also gets one action per workflow property. Every id is made by
 * IConfigurationModel.createId with MODEL_ID's id as its first part, so all items share one
 * prefix. For each group the group item is built first, then its actions are created with the
 * group object as their last argument and added, and only then is the group itself added. As a
 * result, each group's actions sit just before the group in the list. The lambda reads neither of
 * its two arguments, so every call yields an equal list built afresh.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CatVarResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DocumentPageResId;
import com.drasalor.lago.resources.enums.DocumentsGroupViewResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.ElementsGroupViewResId;
import com.drasalor.lago.resources.enums.ElementsResId;
import com.drasalor.lago.resources.enums.MediaDialogResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to construct {@link IConfigurationModel}.
 */
public class EditDocumentModelConfigItem {

    private EditDocumentModelConfigItem() {
        // hide constructor
    }

    /**
     * Used as the first part of every id below. Each group's last argument is
     * ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE named directly, not through this field, so
     * changing this field alone changes the id prefix but not what the groups receive.
     */
    public static final IConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE;

    /**
     * @return configuration model
     */
    @ConfigurableUII(view = "EditDocumentModel")
    public static IConfigurationModel getConfigurationModel() {
        // Neither masterDataAccessor nor ktyKey is read below, so the result does not vary with
        // the data or key passed in.
        return (masterDataAccessor, ktyKey) -> {
            // A new list is made per call, so a caller that changes the returned list does not
            // affect the lists returned by later calls.
            final List<IConfigurableUiItem> infoProperties = new ArrayList<IConfigurableUiItem>();

            // The group id is createId(prefix, "ID_PREVIEW_FIELDS_GROUP"), and its ShowGroup
            // action below gets createId(prefix, name of ShowGroup, "ID_PREVIEW_FIELDS_GROUP").
            // The key literal therefore appears twice, and a rename must change both copies.
            ModelPropertyConfigItem groupPreview = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_PREVIEW_FIELDS_GROUP"),
                    CommonResourcesResId.Document, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            // The group object must already exist here because the action takes it as its last
            // argument. The group itself is added to the list only after its action.
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "ID_PREVIEW_FIELDS_GROUP"),
                    CommonResourcesResId.ShowGroup, groupPreview));
            infoProperties.add(groupPreview);

            // Every block from here on repeats the preview pattern: the group is built, its
            // ShowGroup action is added, then the group is added, each pair sharing one key
            // literal.
            ModelPropertyConfigItem groupVariantSelection = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "KVT_ASSIGNMENT"),
                    CatVarResId.SelectionForKav_Creation, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "KVT_ASSIGNMENT"),
                    CommonResourcesResId.ShowGroup, groupVariantSelection));
            infoProperties.add(groupVariantSelection);

            ModelPropertyConfigItem groupGeneralFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                    CommonStringsResId.CommonStrings_general, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "ID_GENERAL_FIELDS_GROUP"),
                    CommonResourcesResId.ShowGroup, groupGeneralFields));
            infoProperties.add(groupGeneralFields);

            ModelPropertyConfigItem groupUserFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_USERFIELDS_FIELDS_GROUP"),
                    DocumentsResId.DocumentFields, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "ID_USERFIELDS_FIELDS_GROUP"),
                    CommonResourcesResId.ShowGroup, groupUserFields));
            infoProperties.add(groupUserFields);

            ModelPropertyConfigItem groupPageFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "DocumentsPagesUSERFIELDS"),
                    DocumentPageResId.DocumentPages_userfields, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "DocumentsPagesUSERFIELDS"),
                    CommonResourcesResId.ShowGroup, groupPageFields));
            infoProperties.add(groupPageFields);

            ModelPropertyConfigItem groupPaginaVersion = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "PAGINA_VERSIONS_GROUP"),
                    CommonStringsResId.CommonStrings_folioVersions, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "PAGINA_VERSIONS_GROUP"),
                    CommonResourcesResId.ShowGroup, groupPaginaVersion));
            infoProperties.add(groupPaginaVersion);

            ModelPropertyConfigItem groupChannelAssignments = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ASSIGNED_CHANNELS_GROUP"),
                    AdminViewResId.Label_channels, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "ASSIGNED_CHANNELS_GROUP"),
                    CommonResourcesResId.ShowGroup, groupChannelAssignments));
            infoProperties.add(groupChannelAssignments);

            // The workflow group is the only one that gets actions besides ShowGroup; all of them
            // name groupWorkflow as their last argument.
            ModelPropertyConfigItem groupWorkflow = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_WORKFLOW"),
                    MediaDialogResId.MediaPanel_WorkflowlTabTitle, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "ID_GROUP_WORKFLOW"),
                    CommonResourcesResId.ShowGroup, groupWorkflow));
            // Property actions use the workflow property id directly as the second id part, with
            // no ShowGroup name. For example, the id here is createId(prefix,
            // EditWobPropertyId.Workplan.getPropertyId()).
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.Workplan.getPropertyId()),
                    WorkflowDialogResId.Workplan, groupWorkflow));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.Status.getPropertyId()),
                    WorkflowDialogResId.Status_Document, groupWorkflow));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.SkippedStatuses.getPropertyId()),
                    WorkflowDialogResId.SkippedStatuses, groupWorkflow));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.TimePlan.getPropertyId()),
                    WorkflowDialogResId.Timeplan, groupWorkflow));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.StartingDate.getPropertyId()),
                    WorkflowDialogResId.StartingDate, groupWorkflow));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.FinishingDate.getPropertyId()),
                    WorkflowDialogResId.FinishingDate, groupWorkflow));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.AssignmentsGroups.getPropertyId()),
                    WorkflowDialogResId.AssignmentsGroups, groupWorkflow));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.AssignmentsUsers.getPropertyId()),
                    WorkflowDialogResId.AssignmentsUsers, groupWorkflow));
            // Added only after all nine of its actions, keeping the action-before-group order used
            // by the other groups.
            infoProperties.add(groupWorkflow);

            ModelPropertyConfigItem groupJobs = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_JOBS"), ElementsGroupViewResId.WobJob,
                    ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "ID_GROUP_JOBS"),
                    CommonResourcesResId.ShowGroup, groupJobs));
            infoProperties.add(groupJobs);

            ModelPropertyConfigItem groupAssignedElements = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_ELEMENTS"), ElementsResId.AssignedElements,
                    ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "ID_GROUP_ELEMENTS"),
                    CommonResourcesResId.ShowGroup, groupAssignedElements));
            infoProperties.add(groupAssignedElements);

            ModelPropertyConfigItem groupCertDoc = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_CERTIF_DOCS"),
                    DocumentsGroupViewResId.DocumentsGroupView_certDocsTabName,
                    ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "ID_GROUP_CERTIF_DOCS"),
                    CommonResourcesResId.ShowGroup, groupCertDoc));
            infoProperties.add(groupCertDoc);

            ModelPropertyConfigItem groupFolioEditor = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_PAGINATION"), DocumentsResId.Pagina,
                    ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "ID_GROUP_PAGINATION"),
                    CommonResourcesResId.ShowGroup, groupFolioEditor));
            infoProperties.add(groupFolioEditor);

            // This key is written in a different style from the others, but it is still the one
            // literal shared by the group id and its ShowGroup action id, so both must keep the
            // same spelling.
            ModelPropertyConfigItem groupJobsEditor = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "groupWobJobEditorGroup"),
                    ElementsGroupViewResId.WobJobEditor, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE);
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                            "groupWobJobEditorGroup"),
                    CommonResourcesResId.ShowGroup, groupJobsEditor));
            infoProperties.add(groupJobsEditor);

            // The list holds 34 items: 13 groups, 13 ShowGroup actions and 8 workflow property
            // actions, in the order they were added above.
            return infoProperties;
        };

    }

}
