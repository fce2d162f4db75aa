/*
 * Names the texts of resource block 293 as enum constants and packs each one's @CMText id with the
 * block id into an int key. The static block registers the enum with CMResourceMgr during class
 * initialization. Because the ids are sparse, a constant's key can only be obtained through getId.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 293, path = "/com/drasalor/lago/resources/xml/AutoJobTypeEnumRes.xml")
public enum AutoJobTypeEnumResId implements BlockTextId {
	/**
	 * Text ids start at 2 and skip 7, 19 and 30, so neither ordinal() nor a constant's position
	 * predicts its id.
	 */
	@CMText(id = 2)
	AUTOJOBTYPE_PAGERANGE, @CMText(id = 3)
	AUTOJOBTYPE_ELEMENT, @CMText(id = 4)
	AUTOJOBTYPE_TEXT, @CMText(id = 5)
	AUTOJOBTYPE_STRIPTMP, @CMText(id = 6)
	AUTOJOBTYPE_IMGLIST, @CMText(id = 8)
	AUTOJOBTYPE_RAWPROOF, @CMText(id = 9)
	AUTOJOBTYPE_EPIC, @CMText(id = 10)
	AUTOJOBTYPE_SQUINCH, @CMText(id = 11)
	AUTOJOBTYPE_DOCPDF, @CMText(id = 12)
	AUTOJOBTYPE_DOCPREVIEW, @CMText(id = 13)
	AUTOJOBTYPE_DOC_VARS_REPORT, @CMText(id = 14)
	AUTOJOBTYPE_PDF_FOR_CAT_VAR, @CMText(id = 15)
	AUTOJOBTYPE_DOCPOSTSCRIPT, @CMText(id = 16)
	AUTOJOBTYPE_DOC_CORRECTION, @CMText(id = 17)
	AUTOJOBTYPE_DOC_CERTIFIED, @CMText(id = 18)
	AUTOJOBTYPE_JOB_INTO_ONE_PDF, @CMText(id = 20)
	AUTOJOBTYPE_PAGE_NG, @CMText(id = 21)
	AUTOJOBTYPE_REFRESH_LAYOUT_DOC, @CMText(id = 22)
	AUTOJOBTYPE_EXPORT_LAYOUT_DOCUMENT, @CMText(id = 23)
	AUTOJOBTYPE_REFRESH_LAYOUT_AND_PREVIEW, @CMText(id = 24)
	AUTOJOBTYPE_EXPORT_OFFLINE_XT_DOCUMENT, @CMText(id = 25)
	AUTOJOBTYPE_IMPORT_OFFLINE_XT_DOCUMENT, @CMText(id = 26)
	AUTOJOBTYPE_CERTIFIED_PDF_PREVIEW, @CMText(id = 27)
	AUTOJOBTYPE_LAGO_MOBILE_DOC_EXPORT, @CMText(id = 28)
	AUTOJOBTYPE_IMPORT_IMAGE_DOCUMENT, @CMText(id = 29)
	AUTOJOBTYPE_EXPORT_IMAGE_DOCUMENT, @CMText(id = 31)
	AUTOJOBTYPE_MOBILE_SHOP_EXPORT, @CMText(id = 32)
	AUTOJOB_IMAGE_RESAMPLING,
	/**
	 * From here the ids jump into the range 10004 to 10017. These still fit in 16 bits, so the
	 * 0xFFFF mask leaves them unchanged.
	 */
	@CMText(id = 10004)
	AUTOJOBTYPE_DTS_PAGE_EXPORT,
	@CMText(id = 10005)
	AUTOJOBTYPE_PLANNING_PROOF,
	@CMText(id = 10006)
	AUTOJOB_VARIANT_PDF_ARCHIVE,
	@CMText(id = 10007)
	AUTOJOB_SUBMIT_TRANSFERJOB,
	@CMText(id = 10008)
	AUTOJOB_COLLECT_FOR_OUTPUT,
	@CMText(id = 10009)
	AUTOJOB_DOC_CERTIFIED_PLANNING,
	@CMText(id = 10010)
	AUTOJOB_GENERATE_LINKS,
	@CMText(id = 10011)
	AUTOJOB_ARCHIVE_PROJECT,
	@CMText(id = 10012)
	AUTOJOB_EXPORT_FOR_CX_E_PAPER,
	@CMText(id = 10013)
	AUTOJOB_AUTO_POPULATION,
	@CMText(id = 10014)
	AUTOJOB_STUB_DOCTEMPLATE, @CMText(id = 10015)
	AUTOJOB_PROJECTS_PDF,@CMText(id = 10016)
	AUTOJOB_EXPORT_HISTORY_REPORT,@CMText(id = 10017)
	AUTOJOB_GENERATE_POS_CONTENT
	;

	static {
		CMResourceMgr.getInstance().init(AutoJobTypeEnumResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText t = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			// For AUTOJOB_GENERATE_POS_CONTENT, 293 << 16 = 19,202,048, plus 10017 gives
			// 19,212,065.
			id = t.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// A failed lookup is only logged and id stays 0. The key then falls back to
			// 19,202,048, which no constant here has because the lowest text id is 2.
			Logger.APPLICATION.log(e);
		}
		// resource block id in the high word, text id in the low word
		return (293 << 16) | (id & 0xFFFF);
	}
}
