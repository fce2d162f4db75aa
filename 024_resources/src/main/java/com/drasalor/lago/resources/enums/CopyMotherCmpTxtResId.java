/*
 * Enumerates five texts of a component text copy task under @CMResource block 66. The enum
 * registers with CMResourceMgr on load, and getId packs each constant's @CMText number into an
 * int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/CopyMotherCmpTxtRes.xml",
            id=66)
public enum CopyMotherCmpTxtResId implements BlockTextId {
	@CMText(id=1)
	TaskName,
	@CMText(id=2)
	OriginalCmp,
	@CMText(id=3)
	CopiedCmp,
	@CMText(id=4)
	UpdateOnlyKerntext,
	@CMText(id=5)
	ErrorFindText;

	static{
		CMResourceMgr.getInstance().init(CopyMotherCmpTxtResId.class);
	}

	/**
	 * Example: ErrorFindText, id 5, gives 0x420005, since 0x42 equals 66.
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
		return 0x420000 | (lo & 0xffff);
	}

}
