/*
 * Holds five text keys of resource block 198, registered with the CMResourceMgr singleton when the
 * enum initializes. getId reads each constant's @CMText id back through reflection and ORs it into
 * the prefix 0xc60000, so PriceEditor yields 0xc60005.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PricesRes.xml", id = 198)
public enum PricesResId implements BlockTextId {
	@CMText(id = 1) PriceNumberField,
	@CMText(id = 2) CatalogVariantsField,
	@CMText(id = 3) PriceField,
	@CMText(id = 4) WrongPriceValue,
	@CMText(id = 5) PriceEditor;

	static {
		CMResourceMgr.getInstance().init(PricesResId.class);
	}
	
	@Override
	public int getId() {
		int id = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// When the field lookup fails, id stays 0 and only the block prefix is returned.
			Logger.APPLICATION.log(e);
		}
		// resource block id in the upper bits, text id in the lower 16 bits
		return 0xc60000 | (id & 0xffff);
	}
}
