package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block id 0x86 must equal the constant shifted in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ImportsRes.xml", id = 0x86)
public enum ImportsResId implements BlockTextId{
	@CMText(id=1)ImportDialog_dlgTitle,
	@CMText(id=2)ImportDialog_dlgMsg,
	@CMText(id=3)ImportDialog_update,
	@CMText(id=4)ImportDialog_replacePlaceholder,
	@CMText(id=5)ImportDialog_importAsVariant;

	static {
		// Enum constants already exist when this runs, so all five reach init.
		CMResourceMgr.getInstance().init(ImportsResId.class);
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
		// ImportDialog_importAsVariant gives 0x860005. A text id over 0xFFFF would be masked into
		// a different id.
		return 0x86 << 16 | (intId & 0xFFFF);
	}
}
