/*
 * Defines keyword controller and dialog texts of block 145 as constants with @CMText ids 1 to 24.
 * getId turns each into one integer with the block number in bits 16 to 23. CMResourceMgr receives
 * the enum class once class initialization has created the constants.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/KeywordRes.xml", id = 145)
public enum KeywordResId implements BlockTextId {

	/**
	 * Ids must stay distinct within this block, because getId packs only the block number and this
	 * value. Two constants sharing an id would yield the same integer.
	 */
	@CMText(id=1) KeywordController_errorDeleteFKeywordsFailed,
	@CMText(id=2) KeywordController_errorCreteKeywordFailed,
	@CMText(id=3) KeywordController_listEntryCommonKeywords,
	@CMText(id=4) KeywordController_notUniqueError,	
	@CMText(id=5) KeywordDialog_errorKeyWordMayNotBeEmpty,
	@CMText(id=6) KeywordDialog_errorKeywordAlreadyExists,
	@CMText(id=7) KeywordDialog_errorKeywordToLong,
	@CMText(id=8) KeywordDialog_newDialogTitle,
	@CMText(id=9) KeywordDialog_deleteDialogTitle,
	@CMText(id=10) KeywordDialog_confirmDeleteDialogMsg,
	@CMText(id=11) KeywordDialog_dialogMsg,
	@CMText(id=12) KeywordDialog_dialogTitle,
	@CMText(id=13) KeywordDialog_catalogTypelabel,
	@CMText(id=14) KeywordDialog_keywordListLabel,
	@CMText(id=15) KeywordDialog_selectedKeywordsListLabel,
	@CMText(id=16) KeywordDialog_newKeywordButton,
	@CMText(id=17) KeywordDialog_deleteKeywordsButton,
	@CMText(id=18) KeywordDlg_mediatypelabel,
	@CMText(id=19) KeywordDialog_editDialogTitle,
	@CMText(id=20) KeywordDialog_editKeywordButton,
	@CMText(id=21) KeywordController_errorEditKeywordFailed,
	@CMText(id=22) APPLY_TO_ALL,
	@CMText(id=23) DeleteKewordQuestionSimple,
	@CMText(id=24) DeleteKewordQuestionExtended,
	;


	
	static {
		CMResourceMgr.getInstance().init(KeywordResId.class);
	}


	@Override
	public int getId() {
		int lo = 0;
		try {
			// getClass() on a constant without its own body is this enum class, so getField finds
			// the matching public static field.
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The exception is logged, and execution continues with lo still 0.
			Logger.APPLICATION.log(e);
		}
		// For DeleteKewordQuestionExtended (id 24): 145 << 16 = 9502720, OR 24 = 9502744.
		return ((145 & 0xFF) << 16) | (lo & 0xFFFF);
	}
	
}
