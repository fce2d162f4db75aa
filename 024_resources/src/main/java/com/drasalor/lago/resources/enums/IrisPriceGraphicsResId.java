/*
 * Gives each text constant of this resource block a packed integer id made from the block id 136
 * and the constant's own @CMText id. When the class initializes, the static block passes the enum
 * class to CMResourceMgr. getId rebuilds the id on each call by reading the annotation through
 * reflection.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/IrisPriceGraphicsRes.xml", id = 136)
public enum IrisPriceGraphicsResId implements BlockTextId {
	
	@CMText(id=1) StdMsg ,
	@CMText(id=2) DialogTitle,
	@CMText(id=3) Products,
	@CMText(id=4) CreateBoz,
	@CMText(id=5) CreateBozAndCmp,
	@CMText(id=6) SettingsForComponents,
	@CMText(id=7) Category,
	@CMText(id=8) Template,
	@CMText(id=9) MultipleDocTemplates,
	;

	
	static {
		CMResourceMgr.getInstance().init(IrisPriceGraphicsResId.class);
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
		// The block id goes into bits 16 to 23 and the text id into the low 16 bits. For
		// DialogTitle: 136 << 16 = 8912896, OR 2 = 8912898.
		return ((136 & 0xFF) << 16) | (lo & 0xFFFF);
	}

	
}
