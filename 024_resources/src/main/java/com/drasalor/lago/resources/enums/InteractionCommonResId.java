package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block id 0x230 must equal the constant shifted in getId and differ from every other block.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/InteractionCommonRes.xml", id = 0x230)
public enum InteractionCommonResId implements BlockTextId {
	@CMText(id = 1)
	NoRightsDlg_NoPermFuncMsg;
	static {
		// Runs after the single constant is created, since enum constants are initialized first.
		CMResourceMgr.getInstance().init(InteractionCommonResId.class);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drasalor.lago.resources.util.BlockTextId#getId()
	 */
	public int getId() {
		int intId = 0;
		try {
			CMText cmText = getClass().getField(name()).getAnnotation(
					CMText.class);
			intId = cmText.id();
		} catch (NoSuchFieldException e) {
			// this shouldn't happen, if it does it's a programming error
			Logger.APPLICATION.log(e);
		} catch (SecurityException e) {
			// this shouldn't happen, if it does it's a programming error
			Logger.APPLICATION.log(e);
		}
		// NoRightsDlg_NoPermFuncMsg gives 0x230 << 16 | 1 = 0x2300001.
		return 0x230 << 16
				| (intId & 0xFFFF);
	}

}
