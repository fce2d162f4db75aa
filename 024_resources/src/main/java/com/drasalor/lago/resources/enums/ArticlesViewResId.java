/*
 * Names the texts of block 13 and derives each numeric id in getId from the block prefix and the
 * constant's @CMText number. The static block passes the class to CMResourceMgr when it is
 * initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ArticlesViewRes.xml", id = 13)
public enum ArticlesViewResId implements BlockTextId {

	@CMText(id = 1) ViewTitle,
	@CMText(id = 2) Searching,
	@CMText(id = 3) NoArticles,
	@CMText(id = 4) ArticlesFound,
	@CMText(id = 5) InvalidArticlesWereNotCopied,
	@CMText(id = 6) SortAssetAssignmentsDlgTitle,
	@CMText(id = 7) SortAssetAssignmentsDlgDesc,
	@CMText(id = 8) SortAssignedPropertiesWillBeSaved;


	/**
	 * getId - liefert eindeutige Id einer Resourceneteige
	 * 
	 * @return id
	 */
	@Override
	public int getId() {
		int lid = 0;

		try {
			CMText ta = (getClass().getField(name())).getAnnotation(CMText.class);
			lid = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// After the exception is logged, lid is still 0, and the method returns 0xD0000.
			Logger.APPLICATION.log(e);
		}

		// 0xD0000 = 13 << 16, so SortAssignedPropertiesWillBeSaved (id 8) gives 0xD0008.
		return 0xd0000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		CMResourceMgr.getInstance().init(ArticlesViewResId.class);
	}
}
