/*
 * Holds the single text of block 2000. getId ORs its @CMText number onto the block number shifted
 * left 16 bits, and the static block registers the enum with CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ArticlesSearchRes.xml", id = 2000)
public enum ArticlesSearchResId implements BlockTextId {

	@CMText(id = 1) Article_Search_Node_Text;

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

		// 2000 is 0x7D0, so the prefix is 0x7D00000 and Article_Search_Node_Text (id 1) maps to
		// 0x7D00001.
		return 0x7d00000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		CMResourceMgr.getInstance().init(ArticlesSearchResId.class);
	}
}
