/*
 * Holds two price-field texts and maps each to an integer whose upper bits are block 140 and whose
 * low 16 bits are the @CMText id. The class is passed to CMResourceMgr on initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/KauflandPricesRes.xml", id = 140)
public enum KauflandPricesResId implements BlockTextId {
	
 @CMText(id=1) PriceField,
 @CMText(id=2) WrongPriceValue,
 ;
	
	static {
		CMResourceMgr.getInstance().init(KauflandPricesResId.class);
	}


	@Override
	public int getId() {
		int lo = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// For WrongPriceValue (id 2): 140 << 16 = 9175040, OR 2 = 9175042.
		return ((140 & 0xFF) << 16) | (lo & 0xFFFF);
	}

	
}
