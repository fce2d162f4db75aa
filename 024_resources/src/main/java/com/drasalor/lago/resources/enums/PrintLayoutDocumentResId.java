/*
 * Maps 11 constants to text ids 1 to 11 of resource block 200. The enum registers itself with the
 * CMResourceMgr singleton on class initialization, and getId derives each packed id from the
 * constant's @CMText annotation.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PrintLayoutDocumentRes.xml", id = 200)
public enum PrintLayoutDocumentResId implements BlockTextId {		
	@CMText(id = 1) Layout_title,
	@CMText(id = 2) Layout_stdMsg,
	/**
	 * PrintDialogResId also has a constant named Layout_scale, with text id 46. Because the enums
	 * use separate blocks, their packed ids differ: 0xc80003 here versus 0xc7002e there.
	 */
	@CMText(id = 3) Layout_scale,
	@CMText(id = 4) Layout_scale_10,
	@CMText(id = 5) Layout_scale_25,
	@CMText(id = 6) Layout_scale_50,
	@CMText(id = 7) Layout_scale_75,
	@CMText(id = 8) Layout_scale_100,
	@CMText(id = 9) Layout_spreads,
	@CMText(id = 10) Layout_spreads_all,
	@CMText(id = 11) Layout_spreads_slected;
	
	static {
		CMResourceMgr.getInstance().init(PrintLayoutDocumentResId.class);
	}
	
	@Override
	public int getId() {
		int id = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block id in the upper bits, text id in the lower 16 bits
		return 0xc80000 | (id & 0xffff);
	}
}
