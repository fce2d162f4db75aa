/*
 * Lists 24 texts of resource block 278, with ids 1 to 24 in declaration order, read from the
 * annotated XML file. The enum class goes to CMResourceMgr during class initialization, and getId
 * derives each int key from the block number and the constant's @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/WorkflowDialogRes.xml", id = 278)
public enum WorkflowDialogResId implements BlockTextId {
	@CMText(id = 1)
	WarningSyncStatusLeap_Document,
	@CMText(id = 2)
	WarningSyncStatusLeap_Object,
	@CMText(id = 3)
	WarningSyncStatusLeap_Element,
	@CMText(id = 4)
	AbstractWobEditorDataController_StartOrFinishingDateNotSet,
	@CMText(id = 5)
	ErrorMileStoneSelected_Document,
	@CMText(id = 6)
	ErrorMileStoneSelected_Element,
	@CMText(id = 7)
	Validator_catalogvariant_invalid,
	@CMText(id = 8)
	ErrorStatusMissing_Document,
	@CMText(id = 9)
	ErrorStatusMissing_Element,
	@CMText(id = 10)
	Status_Document,
	@CMText(id = 11)
	Status_Element,
	@CMText(id = 12)
	Workplan,
	@CMText(id = 13)
	Timeplan,
	@CMText(id = 14)
	StartingDate,
	@CMText(id = 15)
	FinishingDate,
	@CMText(id = 16)
	Assignments,
	@CMText(id = 17)
	AssignmentsGroups,
	@CMText(id = 18)
	AssignmentsUsers,
	@CMText(id = 19)
	CheckPendingJobsNoJobs,
	@CMText(id = 20)
	CheckPendingJobsFailed,
	@CMText(id = 21)
	Status_Asset,
	@CMText(id = 22)
	ErrorStatusMissing_Asset,
	@CMText(id = 23)
	ErrorMileStoneSelected_Asset,
	/**
	 * SkippedStatuses, with id 24, maps to 278 << 16 | 24 = 18219032.
	 */
	@CMText(id = 24)
	SkippedStatuses;

	static {
		CMResourceMgr.getInstance().init(WorkflowDialogResId.class);
	}

	/**
	 * returns the ID (instead of ordinal())
	 */
	@Override
	public int getId() {
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// The 0xFFFF mask limits the text id to 16 bits; an id of 65536 or more would wrap
			// into that range and could collide with a lower one.
			return 278 << 16 | ta.id() & 0xFFFF;
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// Logged reflection errors end here, with text id zero.
		return 278 << 16;
	}

}
