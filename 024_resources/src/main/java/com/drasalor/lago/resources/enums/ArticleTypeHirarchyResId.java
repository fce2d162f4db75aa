/*
 * Holds the texts of block 10. getId joins each constant's @CMText number with the block prefix,
 * and the static block registers the enum with CMResourceMgr on first initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ArticleTypeHirarchyRes.xml", id = 10)
public enum ArticleTypeHirarchyResId implements BlockTextId {

	@CMText(id = 1) Title,
	@CMText(id = 2) Message,
	@CMText(id = 3) NoAtySelected,
	@CMText(id = 4) MultiAtySelected,
	@CMText(id = 5) ArticleTypes;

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

		// 0xA0000 is block 10 shifted left 16, so ArticleTypes (id 5) maps to 0xA0005.
		return 0xa0000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		CMResourceMgr.getInstance().init(ArticleTypeHirarchyResId.class);
	}
}
