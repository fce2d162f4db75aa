/*
 * Holds the two texts of resource block 201, which are registered with the CMResourceMgr singleton
 * when the class initializes.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PrintingPlantAllocationDlgRes.xml", id = 201)
public enum PrintingPlantAllocationDlgResId implements BlockTextId {
	@CMText(id = 1) DialogTitleEdit,
	@CMText(id = 2) DialogMessageEdit;
	
	static {
		CMResourceMgr.getInstance().init(PrintingPlantAllocationDlgResId.class);
	}
	
	/**
	 * Packs block 201 (0xc9) above the 16-bit text id, so DialogMessageEdit gives 0xc90002. A
	 * failed field lookup is logged and yields 0xc90000.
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
		return 0xc90000 | (id & 0xffff);
	}
}
