/*
 * Names six texts of resource block 280 with ids 1 to 6. The class is handed to CMResourceMgr when
 * first initialized, and getId packs the block into the high 16 bits and the text id into the low
 * 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/WorkplanRes.xml", id = 280)
public enum WorkplanResId implements BlockTextId {
	@CMText(id = 1)
	NameField,
	@CMText(id = 2)
	MasterPlanField,
	@CMText(id = 3)
	LockedField,
	@CMText(id = 4)
	NameNotUnique,
	@CMText(id = 5)
	ClusterField,
	@CMText(id = 6)
	AnyCluster;

	static {
		CMResourceMgr.getInstance().init(WorkplanResId.class);
	}

	/**
	 * returns the ID (instead of ordinal())
	 */
	@Override
	public int getId() {
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// AnyCluster yields 18350080 + 6 = 18350086.
			return 280 << 16 | ta.id() & 0xFFFF;
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		return 280 << 16;
	}

}
