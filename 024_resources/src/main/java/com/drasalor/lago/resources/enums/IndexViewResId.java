package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block id 0x87 must equal the constant shifted in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/IndexViewRes.xml", id = 0x87)
public enum IndexViewResId implements BlockTextId {
	/**
	 * Short names like Title need only be unique within this enum; the block in the high bits
	 * separates them from other enums.
	 */
	@CMText(id=1)
	Title,
	@CMText(id=2)
	CatTypeLabel,
	@CMText(id=3)
	CatVariantTypeLabel;

	static {
		CMResourceMgr.getInstance().init(IndexViewResId.class);
	}
	
	/* (non-Javadoc)
	 * @see com.drasalor.lago.resources.util.BlockTextId#getId()
	 */
	public int getId() {
		int intId = 0;
		try {
			CMText cmText = getClass().getField(name()).getAnnotation(CMText.class);
			intId = cmText.id();
		} catch (NoSuchFieldException e) {
			// this shouldn't happen, if it does it's a programming error
			Logger.APPLICATION.log(e);
		} catch (SecurityException e) {
			// this shouldn't happen, if it does it's a programming error
			Logger.APPLICATION.log(e);
		}
		// CatVariantTypeLabel gives 0x87 << 16 | 3 = 0x870003.
		return 0x87 << 16 | (intId & 0xFFFF);
	}
}
