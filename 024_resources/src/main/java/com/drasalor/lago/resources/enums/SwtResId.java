/*
 * Names three texts, TristateTools_Yes, TristateTools_No and TristateTools_TristateNeutral, in
 * resource block 241 from SwtRes.xml; getId packs each CMText number under 0xF1 (241).
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/SwtRes.xml", id = 241)
public enum SwtResId implements BlockTextId {
	
	@CMText(id = 1)
	TristateTools_Yes,
	@CMText(id = 2)
	TristateTools_No,
	@CMText(id = 3)
	TristateTools_TristateNeutral;
	

	static {
		CMResourceMgr.getInstance().init(SwtResId.class);
	}

	@Override
	public int getId() {
		int lo = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// TristateTools_TristateNeutral, id 3, gives 241 * 65536 | 3 = 15794179.
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// A failed lookup is logged and leaves lo at 0, so the method returns 15794176.
			Logger.APPLICATION.log(e);
		}

		// resource block id (241) above the lower 16 bits, text id in the lower 16 bits
		return ((0xF1) * 256 * 256) | (0xffff & lo);

	}

}
