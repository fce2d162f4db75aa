/*
 * Declares the two text keys of resource block 710 and packs each one into an int key.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block 710 sits outside the 18x range of the neighbouring enums; getId uses the matching prefix
 * 0x2c6.
 */
@CMResource(path="/com/drasalor/lago/resources/xml/PlacementRulesListRes.xml", id=710)
public enum PlacementRulesListResId implements BlockTextId {
	
	@CMText(id=1)
	ColumnRuleName,

	@CMText(id=2)
	ColumnInUse;

	static {
		CMResourceMgr.getInstance().init(PlacementRulesListResId.class);
	}

	public int getId() {
		int lo = 0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 0x2c6 is 710, so ColumnInUse (text number 2) gives 0x2C60002, or 46530562.
		return (0x2c6<<16) | (lo&0xffff);
	}

}
