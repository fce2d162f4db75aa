/*
 * Turns the text constants of resource block 11225 into packed int keys. The static block passes
 * the enum to CMResourceMgr during class initialization. getId then derives each key from the
 * constant's own @CMText annotation.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 11225, path = "/com/drasalor/lago/resources/xml/AssetServerTaskListRes.xml")
public enum AssetServerTaskListResId implements BlockTextId {
	@CMText(id = 1)
	ColumnName, @CMText(id = 2)
	ColumnTaskType, @CMText(id = 3)
	ColumnPauseInterval, @CMText(id = 4)
	ColumnInactiveFrom, @CMText(id = 5)
	ColumnInactiveTo;

	static {
		CMResourceMgr.getInstance().init(AssetServerTaskListResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText t = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = t.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block id in the high word, text id in the low word
		return (11225 << 16) | (id & 0xFFFF);
	}
}
