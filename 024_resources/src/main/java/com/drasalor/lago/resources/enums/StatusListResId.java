/*
 * Gives the five status-list column texts of resource block 240 (StatusListRes.xml) packed int
 * ids: getId reads each constant's CMText number by reflection and puts block 240 above the low 16
 * bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/StatusListRes.xml", id = 240)
public enum StatusListResId implements BlockTextId {

	@CMText(id = 1)
	ColumnStatusName,
	@CMText(id = 2)
	ColumnStatusNumber,
	@CMText(id = 3)
	ColumnStatusKey,
	@CMText(id = 4)
	ColumnStatusMilestone,
	@CMText(id = 5)
	ColumnStatusColor;

	static {
		// Registers the enum with the resource manager once, when the class is initialized.
		CMResourceMgr.getInstance().init(StatusListResId.class);
	}

	@Override
	public int getId() {
		int lo = 0;

		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// ColumnStatusColor has id 5, so getId returns 240 * 65536 | 5 = 15728645.
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// resource block id (240) above the lower 16 bits, text id in the lower 16 bits
		return ((0xF0) * 256 * 256) | (0xffff & lo);
	}

}
