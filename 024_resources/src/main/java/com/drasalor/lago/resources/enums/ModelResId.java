/*
 * Nine model texts in block 164 (ModelRes.xml), registered with CMResourceMgr when the class is
 * initialized. getId packs the block number and each constant's @CMText id into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ModelRes.xml", id = 164)
public enum ModelResId implements BlockTextId {
	@CMText(id = 1) Bigger,
	@CMText(id = 2) Smaller,
	@CMText(id = 3) Equals,
	@CMText(id = 4) NotEquals,
	@CMText(id = 5) True,
	@CMText(id = 6) False,
	@CMText(id = 7) CreateForAllImages,
	@CMText(id = 8) Contains,
	@CMText(id = 9) NotContains;

	static
	{
		CMResourceMgr.getInstance().init(ModelResId.class);
	}

	@Override
	public int getId() {
		int lo=0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo=ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// NotContains packs as 164*65536+9 = 10,747,913. A constant whose lookup failed yields the
		// bare base 10,747,904.
		return 164*0x10000+(lo&0xFFFF);
	}
}
