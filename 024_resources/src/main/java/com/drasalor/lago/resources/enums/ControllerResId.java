/*
 * Enumerates input error texts and a popup entry under @CMResource block 59. The class registers
 * with CMResourceMgr on load, and getId derives each packed int id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/ControllerRes.xml",
            id=59)
public enum ControllerResId implements BlockTextId {
	@CMText(id=1)
	InvalidDate,
	@CMText(id=2)
	InvalidFloat,
	@CMText(id=3)
	InvalidInteger,
	@CMText(id=4)
	InvalidMoney,
	@CMText(id=5)
	InvalidDateTime,
	@CMText(id=6)
	PopupEntryNeutral;

	static{
		CMResourceMgr.getInstance().init(ControllerResId.class);
	}

	/**
	 * Controller2ResId uses the same constant names, but this prefix differs: InvalidDate, id 1,
	 * returns 0x3b0001 here and 0x390001 there.
	 */
	@Override
	public int getId(){
		int lo=0;
		try{
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch (NoSuchFieldException | SecurityException e){
			Logger.APPLICATION.log(e);
		}
		return 0x3b0000 | (lo & 0xffff);
	}

}
