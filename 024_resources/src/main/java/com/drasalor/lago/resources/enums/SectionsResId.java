/*
 * Maps the section-management texts to int resource ids in block 228. getId reads each constant's
 * @CMText id through reflection and puts the block in the high word. The static block registers
 * the enum class with CMResourceMgr at class initialization, after all constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block id 228 reappears as the literal 0xE40000 in getId, so both places must hold the same
 * block.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SectionsRes.xml", id = 228)
public enum SectionsResId implements BlockTextId {

	@CMText(id=1)
	ManageSections_DlgTitle,
	@CMText(id=2)
	ManageSections_DlgMsg,
	@CMText(id=3)
	Manage_SectionLoad_Err,
	@CMText(id=4)
	ManageSections_BtnCreate,
	@CMText(id=5)
	ManageSections_BtnRename,
	@CMText(id=6)
	ManageSections_BtnDelete,
	@CMText(id=7)
	ManageSections_BtnUp,
	@CMText(id=8)
	ManageSections_BtnTop,
	@CMText(id=9)
	ManageSections_BtnDown,
	@CMText(id=10)
	ManageSections_BtnBottom,
	/**
	 * Ids 11 to 17 are skipped, so ManageSections_SectionInUse has ordinal 10 but id 18. From here
	 * each id is its ordinal plus eight.
	 */
	@CMText(id=18)
	ManageSections_SectionInUse,
	@CMText(id=19)
	ManageSections_DelConfirm,
	@CMText(id=20)
	ManageSections_Error_Loading,
	@CMText(id=21)
	ManageSections_ErrorCheckPrecondition,
	@CMText(id=22)
	ManageSections_ErrorCreateSectionFailed,
	@CMText(id=23)
	ManageSections_ErrorEditSectionFailed,
	@CMText(id=24)
	ManageSections_ErrorDeleteSectionFailed,
	@CMText(id=25)
	ManageSections_ErrorReorderSectionsFailed,
	@CMText(id=26)
	ManageSections_NewSection_DlgTitle,
	@CMText(id=27)
	ManageSections_NewSection_DlgMsg,
	@CMText(id=28)
	ManageSections_EditSection_DlgTitle,
	@CMText(id=29)
	ManageSections_EditSection_DlgMsg,
	@CMText(id=30)
	ManageSections_Cattype_Label,
	@CMText(id=31)
	ManageSections_Season_Label,
	@CMText(id=32)
	ManageSections_Catalog_Label,
	@CMText(id=33)
	ManageSections_Sections_Label,
	@CMText(id=34)
	ManageSections_AllSeasons,
	@CMText(id=35)
	ManageSections_NameNotUnique,
	@CMText(id=36)
	ManageSections_Name_Label,
	@CMText(id=37)
	ManageSections_Color_Label,
	@CMText(id=38)
	EditSection_ChooseColor,

	/**
	 * Ends the 31 constants, whose ids are 1 to 10 and 18 to 38.
	 */
	;

	static {
		CMResourceMgr.getInstance().init(SectionsResId.class);
	}

	/**
	 * Example: ManageSections_SectionInUse has text id 18, so getId returns 0xE40000 | 0x12 =
	 * 0xE40012. The ordinal would give 0xE4000A.
	 */
	@Override
	public int getId() {
		// Stays 0 when the lookup throws, so the result falls back to 0xE40000.
		int lo = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The exception is logged and not rethrown, so callers get the block value and no
			// error.
			Logger.APPLICATION.log(e);
		}
		// resource block (228) in the high word, text id in the low word
		return 0xE40000 | (lo & 0xFFFF);
	}
}
