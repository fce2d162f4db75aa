/*
 * Holds a single text, HotfolderSettings_errorMsg, with number 1 in block 128. getId returns it as
 * 0x800001, or 8388609, after the static block has registered the enum with CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/HotfolderRes.xml", id = 128)
public enum HotfolderResId implements BlockTextId {

	@CMText(id = 1)
	HotfolderSettings_errorMsg;

	static {

		final CMResourceMgr resourceMgr = CMResourceMgr.getInstance();
		resourceMgr.init(HotfolderResId.class);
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
			// If the reflective lookup fails, id stays 0 and the key becomes 0x800000.
			Logger.APPLICATION.log(e);
		}

		// modify original id by adding corresponding prefix
		final int lighPart = 0xFFFF;
		return 0x800000 | (id & lighPart);
	}

}
