/*
 * Gives the import jobs configuration dialog's texts block number 0x233 and registers the enum
 * with CMResourceMgr when the class loads. getId packs that block number above each constant's
 * 16-bit @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block number 0x233 is wider than one byte, unlike the neighbouring enums, but it still fits:
 * shifted, it is 0x2330000, well inside an int.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ImportJobsRes.xml", id = 0x233)
public enum ImportJobsResId implements BlockTextId{
	@CMText(id=1)
	ImportJobsConfigurationDialog_dialogTitle,
	@CMText(id=2)
	ImportJobsConfigurationDialog_dialogMessage,
	@CMText(id=3)
	ImportJobsConfigurationDialog_protocolFolder,
	@CMText(id=4)
	ImportJobsConfigurationDialog_close,
	@CMText(id=5)
	ImportJobsConfigurationDialog_chooseProtFolder,
	@CMText(id=6)
	ImportJobsConfigurationDialog_chooseProtFolderHint,
	@CMText(id=7)
	ImportJobsConfiguration_errorStoreSettings,
	@CMText(id=8)
	ImportJobsConfigurationDialog_ellipsis,
	@CMText(id=9)
	ImportJobsConfigurationDialog_pause;

	static {
		CMResourceMgr.getInstance().init(ImportJobsResId.class);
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
		// ImportJobsConfigurationDialog_pause, id 9, yields 0x2330009. A failed lookup yields
		// 0x2330000.
		return 0x233 << 16 | (intId & 0xFFFF);
	}
}
