/*
 * Lists seventeen text keys of resource block 186, with @CMText numbers 1 to 17 and no gaps, and
 * packs each one into an int key.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block number 186 is the value 0xba that getId shifts left by 16.
 */
@CMResource(path="/com/drasalor/lago/resources/xml/PopupsRes.xml", id=186)
public enum PopupsResId implements BlockTextId {
	
	@CMText(id=1)
	Nosection,

	@CMText(id=2)
	Noworkplan,

	@CMText(id=3)
	Notimeplan,

	@CMText(id=4)
	Nogrid,

	@CMText(id=5)
	Nopagelayout,

	@CMText(id=6)
	Nosize,

	@CMText(id=7)
	CopyModeLabel,

	@CMText(id=8)
	CopyModeStraight,

	@CMText(id=9)
	CopyModeDuplicate,

	@CMText(id=10)
	StatusPopup_MileStoneMarker,

	@CMText(id=11)
	Nouser,

	@CMText(id=12)
	CopyModeStraightPreferred,

	@CMText(id=13)
	CopyModeDuplicateMsg,

	@CMText(id=14)
	CopyModeStraightMsg,

	@CMText(id=15)
	CopyModeStraightPreferredMsg,

	@CMText(id=16)
	CopyModeStraightPreferredDuplicate,

	@CMText(id=17)
	CopyModeStraightPreferredDuplicateMsg;

	static {
		CMResourceMgr.getInstance().init(PopupsResId.class);
	}

	public int getId() {
		int lo = 0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		return (0xba<<16) | (lo&0xffff);
	}

}
