/*
 * Holds one text, Error_common, numbered 1 in block 579 (0x243), so getId returns 0x2430001, or
 * 37945345. The static block registers the enum with CMResourceMgr on first use.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/HtmlRenderingRes.xml", id = 579)
public enum HtmlRenderingResId implements BlockTextId {

	@CMText(id = 1)
	Error_common;

	static {

		final CMResourceMgr resourceMgr = CMResourceMgr.getInstance();
		resourceMgr.init(HtmlRenderingResId.class);
	}

	@Override
	public int getId() {

		// retrieve the annotation of the enum
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();

		}
		catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// modify original id by adding corresponding prefix
		final int lighPart = 0xFFFF;
		// Block 579 needs ten bits, so the prefix fills bits 16 to 25 and leaves the sign bit
		// clear.
		return 0x2430000 | (id & lighPart);
	}
}
