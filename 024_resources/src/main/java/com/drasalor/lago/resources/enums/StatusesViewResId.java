/*
 * Holds the labels, group titles and messages of resource block 703 from StatusesViewRes.xml, and
 * packs each into an int id with the block number 0x02BF (703) above the low 16 bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/StatusesViewRes.xml", id=703)
public enum StatusesViewResId implements BlockTextId{
	
	@CMText(id=1)
	LabelName,
	@CMText(id=2)
	LabelColor,
	@CMText(id=3)
	LabelPermissions,
	@CMText(id=4)
	LabelLocks,
	@CMText(id=5)
	LabelActions,
	/**
	 * Text ids 6 and 13 are skipped, so a constant's id is not its ordinal; getId reads the
	 * annotation rather than counting positions.
	 */
	@CMText(id=7)
	GroupPermissions,
	@CMText(id=8)
	GroupRoles,
	@CMText(id=9)
	GroupAutomatJobs,
	@CMText(id=10)
	DeleteStatusQuestion,
	@CMText(id=11)
	NameInUse,
	@CMText(id=12)
	WorkplanInUse,
	@CMText(id=14)
	SortStatusesAction_tooltiptext,
	@CMText(id=15)
	SortStatusesDlgTitle,
	@CMText(id=16)
	SortStatusesDlgDesc,
	@CMText(id=17)
	SortStatusesWillBeSaved;
	
	static{
		CMResourceMgr.getInstance().init(StatusesViewResId.class);
	}

	@Override
	public int getId() {
		int lo = 0;

		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// GroupPermissions has ordinal 5 but id 7, giving 703 * 65536 | 7 = 46071815.
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// resource block id (703) above the lower 16 bits, text id in the lower 16 bits
		return ((0x02BF) * 256 * 256) | (0xffff & lo);
	}

}
