/*
 * Maps three dialog texts to packed ids formed from block 141 and their @CMText ids. The enum
 * class goes to CMResourceMgr when it initializes.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/KazDialogRes.xml", id = 141)
public enum KazDialogResId implements BlockTextId {
	
	@CMText(id=1) DialogTitle,
	@CMText(id=2) DialogMessage,
	@CMText(id=3) ButtonAssigned,
	;
	
	static {
		CMResourceMgr.getInstance().init(KazDialogResId.class);
	}


	@Override
	public int getId() {
		int lo = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// For ButtonAssigned (id 3): 141 << 16 = 9240576, OR 3 = 9240579.
		return ((141 & 0xFF) << 16) | (lo & 0xFFFF);
	}
	
}
