/*
 * Declares the texts of this job list block as enum constants tagged with @CMText ids 1 to 55.
 * Each text becomes an integer id that carries the block number 138 in its upper part. Java builds
 * the constants during class initialization, and then the static block passes the class to
 * CMResourceMgr. After that, getId works on any constant purely by reflection on that constant's
 * own field.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/JobsListRes.xml", id = 138)
public enum JobsListResId implements BlockTextId {

	/**
	 * The ids happen to run 1 to 55 in declaration order, but getId reads the annotation value and
	 * not ordinal(). Reordering constants therefore keeps their ids, while editing an annotation
	 * changes the id that callers see.
	 */
	@CMText(id=1) WorkflowJobKey,
	@CMText(id=2) WorkflowJobName,
	@CMText(id=3) Job_object_type,
	@CMText(id=4) Job_object_desc,
	@CMText(id=5) WorkflowJobState,
	@CMText(id=6) WorkflowJobSubmitter,
	@CMText(id=7) WorkflowJobDoneName,
	@CMText(id=8) WorkflowJobDateCreated,
	@CMText(id=9) WorkflowJobDateTo,
	@CMText(id=10) WorkflowJobDoneDate,
	@CMText(id=11) WorkflowJobInfo,
	@CMText(id=12) WorkflowJobComment,
	@CMText(id=13) WorkflowJobReceiver,
	@CMText(id=14) WorkflowJobAttachments,
	@CMText(id=15) WorkflowJobCatalogName,
	@CMText(id=16) WorkflowJobDocPages,
	@CMText(id=17) WorkflowJobDocStatus,
	@CMText(id=18) DocField,
	@CMText(id=19) ElementField,
	@CMText(id=20) PageField,
	@CMText(id=21) Docfield1,
	@CMText(id=22) Docfield2,
	@CMText(id=23) Docfield3,
	@CMText(id=24) Docfield4,
	@CMText(id=25) Docfield5,
	@CMText(id=26) Docfield6,
	@CMText(id=27) Docfield7,
	@CMText(id=28) Docfield8,
	@CMText(id=29) Docfield9,
	@CMText(id=30) Docfield10,
	@CMText(id=31) WorkflowJobDocAbp,
	@CMText(id=32) WorkflowJobDocPagina,
	@CMText(id=33) WorkflowJobDateStart,
	@CMText(id=34) WorkflowJobDuration,
	@CMText(id=35) Pagefield1,
	@CMText(id=36) Pagefield2,
	@CMText(id=37) Pagefield3,
	@CMText(id=38) Pagefield4,
	@CMText(id=39) Pagefield5,
	@CMText(id=40) ContentObjectTypeDocument,
	@CMText(id=41) ContentObjectTypeElement,
	@CMText(id=42) ContentObjectTypeImage,
	@CMText(id=43) WorkflowJobDocFollowState,
	@CMText(id=44) WorkflowJobDocVariant,
	@CMText(id=45) ElementPositionNumber,
	@CMText(id=46) ElementType,
	@CMText(id=47) TextForEmptyDisplay,
	@CMText(id=48) Job_object_name,
	@CMText(id=49) Attachment,
	@CMText(id=50) MainTab,
	@CMText(id=51) DatesTab,
	@CMText(id=52) DescTab,
	@CMText(id=53) CommentTab,
	@CMText(id=54) JobStateFilterToggle_tooltip,
	@CMText(id=55) VariantGroupInfo,
	;
	

	static {
		// Runs after all constants are constructed, because Java initializes enum constant fields
		// before the later static initializer in textual order.
		CMResourceMgr.getInstance().init(JobsListResId.class);
	}


	@Override
	public int getId() {
		// Stays 0 if the reflective lookup throws. The result then holds only the block part with
		// text id 0, and the exception is just logged.
		int lo = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// For VariantGroupInfo (id 55): 138 << 16 = 9043968, OR 55 = 9044023. The masks limit the
		// block part to 8 bits and the text part to 16 bits.
		return ((138 & 0xFF) << 16) | (lo & 0xFFFF);
	}

}
