/*
 * Builds the configurable UI items for the view named WhiteboardWobBridgeModel. The result is one
 * workflow group under the whiteboard document bridge subgroup, holding a ShowGroup action and
 * eight workflow property actions. Every action id is WhiteboardCertDocumentBridgeModel.MODEL_ID
 * plus a property id, joined with createId, and the group item is appended after its entries. Each
 * call of the returned lambda builds a new list.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.PreferencesResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.config.toolbar.WhiteboardDocumentToolbarConfigItem;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardWobBridgeModelConfigItem {

	/**
	 * Private, so the class is only used through its static factory.
	 */
	private WhiteboardWobBridgeModelConfigItem() {
		super();
	}

	@ConfigurableUII(view = "WhiteboardWobBridgeModel")
	public static IConfigurationModel getConfigurationModel() {
		// The master data accessor and key are not read, so the list is the same for any
		// arguments, including null.
		return (IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) -> {
			final List<IConfigurableUiItem> infoProperties = new ArrayList<>();

			final ModelPropertyConfigItem groupWorkflow = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, "ID_GROUP_WORKFLOW",
					PreferencesResId.Pref_Workflow, WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE);
			// The ShowGroup action id joins the model id, the ShowGroup name and
			// ID_GROUP_WORKFLOW, the same pattern the document bridge groups use.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GROUP_WORKFLOW"), CommonResourcesResId.ShowGroup, groupWorkflow));

			// The work plan, status and skipped statuses entries come first in the group.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(),
					EditWobPropertyId.Workplan.getPropertyId()), WorkflowDialogResId.Workplan, groupWorkflow));
			// The status entry is labeled with Status_Document rather than a general status
			// resource.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(),
					EditWobPropertyId.Status.getPropertyId()), WorkflowDialogResId.Status_Document, groupWorkflow));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(),
					EditWobPropertyId.SkippedStatuses.getPropertyId()), WorkflowDialogResId.SkippedStatuses, groupWorkflow));

			// The time plan, starting date and finishing date entries form the second block of
			// entries.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(),
					EditWobPropertyId.TimePlan.getPropertyId()), WorkflowDialogResId.Timeplan, groupWorkflow));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(),
					EditWobPropertyId.StartingDate.getPropertyId()), WorkflowDialogResId.StartingDate, groupWorkflow));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(),
					EditWobPropertyId.FinishingDate.getPropertyId()), WorkflowDialogResId.FinishingDate, groupWorkflow));

			// Group and user assignments are the last entries before the group itself.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(),
					EditWobPropertyId.AssignmentsGroups.getPropertyId()), WorkflowDialogResId.AssignmentsGroups, groupWorkflow));
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(),
					EditWobPropertyId.AssignmentsUsers.getPropertyId()), WorkflowDialogResId.AssignmentsUsers, groupWorkflow));

			// The group is added after all of its entries, matching the order used in
			// WhiteboardDocumentBridgeModelConfigItem.
			infoProperties.add(groupWorkflow);

			return infoProperties;
		};
	}

}
