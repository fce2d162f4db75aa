/*
 * Builds the item list for the proof workflow bridge view: one workflow group, its show action,
 * and eight property actions. Each property action uses an id from EditWobPropertyId, a label from
 * WorkflowDialogResId, and the group as parent. The lambda never reads its two arguments, so it
 * returns the same structure whatever they are, as a new list on every call.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.PreferencesResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public class ProofWobBridgeModelConfigItem {
	/**
	 * This is the same subgroup item used by ProofDocumentBridgeModelConfigItem. Action ids here
	 * are therefore prefixed exactly like the document view's ids.
	 */
	public static final IConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PROOF_DOC_BRIDGE;

	@ConfigurableUII(view = "ProofWobBridgeModel") public static IConfigurationModel getConfigurationModel() {
		return (mda, kty) -> {
			List<IConfigurableUiItem> infoProperties = new ArrayList<>();
			// The group id is a bare string; only the show action id below combines it with the
			// model id and the ShowGroup name.
			ModelPropertyConfigItem groupWorkflow = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
					"ID_GROUP_WORKFLOW", PreferencesResId.Pref_Workflow, MODEL_ID);
			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
							IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
									"ID_GROUP_WORKFLOW"),
							CommonResourcesResId.ShowGroup, groupWorkflow));

			// Each property action id is the model id plus the workflow property id. Because every
			// action is parented to groupWorkflow, all of them land in that single group.
			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
							IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.Workplan.getPropertyId()),
							WorkflowDialogResId.Workplan, groupWorkflow));

			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
							IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.Status.getPropertyId()),
							WorkflowDialogResId.Status_Document, groupWorkflow));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.SkippedStatuses.getPropertyId()),
					WorkflowDialogResId.SkippedStatuses, groupWorkflow));

			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
							IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.TimePlan.getPropertyId()),
							WorkflowDialogResId.Timeplan, groupWorkflow));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.StartingDate.getPropertyId()),
					WorkflowDialogResId.StartingDate, groupWorkflow));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(MODEL_ID.getId(), EditWobPropertyId.FinishingDate.getPropertyId()),
					WorkflowDialogResId.FinishingDate, groupWorkflow));

			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(
							MODEL_ID.getId(), EditWobPropertyId.AssignmentsGroups.getPropertyId()),
							WorkflowDialogResId.AssignmentsGroups, groupWorkflow));
			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(
							MODEL_ID.getId(), EditWobPropertyId.AssignmentsUsers.getPropertyId()),
							WorkflowDialogResId.AssignmentsUsers, groupWorkflow));
			// The group is added last, after every action that refers to it.
			infoProperties.add(groupWorkflow);

			return infoProperties;
		};
	}
}
