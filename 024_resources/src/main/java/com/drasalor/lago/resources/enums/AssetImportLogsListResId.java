/*
 * Lists the column-title keys of resource block 760, registers the enum with CMResourceMgr at
 * class initialization, and packs each key's @CMText number with 760 into one int in getId.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource class: AssetImportLogsListRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/AssetImportLogsListRes.xml", id = 760)
public enum AssetImportLogsListResId implements BlockTextId {

	@CMText(id = 1)
	Column_fileName,

	@CMText(id = 2)
	Column_action,

	@CMText(id = 3)
	Column_messageType,

	@CMText(id = 4)
	Column_message,

	@CMText(id = 5)
	Column_date,
	;

	/*
	 * register resource class
	 */
	static {
		CMResourceMgr.getInstance().init(AssetImportLogsListResId.class);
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
		// 760 << 16 is 49,807,360, so Column_fileName (1) yields 49,807,361, Column_date (5)
		// yields 49,807,365, and a failed lookup yields 49,807,360 itself.
		return (760 << 16) | (id & 0xffff);
	}
}
