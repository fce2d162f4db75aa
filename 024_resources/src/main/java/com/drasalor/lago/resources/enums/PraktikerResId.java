/*
 * Lists seventeen text keys of resource block 187 and packs each one into an int from the block
 * number and the constant's @CMText number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/PraktikerRes.xml", id=187)
public enum PraktikerResId implements BlockTextId {
	
	@CMText(id=1)
	ApproveCatalogAction_Text,

	@CMText(id=2)
	ApproveCatalogAction_Tooltip,

	/**
	 * Text number 3 is skipped, so from here on each text number is two more than the constant's
	 * ordinal, ending with ordinal 16 and text number 18.
	 */
	@CMText(id=4)
	ApproveCatalogTask_NotInWork,

	@CMText(id=5)
	ApproveCatalogTask_Message,

	@CMText(id=6)
	ApproveCatStep_LOAD_DOCUMENTS,

	@CMText(id=7)
	ApproveCatStep_APPROVE_DOCUMENTS,

	@CMText(id=8)
	ApproveCatStep_SET_DOCUMENT_STATUS,

	@CMText(id=9)
	ApproveCatalogError_NONE,

	@CMText(id=10)
	ApproveCatalogError_NotApproved,

	@CMText(id=11)
	ApproveCatalogError_INCORRECT_STATUS,

	@CMText(id=12)
	ApproveCatalogError_DOCUMENTS_LOCKED,

	@CMText(id=13)
	ApproveCatalogError_NO_DOCUMENTS,

	@CMText(id=14)
	ApproveCatalogError_LAST_STATUS,

	@CMText(id=15)
	ApproveCatalogError_DOCUMENTS_CREATED,

	@CMText(id=16)
	ApproveCatalogError_DOCUMENTS_DELETED,

	@CMText(id=17)
	NO_DOCS_SELECTED,

	@CMText(id=18)
	ROUGHPRINT_PAGES_NOT_CONTIGUOUS;

	static {
		// Runs when the enum class is first initialized, after all seventeen constants exist.
		CMResourceMgr.getInstance().init(PraktikerResId.class);
	}

	public int getId() {
		int lo = 0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// These errors are logged rather than propagated, so getId never throws either of
			// these two exceptions.
			Logger.APPLICATION.log(e);
		}
		// ROUGHPRINT_PAGES_NOT_CONTIGUOUS, text number 18, gives (187<<16)|18 = 0xBB0012 =
		// 12255250.
		return (0xbb<<16) | (lo&0xffff);
	}

}
