/*
 * Holds the single text of resource block 286 and computes its packed int key from the block id
 * and its @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 286, path = "/com/drasalor/lago/resources/xml/AssignedPicturesRes.xml")
public enum AssignedPicturesResId implements BlockTextId {
	@CMText(id = 1)
	ImageNotFound;

	static {
		CMResourceMgr.getInstance().init(AssignedPicturesResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText t = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			// For ImageNotFound, 286 << 16 = 18,743,296, plus 1 gives 18,743,297.
			id = t.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block id in the high word, text id in the low word
		return (286 << 16) | (id & 0xFFFF);
	}
}
