/*
 * Enumerates texts for invalid values and a neutral popup entry, each bound by @CMText to a number
 * in the @CMResource block. Loading the enum registers it with CMResourceMgr, and getId builds the
 * packed int id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/Controller3Res.xml",
            id=58)
public enum Controller3ResId implements BlockTextId {
	@CMText(id=1)
	PropertyDataController_invalidDate,
	@CMText(id=2)
	PropertyDataController_invalidFloat,
	@CMText(id=3)
	PropertyDataController_invalidInteger,
	@CMText(id=4)
	PropertyDataController_invalidMoney,
	@CMText(id=5)
	PropertyDataController_invalidDateTime,
	@CMText(id=6)
	PropertyDataController_PopupEntryNeutral;

	static{
		CMResourceMgr.getInstance().init(Controller3ResId.class);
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
		return 0x3a0000 | (lo & 0xffff);
	}

}
