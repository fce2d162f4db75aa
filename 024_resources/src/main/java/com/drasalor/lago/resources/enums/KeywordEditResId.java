/*
 * Maps keyword edit dialog texts of block 144 to packed integer ids. The class registers with
 * CMResourceMgr on initialization, and getId reads each constant's @CMText id by reflection to
 * combine it with the block number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/KeywordEditRes.xml", id = 144)
public enum KeywordEditResId implements BlockTextId {

	@CMText(id=1) KeywordTableConfigurator_keywordName,
	@CMText(id=2) KeywordTableConfigurator_language,
	@CMText(id=3) KeywordEditDlg_EmptyKeywordNameError,
	@CMText(id=4) KeywordEditDlg_keywordTooLong,
	@CMText(id=5) KeywordEditDlg_BtnAll,
	@CMText(id=6) KeywordEditDlg_BtnAllTooltip,
	@CMText(id=7) KeywordEditDlg_BtnSave,
	;

	
	static {
		CMResourceMgr.getInstance().init(KeywordEditResId.class);
	}


	@Override
	public int getId() {
		int lo = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// For KeywordEditDlg_BtnSave (id 7): 144 << 16 = 9437184, OR 7 = 9437191.
		return ((144 & 0xFF) << 16) | (lo & 0xFFFF);
	}
	
}
