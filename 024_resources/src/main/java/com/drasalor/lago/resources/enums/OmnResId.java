/*
 * Eight configuration-dialog texts in block 294 (OmnRes.xml), registered with CMResourceMgr on
 * class initialization. getId packs the block number with each constant's @CMText id and logs any
 * lookup failure.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/OmnRes.xml", id = 294)
public enum OmnResId implements BlockTextId {
	@CMText(id = 1) OmnConfiguration_errorStoreSettings,
	@CMText(id = 2) OmnConfiguration_badFolder,
	@CMText(id = 3) OmnConfiguration_retries,
	@CMText(id = 4) OmnConfiguration_pause,
	@CMText(id = 5) OmnConfiguration_folderDlgTitle,
	@CMText(id = 6) OmnConfiguration_folderDlgTip,
	@CMText(id = 7) OmnConfiguration_dlgTitle,
	@CMText(id = 8) OmnConfiguration_dlgHint;

	static
	{
		CMResourceMgr.getInstance().init(OmnResId.class);
	}

	@Override
	public int getId() {
		int lo=0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo=ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// OmnConfiguration_dlgHint gives 294*65536+8 = 19,267,592.
		return 294*0x10000+(lo&0xFFFF);
	}
}
