/*
 * Defines the column-title keys of resource block 11225. The static initializer registers the enum
 * with CMResourceMgr, and getId packs 11225 and each @CMText number into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource class: AssetProcessorTaskListRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/AssetProcessorTaskListRes.xml", id = 11225)
public enum AssetProcessorTaskListResId implements BlockTextId {

	@CMText(id = 1)
	ColumnName,

	@CMText(id = 2)
	ColumnTaskType,

	@CMText(id = 3)
	ColumnPauseInterval,

	@CMText(id = 4)
	ColumnInactiveFrom,

	@CMText(id = 5)
	ColumnInactiveTo,
	;

	/*
	 * register resource class
	 */
	static {
		CMResourceMgr.getInstance().init(AssetProcessorTaskListResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText annotation = this.getClass().getField(name()).getAnnotation(CMText.class);
			id = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 11225 << 16 is 735,641,600, so ColumnName (1) yields 735,641,601 and ColumnInactiveTo
		// (5) yields 735,641,605.
		return (11225 << 16) | (id & 0xffff);
	}
}
