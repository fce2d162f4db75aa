/*
 * Builds the list of configurable UI items for the whiteboard element bridge view, one item per
 * property that the configuration can show or act on. The static factory returns a lambda. Each
 * time the lambda is invoked with a master data accessor and a KTY key, it creates one group item.
 * It then adds actions for fixed element properties, then user and generic PTY fields read from
 * master data, then workflow properties. Every action names the same group as its parent and gets
 * an id built from the model id plus a property-specific part, and the group object itself is
 * added after all of its actions.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.element.EditElementPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserField;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.EditElementResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the shared model id; all the work happens inside the lambda returned by
 * the factory.
 */
public class WhiteboardElementBridgeConfigItem {
	/**
	 * Reuses the whiteboard bridge subgroup as this model's identity, so every item id below
	 * starts from it and the group item is created with it as parent.
	 */
	public static final IConfigurableUiItem MODEL_ID = WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE;
	
	/**
	 * The annotation links this factory to the named view; calling the method only hands back the
	 * model and builds no items until that model is invoked.
	 */
	@ConfigurableUII(view = "WhiteboardElementBridgeModel")
	public static IConfigurationModel getConfigurationModel() {
		// Either parameter may be null; in that case only the fixed element and workflow
		// properties are listed and the master-data-driven fields are skipped.
		return (IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) -> {
			// The list is built afresh on each call, so the user and generic fields reflect the
			// accessor and key passed to that call.
			List<IConfigurableUiItem> uiItems = new ArrayList<>();
			// Created before any action because every action takes it as its parent argument; the
			// same "ELEMENT_DETAILS_GROUP" literal also appears in the ShowGroup action's id
			// below, so change both together.
			ModelPropertyConfigItem groupElementDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, "ELEMENT_DETAILS_GROUP", AssemblyBridgeResId.GroupTitle_ElementDetails, MODEL_ID);
			// Unlike the property actions, this id has three parts: the model id, the ShowGroup
			// resource name and the group's id string, so it is tied to the group rather than to a
			// property.
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ELEMENT_DETAILS_GROUP"), CommonResourcesResId.ShowGroup, groupElementDetails));
			// Each fixed element property follows one pattern: id from the model id and the
			// property's id, label from a resource key, parent the group; items enter the list in
			// the order written here.
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Id.getPropertyId()), EditElementResId.ElementDialog_label_Id, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Type.getPropertyId()), EditElementResId.ElementDialog_label_Elementtyp, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Name.getPropertyId()), EditElementResId.ElementDialog_label_Name, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Info.getPropertyId()), CommonStringsResId.CommonStrings_info, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Kavs.getPropertyId()), CommonResourcesResId.CatalogVariant, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_ELEKIND.getPropertyId()), EditElementResId.ElementDialog_label_ElementKind, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_DESC.getPropertyId()), EditElementResId.ElementDialog_label_Description, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_POS_NO_TYPE.getPropertyId()), EditElementResId.ElementDialog_label_Positionnumbertype, groupElementDetails));
			// Validity dates use shared common-string labels rather than element dialog resources,
			// while the id still comes from the element property.
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ValidFrom.getPropertyId()), CommonStringsResId.CommonStrings_validFrom, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ValidTo.getPropertyId()), CommonStringsResId.CommonStrings_validUntil, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.FirstPage.getPropertyId()), DocumentsResId.FirstPage, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.LastPage.getPropertyId()), DocumentsResId.LastPage, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.RasterField.getPropertyId()), EditElementResId.ElementDialog_label_RasterFieldNumber, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.Responsible.getPropertyId()), DocumentsResId.Responsible, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_SECTION.getPropertyId()), EditElementResId.ElementDialog_label_Section, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_FLASH_ART.getPropertyId()), EditElementResId.ElementDialog_label_ContextArticle, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_FLASH_PRS.getPropertyId()), EditElementResId.ElementDialog_label_ContextPrice, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_PLANNED_SIZE.getPropertyId()), EditElementResId.ElementDialog_label_PlannedSize, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_VARIANT_ELEMENT.getPropertyId()), EditElementResId.ElementDialog_label_VersioningFlag, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_ELEMENT_LAYOUT.getPropertyId()), EditElementResId.ElementDialog_label_ElementLayout, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_DEL_STATUS.getPropertyId()), ElementListResId.ColumnDeletionStatus, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_LAYOUT_SAVED.getPropertyId()), ElementListResId.ColumnLayoutSaved, groupElementDetails));
			// Last fixed element property; any master data fields are appended right after it,
			// ahead of the workflow properties.
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditElementPropertyId.ID_CHANGED_DATE.getPropertyId()), ElementListResId.ColumnModificationDate, groupElementDetails));

			// User (element) fields
			if (masterDataAccessor != null && ktyKey != null) {
				// Element user fields depend on both the accessor and the key, so one model can
				// yield different lists for different keys; an empty result adds nothing.
				List<ConfigUserField> elementFields = ConfigUserFieldUtils.getElementFields(masterDataAccessor, ktyKey);
				for (ConfigUserField userField : elementFields) {
					// User fields have no resource key, so null is passed for the label key and
					// the field's own name is passed as the extra last argument instead; the id
					// uses the field id from master data.
					uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
							IConfigurationModel.createId(MODEL_ID.getId(), userField.getFieldId()), null, groupElementDetails, userField.getFieldName()));
				}

				// Generic PTY fields
				PtyData[] ptyFields = ConfigUserFieldUtils.getGenericElementFields(masterDataAccessor, ktyKey);
				// Generic PTY fields come after the user fields, so where they sit in the list
				// depends on how many user fields were added.
				for (PtyData ptyData : ptyFields) {
					// The id gets a literal "pty" part and the PTY key as decimal text; for
					// example, a key of 17 gives createId(model id, "pty", "17"). The display text
					// is the value of getPtybezc, and no resource key is used.
					uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
							IConfigurationModel.createId(MODEL_ID.getId(), "pty", Integer.toString(ptyData.getPtykeyi())), null, groupElementDetails, ptyData.getPtybezc()));
				}
			}

			// Workflow properties use EditWobPropertyId instead of element property ids but share
			// the model prefix and the group parent, so they land in the same group after any
			// master data fields.
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.Workplan.getPropertyId()), WorkflowDialogResId.Workplan, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.Status.getPropertyId()), WorkflowDialogResId.Status_Element, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.TimePlan.getPropertyId()), WorkflowDialogResId.Timeplan, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.StartingDate.getPropertyId()), WorkflowDialogResId.StartingDate, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.FinishingDate.getPropertyId()), WorkflowDialogResId.FinishingDate, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.AssignmentsGroups.getPropertyId()), WorkflowDialogResId.AssignmentsGroups, groupElementDetails));
			uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.AssignmentsUsers.getPropertyId()), WorkflowDialogResId.AssignmentsUsers, groupElementDetails));
			// The group is added last, after every action that refers to it, and it is the only
			// GROUP item in the list.
			uiItems.add(groupElementDetails);
			// Each call returns its own list, so changes a caller makes do not reach later calls.
			return uiItems;
		};
	}
}
