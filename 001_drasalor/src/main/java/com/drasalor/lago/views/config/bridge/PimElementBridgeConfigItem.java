/*
 * Builds the list of items that configure the PIM element bridge view. It contains groups of
 * element properties, the property items inside each group, and one ShowGroup action per group.
 * The lambda returned by getConfigurationModel runs three steps in a fixed order. First,
 * getUiItems1 adds the preview and general groups with their fixed fields and creates the user
 * fields group. Next, the lambda adds one item for each user field and each generic field read
 * through the master data accessor. Last, getUiItems2 adds the workflow group and the subview
 * groups. The list order follows these steps.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.element.EditElementPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserField;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.EditElementResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.resources.enums.ElementsGroupViewResId;
import com.drasalor.lago.resources.enums.JobsViewResId;
import com.drasalor.lago.resources.enums.MediaDialogResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members are used, and the list is built by the lambda, so no instance state exists
 * between calls.
 */
public class PimElementBridgeConfigItem {

    /**
     * Serves as the first id part of every id built here through createId, and is passed as the
     * parent argument of each top-level group. Changing it changes all those ids, but not the two
     * bare-string group ids in getUiItems1.
     */
    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_BRIDGE;

    /**
     * Returns a lambda implementing IConfigurationModel. Nothing is built until that lambda is
     * invoked with an accessor and a key.
     */
    @ConfigurableUII(view = "PIMElementBridgeModel")
    public static IConfigurationModel getConfigurationModel() {
        // The list is built afresh on each call, so the user fields are those of the accessor and
        // key passed to that call; with a null for either it has no user fields.
        return (IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) -> {
            // The list order is the order of the add calls: the fixed element groups, then the
            // user fields, then the generic fields, then the workflow and subview groups.
            List<IConfigurableUiItem> uiItems = new ArrayList<>();
            // Must run before the dynamic fields are added. Their items need the group it returns
            // as their parent argument, and its items must come before them in the list.
            ModelPropertyConfigItem groupProperties = getUiItems1(uiItems);

            // Both values are needed by the two lookups below. When either is missing, the user
            // fields group and its ShowGroup action are still in the list, with no field items
            // under them.
            if (masterDataAccessor != null && ktyKey != null) {
                List<ConfigUserField> elementFields = ConfigUserFieldUtils.getElementFields(masterDataAccessor, ktyKey);
                for (ConfigUserField userField : elementFields) {
                    // Each element field becomes an ACTION under the user fields group. Its id
                    // joins MODEL_ID's id and the field id, its resource id is null, and the
                    // field's own name is passed as the last argument instead.
                    uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), userField.getFieldId()), null, groupProperties, userField.getFieldName()));
                }

                // Generic fields come as a PtyData array and are added after the element fields,
                // under the same group.
                PtyData[] ptyFields = ConfigUserFieldUtils.getGenericElementFields(masterDataAccessor, ktyKey);
                for (PtyData ptyData : ptyFields) {
                    // The id joins MODEL_ID's id, the literal "pty" and the decimal key. For
                    // example, a field whose ptykeyi is 12 yields createId(MODEL_ID.getId(),
                    // "pty", "12"), with its ptybezc passed as the last argument.
                    uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), "pty", Integer.toString(ptyData.getPtykeyi())), null, groupProperties, ptyData.getPtybezc()));
                }
            }

            // Runs after the dynamic fields, so the workflow and subview groups always follow
            // them, however many user and generic fields were added.
            getUiItems2(uiItems);
            // Each call returns its own list, so changes a caller makes do not reach later calls.
            return uiItems;
        };
    }

    // Returns the user fields group so that the dynamic user fields can be attached to it
    static ModelPropertyConfigItem getUiItems1(List<IConfigurableUiItem> uiItems) {
        // The group id is a bare string, not built with createId. The ShowGroup action below
        // repeats the same string as its last id part, so the two must change together.
        ModelPropertyConfigItem groupPreview = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, "ID_PREVIEW_FIELDS_GROUP", ActionsResId.Preview_text, MODEL_ID);
        uiItems.add(groupPreview);
        // Every group in this class is followed by one ShowGroup action. Its id is createId of
        // MODEL_ID's id, the enum name "ShowGroup" and the group key, and the group is passed as
        // its parent argument.
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_PREVIEW_FIELDS_GROUP"), CommonResourcesResId.ShowGroup, groupPreview));

        // The preview group holds only this item, the Preview property. It is labelled with the
        // same Preview_text resource as the group itself.
        ModelPropertyConfigItem buttonPreview = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Preview.getPropertyId()), ActionsResId.Preview_text, groupPreview);
        uiItems.add(buttonPreview);

        // Like the preview group, its id is a bare string, and its ShowGroup action reuses that
        // string.
        ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, MODEL_ID);
        uiItems.add(groupDetails);
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GENERAL_FIELDS_GROUP"), CommonResourcesResId.ShowGroup, groupDetails));

        // From here to the modification date, every field is an ACTION under the general group.
        // Its id joins MODEL_ID's id and the EditElementPropertyId property id, and its label
        // resource comes from one of several resource enums.
        ModelPropertyConfigItem fieldId = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Id.getPropertyId()), EditElementResId.ElementDialog_label_Id, groupDetails);
        uiItems.add(fieldId);

        ModelPropertyConfigItem fieldType = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Type.getPropertyId()), EditElementResId.ElementDialog_label_Elementtyp, groupDetails);
        uiItems.add(fieldType);

        ModelPropertyConfigItem fieldName = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Name.getPropertyId()), EditElementResId.ElementDialog_label_Name, groupDetails);
        uiItems.add(fieldName);

        ModelPropertyConfigItem fieldInfo = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Info.getPropertyId()), CommonStringsResId.CommonStrings_info, groupDetails);
        uiItems.add(fieldInfo);

        // The Kavs property is labelled with the catalog variant resource.
        ModelPropertyConfigItem fieldCatalog = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Kavs.getPropertyId()), CommonResourcesResId.CatalogVariant, groupDetails);
        uiItems.add(fieldCatalog);

        ModelPropertyConfigItem fieldElementKind = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_ELEKIND.getPropertyId()), EditElementResId.ElementDialog_label_ElementKind, groupDetails);
        uiItems.add(fieldElementKind);

        ModelPropertyConfigItem fieldElementDescription = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_DESC.getPropertyId()), EditElementResId.ElementDialog_label_Description, groupDetails);
        uiItems.add(fieldElementDescription);

        ModelPropertyConfigItem fieldPositionNumberType = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_POS_NO_TYPE.getPropertyId()), EditElementResId.ElementDialog_label_Positionnumbertype, groupDetails);
        uiItems.add(fieldPositionNumberType);

        // The two validity fields use the common validFrom and validUntil strings.
        ModelPropertyConfigItem fieldValidFrom = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ValidFrom.getPropertyId()), CommonStringsResId.CommonStrings_validFrom, groupDetails);
        uiItems.add(fieldValidFrom);

        ModelPropertyConfigItem fieldValidTo = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ValidTo.getPropertyId()), CommonStringsResId.CommonStrings_validUntil, groupDetails);
        uiItems.add(fieldValidTo);

        // The page fields and the responsible field take their labels from DocumentsResId.
        ModelPropertyConfigItem fieldFirstPage = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.FirstPage.getPropertyId()), DocumentsResId.FirstPage, groupDetails);
        uiItems.add(fieldFirstPage);

        ModelPropertyConfigItem fieldLastPage = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.LastPage.getPropertyId()), DocumentsResId.LastPage, groupDetails);
        uiItems.add(fieldLastPage);

        ModelPropertyConfigItem fieldRasterField = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.RasterField.getPropertyId()), EditElementResId.ElementDialog_label_RasterFieldNumber, groupDetails);
        uiItems.add(fieldRasterField);

        ModelPropertyConfigItem fieldResponsible = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Responsible.getPropertyId()), DocumentsResId.Responsible, groupDetails);
        uiItems.add(fieldResponsible);

        ModelPropertyConfigItem fieldSection = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_SECTION.getPropertyId()), EditElementResId.ElementDialog_label_Section, groupDetails);
        uiItems.add(fieldSection);

        // ID_FLASH_ART and ID_FLASH_PRS are shown under the context article and context price
        // labels.
        ModelPropertyConfigItem fieldContextArticle = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_FLASH_ART.getPropertyId()), EditElementResId.ElementDialog_label_ContextArticle, groupDetails);
        uiItems.add(fieldContextArticle);

        ModelPropertyConfigItem fieldContextPrice = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_FLASH_PRS.getPropertyId()), EditElementResId.ElementDialog_label_ContextPrice, groupDetails);
        uiItems.add(fieldContextPrice);

        ModelPropertyConfigItem fieldPlannedSize = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_PLANNED_SIZE.getPropertyId()), EditElementResId.ElementDialog_label_PlannedSize, groupDetails);
        uiItems.add(fieldPlannedSize);

        // ID_VARIANT_ELEMENT is labelled with the versioning flag resource.
        ModelPropertyConfigItem fieldVersioningFlag = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_VARIANT_ELEMENT.getPropertyId()), EditElementResId.ElementDialog_label_VersioningFlag, groupDetails);
        uiItems.add(fieldVersioningFlag);

        ModelPropertyConfigItem fieldLayout = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_ELEMENT_LAYOUT.getPropertyId()), EditElementResId.ElementDialog_label_ElementLayout, groupDetails);
        uiItems.add(fieldLayout);

        // These last three fields reuse the column labels from ElementListResId instead of element
        // dialog labels.
        ModelPropertyConfigItem fieldDeletionStatus = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_DEL_STATUS.getPropertyId()), ElementListResId.ColumnDeletionStatus, groupDetails);
        uiItems.add(fieldDeletionStatus);

        ModelPropertyConfigItem fieldLayoutSaved = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_LAYOUT_SAVED.getPropertyId()), ElementListResId.ColumnLayoutSaved, groupDetails);
        uiItems.add(fieldLayoutSaved);

        ModelPropertyConfigItem fieldModificationDate = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_CHANGED_DATE.getPropertyId()), ElementListResId.ColumnModificationDate, groupDetails);
        uiItems.add(fieldModificationDate);

        // Unlike the two groups above, this group's id is built with createId. For example, it
        // becomes createId(MODEL_ID.getId(), "ID_USERFIELDS_FIELDS_GROUP").
        ModelPropertyConfigItem groupProperties = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "ID_USERFIELDS_FIELDS_GROUP"), CommonStringsResId.CommonStrings_userfields, MODEL_ID);
        uiItems.add(groupProperties);
        // As with the other groups, the action's last id part is the bare key
        // "ID_USERFIELDS_FIELDS_GROUP", not the full group id built above.
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_USERFIELDS_FIELDS_GROUP"), CommonResourcesResId.ShowGroup, groupProperties));

        // Returned to the lambda, which passes it as the parent argument of every user field and
        // generic field item.
        return groupProperties;
    }

    /**
     * Adds the workflow group with its seven fields, then eight subview groups that carry only
     * their ShowGroup action.
     */
    static void getUiItems2(List<IConfigurableUiItem> uiItems) {
        // Every group id in this method is built with createId from MODEL_ID's id and a key, and
        // each ShowGroup action reuses that key as its last id part.
        ModelPropertyConfigItem groupWorkflow = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_WORKFLOW"), MediaDialogResId.MediaPanel_WorkflowlTabTitle, MODEL_ID);
        uiItems.add(groupWorkflow);
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GROUP_WORKFLOW"), CommonResourcesResId.ShowGroup, groupWorkflow));

        // Workflow fields take their ids from EditWobPropertyId, not EditElementPropertyId, and
        // their labels from WorkflowDialogResId.
        ModelPropertyConfigItem fieldWorkplan = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.Workplan.getPropertyId()), WorkflowDialogResId.Workplan, groupWorkflow);
        uiItems.add(fieldWorkplan);

        ModelPropertyConfigItem fieldStatus = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.Status.getPropertyId()), WorkflowDialogResId.Status_Element, groupWorkflow);
        uiItems.add(fieldStatus);

        ModelPropertyConfigItem fieldTimeplan = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.TimePlan.getPropertyId()), WorkflowDialogResId.Timeplan, groupWorkflow);
        uiItems.add(fieldTimeplan);

        ModelPropertyConfigItem fieldStartingDate = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.StartingDate.getPropertyId()), WorkflowDialogResId.StartingDate, groupWorkflow);
        uiItems.add(fieldStartingDate);

        ModelPropertyConfigItem fieldFinishingDate = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.FinishingDate.getPropertyId()), WorkflowDialogResId.FinishingDate, groupWorkflow);
        uiItems.add(fieldFinishingDate);

        ModelPropertyConfigItem fieldAssignedUsergroups = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.AssignmentsGroups.getPropertyId()), WorkflowDialogResId.AssignmentsGroups, groupWorkflow);
        uiItems.add(fieldAssignedUsergroups);

        ModelPropertyConfigItem fieldAssignedPerson = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.AssignmentsUsers.getPropertyId()), WorkflowDialogResId.AssignmentsUsers, groupWorkflow);
        uiItems.add(fieldAssignedPerson);

        // From here to the end, no field items follow any group; each group gets only its
        // ShowGroup action.
        ModelPropertyConfigItem groupImageAssignments = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "imageAssignmentsGroup"), CommonResourcesResId.ImageAssignments, MODEL_ID);
        uiItems.add(groupImageAssignments);
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "imageAssignmentsGroup"), CommonResourcesResId.ShowGroup, groupImageAssignments));

        ModelPropertyConfigItem groupComponentThumbnails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "componentsOfElementGroup"), CommonResourcesResId.ComponentThumbnails, MODEL_ID);
        uiItems.add(groupComponentThumbnails);
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "componentsOfElementGroup"), CommonResourcesResId.ShowGroup, groupComponentThumbnails));

        ModelPropertyConfigItem groupComponents = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "componentTableGroup"), CommonResourcesResId.Components, MODEL_ID);
        uiItems.add(groupComponents);
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "componentTableGroup"), CommonResourcesResId.ShowGroup, groupComponents));

        ModelPropertyConfigItem groupComponentEditor = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "componentEditorGroup"), CommonResourcesResId.ComponentEditor, MODEL_ID);
        uiItems.add(groupComponentEditor);
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "componentEditorGroup"), CommonResourcesResId.ShowGroup, groupComponentEditor));

        // The labels for the assigned articles group and the group elements group come from
        // ElementsGroupViewResId.
        ModelPropertyConfigItem groupAssignedArticles = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "assignedArticlesGroup"), ElementsGroupViewResId.LabelAssignedArticlesSubview, MODEL_ID);
        uiItems.add(groupAssignedArticles);
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "assignedArticlesGroup"), CommonResourcesResId.ShowGroup, groupAssignedArticles));

        ModelPropertyConfigItem groupElements = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "groupElementsGroup"), ElementsGroupViewResId.LabelGroupSubview, MODEL_ID);
        uiItems.add(groupElements);
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "groupElementsGroup"), CommonResourcesResId.ShowGroup, groupElements));

        // The jobs group is labelled with the jobs view title.
        ModelPropertyConfigItem groupJobs = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "jobsOfElementGroup"), JobsViewResId.ViewTitle, MODEL_ID);
        uiItems.add(groupJobs);
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "jobsOfElementGroup"), CommonResourcesResId.ShowGroup, groupJobs));

        ModelPropertyConfigItem groupWobJobEditor = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "groupWobJobEditorGroup"), ElementsGroupViewResId.WobJobEditor, MODEL_ID);
        uiItems.add(groupWobJobEditor);
        uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "groupWobJobEditorGroup"), CommonResourcesResId.ShowGroup, groupWobJobEditor));
    }

}
