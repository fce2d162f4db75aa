/*
 * Holds a single text key, ArticlesTab with text id 1, for resource block 11235; getId packs it as
 * 11235 << 16 | 1 = 736,296,961 (0x2BE30001).
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/EditEleArtAssignmentRes.xml", id = 11235)
public enum EditEleArtAssignmentResId implements BlockTextId {

	@CMText( id = 1 )
	ArticlesTab,
	;

	static {
		CMResourceMgr.getInstance().init(EditEleArtAssignmentResId.class);
	}

	@Override
	public int getId() {
		// Stays 0 if the field lookup fails, so the result is the bare block value 736,296,960,
		// which no annotated key yields.
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		return (11235 << 16) | (id & 0xFFFF);
	}
}
