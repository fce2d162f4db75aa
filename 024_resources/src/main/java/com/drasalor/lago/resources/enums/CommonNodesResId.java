package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Implementation of Tree node classes Resources.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/CommonNodesRes.xml", id = 49)
public enum CommonNodesResId implements BlockTextId {


	@CMText(id = 1)
	Categories,

	@CMText(id = 2)
	ElementReference,
	
	@CMText(id = 3)
	LinkCategories,
	
	@CMText(id = 4)
	ElementLayoutCategories;


	/**
	 * Initializing class - registers itself in resource manager.
	 */
	static {
		// Any access to a constant triggers this registration before getId can run on it.
		CMResourceMgr.getInstance().init(CommonNodesResId.class);
	}
	
	/**
	 * Returns composed resource ID - i.e. resource block ID in upper 16 bits
	 * and CMText ID in lower 16 bits
	 */
	@Override
	public int getId() {
		int lo = 0;
		
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// The mask keeps the text id out of the upper 16 bits. For example,
		// ElementLayoutCategories gives (49 << 16) | 4 = 3211268.
		return (49 << 16) | (lo & 0xFFFF);
	}
}
