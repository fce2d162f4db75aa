/*
 * Packs the four texts of resource block 15 into int keys from the block id and each constant's
 * @CMText id. Registration with CMResourceMgr happens once in the static block.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 15, path = "/com/drasalor/lago/resources/xml/AssignRes.xml")
public enum AssignResId implements BlockTextId {
	@CMText(id = 1)
	AssignDlg_stdMsg, @CMText(id = 2)
	AssignDlg_title, @CMText(id = 3)
	AssignPanel_assignedTypes, @CMText(id = 4)
	AssignPanel_catalogTypes;

	static {
		CMResourceMgr.getInstance().init(AssignResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText t = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			// For AssignPanel_catalogTypes, 15 << 16 = 983,040, plus 4 gives 983,044. Blocks 14
			// and 15 are 65,536 apart as keys, so their 16-bit text ranges cannot overlap.
			id = t.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block id in the high word, text id in the low word
		return (15 << 16) | (id & 0xFFFF);
	}
}
