/*
 * Lists 103 texts of resource block 705, with ids 1 to 103 in declaration order, backed by the XML
 * file named in the annotation. Java creates all constants before it runs the static block, which
 * then gives the enum class to CMResourceMgr. getId reads each constant's @CMText id by reflection
 * and combines it with the block number, so keys do not depend on declaration order.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id here is the block number that getId repeats as a literal, so both must change together,
 * or keys would carry a different block than the annotation.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/WorkflowAdministrationRes.xml", id = 705)
public enum WorkflowAdministrationResId implements BlockTextId {
	/**
	 * Text ids must stay unique in this enum, because two constants sharing one would get the same
	 * key from getId.
	 */
	@CMText(id = 1)
	New_status,
	@CMText(id = 2)
	Rolebased,
	@CMText(id = 3)
	StartWhenXDaysLeft1,
	@CMText(id = 4)
	Option_no_masterplan,
	@CMText(id = 5)
	Opt_jobEditableByAllReceivers,
	@CMText(id = 6)
	StartWhenXDaysLeft2,
	@CMText(id = 7)
	Assigned_user,
	@CMText(id = 8)
	Detailplan,
	@CMText(id = 9)
	DefaultRolesFolderNodeN,
	@CMText(id = 10)
	Obj_prefetchjob,
	@CMText(id = 11)
	Assigned_workgroups,
	@CMText(id = 12)
	Description,
	@CMText(id = 13)
	Obj_workplan,
	@CMText(id = 14)
	Recipients_workgroups,
	@CMText(id = 15)
	Tab_general,
	@CMText(id = 16)
	Unassigned_rights,
	@CMText(id = 17)
	New_timeplan,
	@CMText(id = 18)
	Obj_status,
	@CMText(id = 19)
	Masterplan,
	@CMText(id = 20)
	Unassigned_user,
	@CMText(id = 21)
	Opt_jobForGroupsInsteadTheirUsers,
	@CMText(id = 22)
	Assigned_cluster,
	@CMText(id = 23)
	Assigned_rights,
	@CMText(id = 24)
	Opt_sendEmail,
	@CMText(id = 25)
	Prefetch_vgb,
	@CMText(id = 26)
	Assigned_roles,
	@CMText(id = 27)
	Tab_scheduling,
	@CMText(id = 28)
	Unassigned_workgroups,
	@CMText(id = 29)
	Option_generalplan,
	@CMText(id = 30)
	Opt_jobForEachOnlyOnce,
	@CMText(id = 31)
	ReorderStaQuestion,
	@CMText(id = 32)
	Option_documentplan,
	@CMText(id = 33)
	Unassigned_fields,
	@CMText(id = 34)
	Unassigned_roles,
	@CMText(id = 35)
	Tab_cluster,
	@CMText(id = 36)
	Prefetch_doc,
	@CMText(id = 37)
	Opt_jobAfterDocCreate,
	@CMText(id = 38)
	Startdate,
	@CMText(id = 39)
	Startafterjobsent,
	@CMText(id = 40)
	FinishUntilStatusNone,
	@CMText(id = 41)
	Colorchoose,
	@CMText(id = 42)
	New_workplan,
	@CMText(id = 43)
	WorkplanIsInUse,
	@CMText(id = 44)
	PermissionDeniedInfo,
	@CMText(id = 45)
	DefaultRolesFolderNode0,
	@CMText(id = 46)
	Prefetch_hires,
	@CMText(id = 47)
	Comment,
	@CMText(id = 48)
	ForwardComment,
	@CMText(id = 49)
	Prefetch_time,
	@CMText(id = 50)
	Tab_rights,
	@CMText(id = 51)
	FinishUntilStatus,
	@CMText(id = 52)
	Node_alltimplans,
	@CMText(id = 53)
	Unassigned_autojobs,
	@CMText(id = 54)
	Recipients_mandatory,
	@CMText(id = 55)
	Prefetch_destination,
	@CMText(id = 56)
	Option_elementplan,
	@CMText(id = 57)
	Recipients_userinfields,
	@CMText(id = 58)
	Milestone,
	@CMText(id = 59)
	Recipients_roles,
	@CMText(id = 60)
	Recipients_workgroupinfields,
	@CMText(id = 61)
	Title,
	@CMText(id = 62)
	CopySta2AbpQuestion,
	@CMText(id = 63)
	Recipients,
	@CMText(id = 64)
	Unassigned_cluster,
	@CMText(id = 65)
	Prefetch_fpo,
	@CMText(id = 66)
	Opt_jobForEachReceiver,
	@CMText(id = 67)
	Name,
	@CMText(id = 68)
	Duedate,
	@CMText(id = 69)
	New_prefetchjob,
	@CMText(id = 70)
	Recipients_users,
	@CMText(id = 71)
	PrefetchJobs,
	@CMText(id = 72)
	Obj_timeplan,
	@CMText(id = 73)
	PlanWobType,
	@CMText(id = 74)
	Assigned_fields,
	@CMText(id = 75)
	Minutes,
	@CMText(id = 76)
	Obj_templatejob,
	@CMText(id = 77)
	Node_alljobautomatjobs,
	@CMText(id = 78)
	Tab_jobinfo,
	@CMText(id = 79)
	Option_assetplan,
	@CMText(id = 80)
	Prefetch_snapshot,
	@CMText(id = 81)
	Rolebased_rolemissing,
	@CMText(id = 82)
	Duration,
	@CMText(id = 83)
	Tab_autojobs,
	@CMText(id = 84)
	Prefetch_preview,
	@CMText(id = 85)
	Color,
	@CMText(id = 86)
	New_templatejob,
	@CMText(id = 87)
	Node_allstatuus,
	@CMText(id = 88)
	Prefetch_docPreview,
	@CMText(id = 89)
	Tab_roles,
	@CMText(id = 90)
	Assigned_autojobs,
	@CMText(id = 91)
	Prefetch_proof,
	@CMText(id = 92)
	Prefetch_aux,
	@CMText(id = 93)
	Do_not_use_workplan,
	@CMText(id = 94)
	Node_alljobtemplate,
	@CMText(id = 95)
	Conditions_label,
	@CMText(id = 96)
	Condition_NONE,
	@CMText(id = 97)
	Condition_DOCUMENT_CHANGE,
	@CMText(id = 98)
	Opt_createForEquivalentVariants,
	@CMText(id = 99)
	DeleteQuestion,
	@CMText(id = 100)
	Prefetch_TargetLocation,
	@CMText(id = 101)
	Prefetch_DocumentTypes,
	@CMText(id = 102)
	SetOverdueJobsToDone,
	/**
	 * The last id is 103. Any new constant needs an id not used above; its position in the list
	 * does not affect its key.
	 */
	@CMText(id = 103)
	AUTO_COMPLETE;

	static {
		// Runs once, when the enum class is first initialized, after every constant exists.
		CMResourceMgr.getInstance().init(WorkflowAdministrationResId.class);
	}

	/**
	 * returns the ID (instead of ordinal())
	 */
	@Override
	public int getId() {
		try {
			// getField resolves the constant's public field by name() and reads its annotation; a
			// missing field throws NoSuchFieldException, which is caught below.
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// Shift binds tighter than & and & tighter than |, so this is 705 << 16 | (id &
			// 0xFFFF); for AUTO_COMPLETE, 46202880 + 103 = 46202983.
			return 705 << 16 | ta.id() & 0xFFFF;
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// Fallback after a logged reflection error: only the block part, 46202880, with text id
		// zero.
		return 705 << 16;
	}

}
