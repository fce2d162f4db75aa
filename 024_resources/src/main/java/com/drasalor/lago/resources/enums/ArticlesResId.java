/*
 * Covers six texts of block 12. getId builds each numeric id from the block prefix and the
 * constant's @CMText number, and the static block registers the enum with CMResourceMgr at class
 * initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ArticlesRes.xml", id = 12)
public enum ArticlesResId implements BlockTextId {

	@CMText(id = 1) Active,
	@CMText(id = 2) MarkedForDeletion,
	@CMText(id = 3) ArticleNumber,
	@CMText(id = 4) OrderNumber,
	@CMText(id = 5) DeleteArticleDespiteGlobalRefs,
	@CMText(id = 6) AllArticles;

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
			Logger.APPLICATION.log(e);
		}

		// 0xC0000 = 12 << 16, so AllArticles (id 6) gives 0xC0006.
		return 0xc0000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		CMResourceMgr.getInstance().init(ArticlesResId.class);
	}
}
