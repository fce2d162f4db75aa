/*
 * Packs the status-list column texts of StatusesListRes.xml into int ids for resource block 240:
 * getId reads each constant's CMText number by reflection and places it in the low 16 bits under
 * the block number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/StatusesListRes.xml", id = 240)
public enum StatusesListResId implements BlockTextId {

	@CMText(id = 1)
	ColumnStatusName,
	@CMText(id = 2)
	ColumnStatusNumber,
	@CMText(id = 3)
	ColumnStatusKey,
	@CMText(id = 4)
	ColumnStatusMilestone,
	@CMText(id = 5)
	ColumnStatusColor,
	@CMText(id = 6)
	ColumnStatusAssignedPermissions, 
	@CMText(id = 7)
	ColumnStatusAssignedRoles,
	@CMText(id = 8)
	ColumnStatusAssignedAutomatJobs;

	static {
		CMResourceMgr.getInstance().init(StatusesListResId.class);
	}

	@Override
	public int getId() {
		int lo = 0;

		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// ColumnStatusAssignedAutomatJobs, id 8, yields 240 * 65536 | 8 = 15728648.
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// resource block id (240) above the lower 16 bits, text id in the lower 16 bits
		return ((0xF0) * 256 * 256) | (0xffff & lo);
	}

}
