/*
 * Names the texts of block 564 and gives each a numeric id in getId by ORing its @CMText number
 * onto the block number shifted left 16 bits. CMResourceMgr receives the class in the static
 * block.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ArticleSortingRes.xml", id = 564)
public enum ArticleSortingResId implements BlockTextId {

	@CMText(id = 1) ArticleSortingAlreadyExists,
	@CMText(id = 2) ArticleSortNumberAlreadyExists,
	@CMText(id = 3) ArticleSortingFailed,
	@CMText(id = 4) ArticleSortingTaskName,
	@CMText(id = 5) ArticleReclassifyingTaskName,
	@CMText(id = 6) ArticleSortingRemoveSubTaskName,
	@CMText(id = 7) ArticleSortingImplSubTaskName,
	@CMText(id = 8) ArticleSortingPrepareSubTaskName;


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

		// 564 is 0x234, so the prefix is 0x2340000 and ArticleSortingPrepareSubTaskName (id 8)
		// yields 0x2340008. A failed lookup returns 0x2340000.
		return 0x2340000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		// This runs once during class initialization, after all constants exist, so the first use
		// of any constant triggers the registration.
		CMResourceMgr.getInstance().init(ArticleSortingResId.class);
	}
}
