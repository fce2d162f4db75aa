/*
 * Holds the single text of resource block 276 and hands the enum class to CMResourceMgr at class
 * initialization; getId packs the block number and the text id into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/WindowsRes.xml", id = 276)
public enum WindowsResId implements BlockTextId {
	@CMText(id = 1)
	ImagePreviewWindow_CloseAll;

	static {
		CMResourceMgr.getInstance().init(WindowsResId.class);
	}

	/**
	 * returns the ID (instead of ordinal())
	 */
	@Override
	public int getId() {
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			return 276 << 16 | ta.id() & 0xFFFF;
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// Reached only when reflection fails: the result carries the block in the high half and
		// zero as the text id, 276 << 16 = 18087936.
		return 276 << 16;
	}

}
