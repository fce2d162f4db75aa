/*
 * Nine dialog and settings texts in block 167 (NpmPriceGraphicsRes.xml). The enum is registered
 * with CMResourceMgr on class initialization. getId reads each constant's @CMText id by reflection
 * and adds the block number shifted into the upper 16 bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/NpmPriceGraphicsRes.xml", id = 167)
public enum NpmPriceGraphicsResId implements BlockTextId {
	@CMText(id = 1) StdMsg,
	@CMText(id = 2) DialogTitle,
	@CMText(id = 3) Products,
	@CMText(id = 4) CreateBoz,
	@CMText(id = 5) CreateBozAndCmp,
	@CMText(id = 6) SettingsForComponents,
	@CMText(id = 7) Category,
	@CMText(id = 8) Template,
	@CMText(id = 9) MultipleDocTemplates;

	static
	{
		CMResourceMgr.getInstance().init(NpmPriceGraphicsResId.class);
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
		// Template gives 167*65536+8 = 10,944,520. StdMsg here packs to 10,944,513, which differs
		// from NpmProductsResId.StdMsg although both use text id 1.
		return 167*0x10000+(lo&0xFFFF);
	}
}
