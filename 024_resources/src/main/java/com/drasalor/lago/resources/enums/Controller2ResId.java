/*
 * Enumerates input error texts and one popup entry, each tied by @CMText to a number in the
 * @CMResource block. The enum registers itself with CMResourceMgr on load, and getId packs the
 * number into an int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/Controller2Res.xml",
            id=57)
public enum Controller2ResId implements BlockTextId {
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
	PopupEntryNeutral,
	@CMText(id=7)
	EmptyField,
	@CMText(id=8)
	InvalidShort;

	static{
		CMResourceMgr.getInstance().init(Controller2ResId.class);
	}

	@Override
	public int getId(){
		int lo=0;
		try{
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch (NoSuchFieldException | SecurityException e){
			Logger.APPLICATION.log(e);
		}
		return 0x390000 | (lo & 0xffff);
	}

}
