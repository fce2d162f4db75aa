/*
 * Names seven texts of resource block 583, with ids 1 to 5, then 34 and 35. The static block gives
 * the enum class to CMResourceMgr, and getId combines the block number and the annotation id into
 * one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/XinetSyncRes.xml", id = 583)
public enum XinetSyncResId implements BlockTextId {
	@CMText(id = 1)
	XinetConfiguration_dlgTitle,
	@CMText(id = 2)
	XinetConfiguration_dlgHint,
	@CMText(id = 3)
	XinetConfiguration_interval,
	@CMText(id = 4)
	XinetConfiguration_errorStoreSettings,
	@CMText(id = 5)
	XinetConfiguration_protocolFolderLabel,
	/**
	 * Ids 6 to 33 are skipped; this constant's key is 583 << 16 | 34 = 38207522, not based on its
	 * ordinal 5.
	 */
	@CMText(id = 34)
	XinetConfiguration_protFolderDlgTitle,
	@CMText(id = 35)
	XinetConfiguration_protFolderDlgTip;

	static {
		CMResourceMgr.getInstance().init(XinetSyncResId.class);
	}

	/**
	 * returns the ID (instead of ordinal())
	 */
	@Override
	public int getId() {
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			return 583 << 16 | ta.id() & 0xFFFF;
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		return 583 << 16;
	}

}
