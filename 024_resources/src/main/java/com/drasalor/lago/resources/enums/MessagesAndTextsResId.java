/*
 * Holds the single text of resource block 11245 as an enum constant. The class registers itself
 * with CMResourceMgr when it is initialized, and getId packs the block and text numbers into one
 * int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MessagesAndTextsRes.xml", id = 11245)
public enum MessagesAndTextsResId implements BlockTextId {

	@CMText( id = 1 )
	DUPLICATE_VALUE_ALREADY_EXISTS,
	;

	static {
		CMResourceMgr.getInstance().init(MessagesAndTextsResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// DUPLICATE_VALUE_ALREADY_EXISTS gives 11245 << 16 | 1, that is 736952321.
		return (11245 << 16) | (id & 0xFFFF);
	}
}
