/*
 * Packs the two texts of resource block 14 into int keys. Each key is the block id shifted left 16
 * bits, combined with the constant's @CMText id read by reflection.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 14, path = "/com/drasalor/lago/resources/xml/AssignAutomatjobsettingRes.xml")
public enum AssignAutomatjobsettingResId implements BlockTextId {
	@CMText(id = 1)
	DialogTitle, @CMText(id = 2)
	DialogMessage;

	static {
		CMResourceMgr.getInstance().init(AssignAutomatjobsettingResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText t = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			// For DialogMessage, 14 << 16 = 917,504, plus 2 gives 917,506.
			id = t.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block id in the high word, text id in the low word
		return (14 << 16) | (id & 0xFFFF);
	}
}
