/*
 * Maps the six season-detail texts to int resource ids in block 227, computed by getId from each
 * constant's @CMText id, after the static block registers the class with CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/SeasonsDetailsRes.xml", id = 227)
public enum SeasonsDetailsResId implements BlockTextId {
	@CMText(id=1)
	SeasonName_Column,
	@CMText(id=2)
	CreateDialog_StdMsg,
	@CMText(id=3)
	EditSeason_StdMsg,
	@CMText(id=4)
	DeleteSeason_Question,
	@CMText(id=5)
	ClusterName,
	@CMText(id=6)
	Message_SeasonClusterUnassignmentNotEmpty,

	;

	static {
		CMResourceMgr.getInstance().init(SeasonsDetailsResId.class);
	}

	/**
	 * Example: ClusterName has text id 5, so getId returns 0xE30000 | 5 = 0xE30005. A failed
	 * lookup logs the exception and leaves 0xE30000.
	 */
	@Override
	public int getId() {
		int lo = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block (227) in the high word, text id in the low word
		return 0xE30000 | (lo & 0xFFFF);
	}
}
