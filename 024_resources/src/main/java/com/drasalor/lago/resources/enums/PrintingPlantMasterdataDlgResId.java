/*
 * Declares 25 text keys of resource block 203 with ids 1 to 25. DialogTitleCreate and
 * DialogMessageCreate come last with ids 24 and 25, while the edit texts lead with 1 and 2. The
 * class registers with the CMResourceMgr singleton when initialized, and getId combines the block
 * prefix with each constant's @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PrintingPlantMasterdataDlgRes.xml", id = 203)
public enum PrintingPlantMasterdataDlgResId implements BlockTextId {
	@CMText(id = 1) DialogTitleEdit,
	@CMText(id = 2) DialogMessageEdit,
	@CMText(id = 3) PaperFormat,
	@CMText(id = 4) CreditorNumber,
	@CMText(id = 5) PrintPlantName,
	@CMText(id = 6) UserField1,
	@CMText(id = 7) UserField2,
	@CMText(id = 8) UserField3,
	@CMText(id = 9) UserField4,
	@CMText(id = 10) UserField5,
	@CMText(id = 11) UserField6,
	@CMText(id = 12) UserField7,
	@CMText(id = 13) UserField8,
	@CMText(id = 14) UserField9,
	@CMText(id = 15) UserField10,
	@CMText(id = 16) PrintKind,
	@CMText(id = 17) MaxPageRange,
	@CMText(id = 18) PotentialPageSwitch,
	@CMText(id = 19) BookSegmentation,
	@CMText(id = 20) ErrTextInputTooLong,
	@CMText(id = 21) ErrInvalidPageRange,
	@CMText(id = 22) ErrInvalidPageJump,
	@CMText(id = 23) Cluster,
	@CMText(id = 24) DialogTitleCreate,
	@CMText(id = 25) DialogMessageCreate;
	
	static {
		CMResourceMgr.getInstance().init(PrintingPlantMasterdataDlgResId.class);
	}
	
	/**
	 * Block 203 is 0xcb, so Cluster, text id 23 (0x17), gives 0xcb0017. New constants should take
	 * 26 onward so that no two share a packed id.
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
		return 0xcb0000 | (id & 0xffff);
	}
}
