package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Implementation of Combine Resources.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/CombineRes.xml", id = 48)
public enum CombineResId implements BlockTextId {


	@CMText(id = 1)
	Height,
	
	@CMText(id = 2)
	Width,

	@CMText(id = 3)
	InvalidHeight,
	
	@CMText(id = 4)
	InvalidWidth;



	/**
	 * Initializing class - registers itself in resource manager.
	 */
	static {
		CMResourceMgr.getInstance().init(CombineResId.class);
	}
	
	/**
	 * Returns composed resource ID - i.e. resource block ID in upper 16 bits
	 * and CMText ID in lower 16 bits
	 */
	@Override
	public int getId() {
		// Stays 0 when the reflective lookup throws, so only the block bits remain.
		int lo = 0;
		
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// Block 48 repeats the @CMResource id. For example, InvalidWidth gives (48 << 16) | 4 =
		// 3145732.
		return (48 << 16) | (lo & 0xFFFF);
	}
}
