/*
 * Enumerates component copy texts, each tied by @CMText to a number in @CMResource block 62. The
 * enum registers with CMResourceMgr when first initialized, and getId packs the number with the
 * prefix.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/CopyComponentRes.xml",
            id=62)
public enum CopyComponentResId implements BlockTextId {
	@CMText(id=1)
	LabelVars,
	@CMText(id=2)
	VariantMappingNotUnique,
	@CMText(id=3)
	MutipleTargetCats,
	@CMText(id=4)
	UnexpectedError,
	@CMText(id=5)
	NoSourceVariantFound,
	@CMText(id=6)
	TaskName,
	@CMText(id=7)
	CatalogVariantChooserTitle
	;

	static{
		CMResourceMgr.getInstance().init(CopyComponentResId.class);
	}

	/**
	 * Example: TaskName, id 6, gives 0x3e0006. A failed field lookup is logged and leaves lo at 0,
	 * so the result is 0x3e0000.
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
		return 0x3e0000 | (lo & 0xffff);
	}

}
