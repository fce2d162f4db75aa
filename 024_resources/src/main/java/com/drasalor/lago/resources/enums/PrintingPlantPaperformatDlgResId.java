/*
 * Maps 13 constants to text ids 1 to 13 of resource block 204 and registers the enum with the
 * CMResourceMgr singleton on class initialization. getId reads each constant's @CMText id via
 * reflection and packs it under the block prefix.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PrintingPlantPaperformatDlgRes.xml", id = 204)
public enum PrintingPlantPaperformatDlgResId implements BlockTextId {
	@CMText(id = 1) DialogTitleEdit,
	@CMText(id = 2) DialogMessageEdit,
	@CMText(id = 3) PaperformatName,
	@CMText(id = 4) Width,
	@CMText(id = 5) Height,
	@CMText(id = 6) ErrInvalidWidth,
	@CMText(id = 7) ErrInvalidHeight,
	@CMText(id = 8) ErrNameEmpty,
	@CMText(id = 9) ErrNameExists,
	@CMText(id = 10) NewPaperformatDlg_title,
	@CMText(id = 11) NewPaperformatDlg_message,
	@CMText(id = 12) NewPaperformatDlg_nameNotUnique,
	@CMText(id = 13) Cluster;
	
	static {
		CMResourceMgr.getInstance().init(PrintingPlantPaperformatDlgResId.class);
	}
	
	/**
	 * The prefix 0xcc0000 is block 204 shifted left 16 bits. ErrNameExists, text id 9, yields
	 * 0xcc0009, and Cluster, text id 13, yields 0xcc000d.
	 */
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
		return 0xcc0000 | (id & 0xffff);
	}
}
