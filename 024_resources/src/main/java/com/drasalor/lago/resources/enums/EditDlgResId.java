/*
 * Declares the text keys of resource block 11234 and registers the enum with CMResourceMgr when
 * the class is initialized. Each key maps to an int: its @CMText id is read through reflection and
 * packed under the block id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id here and the literal 11234 shifted in getId are two separate copies; they must stay equal
 * for packed ids to name this block.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/EditDlgRes.xml", id = 11234)
public enum EditDlgResId implements BlockTextId {

	@CMText( id = 1 )
	CbCanEditJob,
	@CMText( id = 2 )
	CbCombineWorkgroups,
	@CMText( id = 3 )
	CbCreateACopy,
	@CMText( id = 4 )
	CbGenerateOneJobPerUser,
	@CMText( id = 5 )
	CbSendMail,
	@CMText( id = 6 )
	CbSubmiteJob,
	@CMText( id = 7 )
	ErrorBadEnddate,
	@CMText( id = 8 )
	ErrorNoRecipients,
	@CMText( id = 9 )
	ErrorNoTitle,
	@CMText( id = 10 )
	ForwardComment,
	@CMText( id = 11 )
	ForwardFrom,
	@CMText( id = 12 )
	ForwardSetToDone,
	@CMText( id = 13 )
	Image,
	@CMText( id = 14 )
	LabelAllowedFrom,
	@CMText( id = 15 )
	LabelAttachments,
	@CMText( id = 16 )
	LabelAutom,
	@CMText( id = 17 )
	LabelComment,
	@CMText( id = 18 )
	LabelCreatedOn,
	@CMText( id = 19 )
	LabelDescription,
	@CMText( id = 20 )
	LabelDirectly,
	@CMText( id = 21 )
	LabelDueAt,
	@CMText( id = 22 )
	LabelDueDate,
	@CMText( id = 23 )
	LabelDuration,
	@CMText( id = 24 )
	LabelForwardedComments,
	@CMText( id = 25 )
	LabelInWorkBy,
	@CMText( id = 26 )
	LabelSetManually,
	@CMText( id = 27 )
	LabelStartDate,
	@CMText( id = 28 )
	LabelStatus,
	@CMText( id = 29 )
	LabelTitle,
	@CMText( id = 30 )
	LabelTo,
	@CMText( id = 31 )
	LabelWorkingDays,
	@CMText( id = 32 )
	NoDocument,
	@CMText( id = 33 )
	NoImage,
	/**
	 * Ids run from 1 to 33 in declaration order. getId reads the annotation, not the ordinal, so
	 * reordering constants keeps their values, while renumbering one changes it.
	 */
	;

	static {
		CMResourceMgr.getInstance().init(EditDlgResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		return (11234 << 16) | (id & 0xFFFF);
	}
}
