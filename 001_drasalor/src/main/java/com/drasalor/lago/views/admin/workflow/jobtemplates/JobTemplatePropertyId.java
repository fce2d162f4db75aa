/*
 * Names each property shown in the job template editor. Each constant carries its label text id
 * and an optional maximum input length. The property id handed to the editor framework is the
 * constant's name.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum JobTemplatePropertyId implements IPropertyId {
	/**
	 * The length is read from AufData.getAufFieldLength for field index 7, so it follows that
	 * field's defined length instead of a literal.
	 */
	NAME(WorkflowAdministrationResId.Name, getDefinedFieldLength(7)),
	JOBS_AFTER_DOC_CREATION(WorkflowAdministrationResId.Opt_jobAfterDocCreate),
	JOBS_EDITABLE_BY_ALL_RECIEVERS(WorkflowAdministrationResId.Opt_jobEditableByAllReceivers),
	JOBS_FOR_EACH_ONLY_ONCE(WorkflowAdministrationResId.Opt_jobForEachOnlyOnce),
	JOBS_FOR_EACH_RECIEVER(WorkflowAdministrationResId.Opt_jobForEachReceiver),
	JOBS_FOR_GROUPS_INSTEAD_THEIR_USERS(WorkflowAdministrationResId.Opt_jobForGroupsInsteadTheirUsers),
	SEND_MAIL(WorkflowAdministrationResId.Opt_sendEmail),
	CREATE_FOR_EQUIVALENT_VARINATS(WorkflowAdministrationResId.Opt_createForEquivalentVariants),
	CONDITION(WorkflowAdministrationResId.Conditions_label),
	RECIPIENTS_USERS(WorkflowAdministrationResId.Recipients_users),
	/**
	 * Each AUTO_COMPLETE_* constant reuses the label of its plain counterpart, so a text id does
	 * not identify one constant.
	 */
	AUTO_COMPLETE_RECIPIENTS_USERS(WorkflowAdministrationResId.Recipients_users),
	RECIPIENTS_WORKGROUPS(WorkflowAdministrationResId.Recipients_workgroups),
	AUTO_COMPLETE_RECIPIENTS_WORKGROUPS(WorkflowAdministrationResId.Recipients_workgroups),
	RECIPIENTS_ROLES(WorkflowAdministrationResId.Recipients_roles),
	AUTO_COMPLETE_RECIPIENTS_ROLES(WorkflowAdministrationResId.Recipients_roles),
	RECIPIENTS_USERS_IN_FIELDS(WorkflowAdministrationResId.Recipients_userinfields),
	RECIPIENTS_WORKGROUPS_IN_FIELDS(WorkflowAdministrationResId.Recipients_workgroupinfields),
	START_IMMEDIATELY(WorkflowAdministrationResId.Startafterjobsent),
	/**
	 * Fixed literal limits are used here: 4 characters for this value and 3 for DURATION.
	 */
	START_WHEN_X_DAYS_LEFT(WorkflowAdministrationResId.StartWhenXDaysLeft1, 4),
	FINISH_UNTIL_STATUS(WorkflowAdministrationResId.FinishUntilStatus),
	DURATION(WorkflowAdministrationResId.Duration, 3),
	COMMENT(WorkflowAdministrationResId.Comment, getDefinedFieldLength(12)),
	DESCRIPTION(WorkflowAdministrationResId.Description, getDefinedFieldLength(8)),
	FORWARD_COMMENT(WorkflowAdministrationResId.ForwardComment),
	AUTO_COMPLETE(WorkflowAdministrationResId.AUTO_COMPLETE);

	public final BlockTextId textId;
	/**
	 * Holds -1 for every constant built with the one-argument constructor, meaning no length was
	 * given.
	 */
	private int maxFieldLength;

	JobTemplatePropertyId(BlockTextId textId) {
		this(textId, -1);
	}

	JobTemplatePropertyId(BlockTextId textId, int maxFieldLength) {
		this.textId = textId;
		this.maxFieldLength = maxFieldLength;
	}

	public BlockTextId getTextId() {
		return textId;
	}

	/**
	 * Returns the constant name, so renaming a constant changes the id that the editor sees.
	 */
	@Override
	public String getPropertyId() {
		return name();
	}

	public int getMaximalFieldLength() {
		return maxFieldLength;
	}

	/**
	 * Called while the enum constants are being built. This works because it only reads AufData
	 * and touches no static field of this enum.
	 */
	private static int getDefinedFieldLength(int aufFieldIdx) {
		return AufData.getAufFieldLength(aufFieldIdx);
	}
}
