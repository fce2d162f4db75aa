/*
 * Names the texts of resource block 275, whose XML path is given in the annotation; the static
 * block hands the enum class to CMResourceMgr, and getId turns each constant into an int key.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/WebPreviewViewRes.xml", id = 275)
public enum WebPreviewViewResId implements BlockTextId {
	@CMText(id = 1)
	Title;

	static {
		CMResourceMgr.getInstance().init(WebPreviewViewResId.class);
	}

	/**
	 * returns the ID (instead of ordinal())
	 */
	@Override
	public int getId() {
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// Title, with text id 1, yields 275 << 16 | 1 = 18022401.
			return 275 << 16 | ta.id() & 0xFFFF;
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		return 275 << 16;
	}

}
