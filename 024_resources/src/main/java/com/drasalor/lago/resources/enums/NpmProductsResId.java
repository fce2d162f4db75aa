/*
 * Fifteen product-dialog texts in block 168 (NpmProductsRes.xml), registered with CMResourceMgr
 * when the class is initialized. getId turns each constant into one int: the block number in the
 * upper 16 bits, the @CMText id in the lower 16, with 0 as the text id if the reflective lookup
 * fails.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/NpmProductsRes.xml", id = 168)
public enum NpmProductsResId implements BlockTextId {
	/**
	 * StdMsg and DialogTitle reuse text ids 1 and 2 seen in other enums. Only the block number 168
	 * in getId keeps their packed values apart.
	 */
	@CMText(id = 1) StdMsg,
	@CMText(id = 2) DialogTitle,
	@CMText(id = 3) SettingsMsg,
	@CMText(id = 4) ItemKey,
	@CMText(id = 5) PromotionName,
	@CMText(id = 6) PromotionIssue,
	@CMText(id = 7) BpsBrochure,
	@CMText(id = 8) BpsSubedition,
	@CMText(id = 9) ItemType,
	@CMText(id = 10) SupplierCode,
	@CMText(id = 11) ExtProdCode,
	@CMText(id = 12) AllProducts,
	@CMText(id = 13) AssignedProducts,
	@CMText(id = 14) AssignAll,
	@CMText(id = 15) Preselect;

	static
	{
		CMResourceMgr.getInstance().init(NpmProductsResId.class);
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
		// Preselect gives 168*65536+15 = 11,010,063.
		return 168*0x10000+(lo&0xFFFF);
	}
}
