/*
 * Declares block 142 with no text constants. It still passes its class to CMResourceMgr when
 * initialized, and it carries the same getId packing as the other blocks.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/KeyWordsEditRes.xml", id = 142)
public enum KeyWordsEditResId implements BlockTextId {
	
	/**
	 * The constant list is empty, so the enum has no instances and getId can never run on it.
	 */
	;
	
	static {
		CMResourceMgr.getInstance().init(KeyWordsEditResId.class);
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
		return ((142 & 0xFF) << 16) | (lo & 0xFFFF);
	}

	
}
