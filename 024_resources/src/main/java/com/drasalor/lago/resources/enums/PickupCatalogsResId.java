/*
 * Lists the text keys of resource block 181 and packs each one into an int from that block number
 * and the constant's @CMText number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/PickupCatalogsRes.xml", id=181)
public enum PickupCatalogsResId implements BlockTextId {
	
	/**
	 * Numbering starts at 2, so no constant here yields the key with text number 1.
	 */
	@CMText(id=2)
	Title,

	@CMText(id=3)
	LabelSeason,

	@CMText(id=4)
	LabelCatalogs,

	@CMText(id=5)
	LabelAllSeasons,

	@CMText(id=6)
	MessageCopyReferences,

	@CMText(id=7)
	MessagePickupSearchFolders,

	@CMText(id=8)
	MessagePickupComponents,

	@CMText(id=9)
	MessagePickupElements;

	static {
		CMResourceMgr.getInstance().init(PickupCatalogsResId.class);
	}

	public int getId() {
		int lo = 0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// Title packs to (181<<16)|2, which is 0xB50002 or 11862018.
		return (0xb5<<16) | (lo&0xffff);
	}

}
