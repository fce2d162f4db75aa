/*
 * Defines the two column-title keys of resource block 11227. The enum is registered with
 * CMResourceMgr on class initialization, and getId packs 11227 with each @CMText number into one
 * int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource class: AssetServerServletListRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/AssetServerServletListRes.xml", id = 11227)
public enum AssetServerServletListResId implements BlockTextId {

	@CMText(id = 1)
	ColumnName,

	@CMText(id = 2)
	ColumnUrl,
	;

	/*
	 * register resource class
	 */
	static {
		CMResourceMgr.getInstance().init(AssetServerServletListResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText annotation = this.getClass().getField(name()).getAnnotation(CMText.class);
			id = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 11227 << 16 is 735,772,672, so ColumnName (1) yields 735,772,673 and ColumnUrl (2)
		// yields 735,772,674. A failed lookup yields 735,772,672 itself.
		return (11227 << 16) | (id & 0xffff);
	}
}
