/*
 * Enumerates the texts of an element variant copy, each bound by @CMText to a number in
 * @CMResource block 65. Class initialization registers it with CMResourceMgr, and getId builds
 * each packed id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/CopyElementVariantRes.xml",
            id=65)
public enum CopyElementVariantResId implements BlockTextId {
	@CMText(id=1)
	LabelVars,
	@CMText(id=2)
	CheckboxComponents,
	@CMText(id=3)
	CheckboxArticleAssignments,
	@CMText(id=4)
	CheckboxGroups,
	@CMText(id=5)
	VariantMappingNotUnique,
	@CMText(id=6)
	UnexpectedError,
	@CMText(id=7)
	NoSourceVariantFound,
	@CMText(id=8)
	MultipleTargetCats,
	@CMText(id=9)
	TaskName,
	@CMText(id=10)
	CatalogVariantChooserTitle
	;

	static{
		CMResourceMgr.getInstance().init(CopyElementVariantResId.class);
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
		return 0x410000 | (lo & 0xffff);
	}

}
