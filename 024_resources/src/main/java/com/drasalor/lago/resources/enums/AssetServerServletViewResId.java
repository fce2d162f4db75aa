/*
 * Gives each text constant of resource block 11228 a packed int key, where the block's @CMResource
 * annotation also names an XML path. getId reads the constant's @CMText id by reflection on every
 * call, with no caching, and packs it below the block id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 11228, path = "/com/drasalor/lago/resources/xml/AssetServerServletViewRes.xml")
public enum AssetServerServletViewResId implements BlockTextId {
	@CMText(id = 1)
	LabelName, @CMText(id = 2)
	LabelUrl, @CMText(id = 3)
	LabelAssignedTasks, @CMText(id = 4)
	DeleteAssetServerServletQuestion, @CMText(id = 5)
	NameInUse;

	static {
		CMResourceMgr.getInstance().init(AssetServerServletViewResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText t = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			// For LabelName, 11228 << 16 = 735,838,208, plus text id 1 gives 735,838,209.
			id = t.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block id in the high word, text id in the low word
		return (11228 << 16) | (id & 0xFFFF);
	}
}
