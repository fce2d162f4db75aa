/*
 * Packs block id 137 and each constant's @CMText id into one integer. CMResourceMgr receives the
 * enum class once all constants exist. getId derives the value on demand from the constant's own
 * annotated field.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/IrisProductsRes.xml", id = 137)
public enum IrisProductsResId implements BlockTextId {
	
	@CMText(id=1) StdMsg ,
	@CMText(id=2) DialogTitle,
	@CMText(id=3) SettingsMsg,
	@CMText(id=4) Season,
	@CMText(id=5) Year,
	@CMText(id=6) Zgb,
	@CMText(id=7) Zgb_sek,
	@CMText(id=8) Pm,
	@CMText(id=9) Pnr1,
	@CMText(id=10) Pnr2,
	@CMText(id=11) Pa,	
	@CMText(id=12) AllProducts,
	@CMText(id=13) AssignedProducts,
	@CMText(id=14) AssignAll,
	@CMText(id=15) Preselect,
	;
	
	static {
		CMResourceMgr.getInstance().init(IrisProductsResId.class);
	}


	@Override
	public int getId() {
		int lo = 0;
		try {
			// getField finds the public field behind this constant by its exact name. The
			// annotation found there is used without a null check, so every constant needs @CMText
			// for this line to succeed.
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// For Preselect (id 15): 137 << 16 = 8978432, OR 15 = 8978447.
		return ((137 & 0xFF) << 16) | (lo & 0xFFFF);
	}
}
