/*
 * Maps export action texts of block 146 to packed ids from the block number and each constant's
 * @CMText id. The class is handed to CMResourceMgr when initialized, and getId reads the id by
 * reflection.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/KlingelRes.xml", id = 146)
public enum KlingelResId implements BlockTextId {
	/**
	 * Ids 2 and 5 are not used here. Gaps do not matter, because getId takes each value from the
	 * annotation instead of from the constant's position.
	 */
	@CMText(id = 1) ActionPageExportTooltip,
	@CMText(id = 3) ExportAllRootReferenceElementsAction_confirm,
	@CMText(id = 4) ExportAllRootReferenceElementsAction_text,
	@CMText(id = 6) ExportAllRootReferenceElementsOpTaskname,
	@CMText(id = 7) OpPageExportTaskname,
	@CMText(id = 8) ExportAllRootReferenceElementsAction_includeExported,
	@CMText(id = 9) SelectJobSettingsMessage,
	;

	static {
		CMResourceMgr.getInstance().init(KlingelResId.class);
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
		// For SelectJobSettingsMessage (id 9): 146 << 16 = 9568256, OR 9 = 9568265.
		return ((146 & 0xFF) << 16) | (lo & 0xFFFF);
	}

}
