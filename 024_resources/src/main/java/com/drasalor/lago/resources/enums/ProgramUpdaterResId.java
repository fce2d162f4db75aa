/*
 * Covers texts for the program updater: two update prompts and four errors for a program that is
 * not found, an action that is not allowed, an updater that is not found and an updater that
 * cannot start. getId places them in block 210.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/ProgramUpdaterRes.xml", id=210)
public enum ProgramUpdaterResId implements BlockTextId {
	@CMText(id=1) ProgramUpdater_UpdateSoftwareIgnore,
	@CMText(id=2) ProgramUpdater_UpdateSoftware,
	@CMText(id=3) ProgramUpdater_Error_ProgramNotFound,
	@CMText(id=4) ProgramUpdater_Error_NotAllowed,
	@CMText(id=5) ProgramUpdater_Error_UpdaterNotFound,
	@CMText(id=6) ProgramUpdater_Error_CannotStartUpdater
	;
	
	static {
		CMResourceMgr.getInstance().init(ProgramUpdaterResId.class);
	}
	
	@Override
	public int getId() {
		int lo = 0;
		try{
			CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch(NoSuchFieldException|SecurityException e){
			Logger.APPLICATION.log(e);
		}
			// 0xD2 is 210, and masking with 0xFFFF keeps text ids in the low 16 bits, so
			// ProgramUpdater_Error_CannotStartUpdater (text 6) yields 0xD20006.
			return 0xD20000|lo&0xFFFF;
	}
}
