/*
 * Enumerates the texts of an article variant copy, each bound by @CMText to a number in
 * @CMResource block 61. Loading registers the enum with CMResourceMgr. getId returns the packed
 * id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/CopyArticleVariantRes.xml",
            id=61)
public enum CopyArticleVariantResId implements BlockTextId {
	@CMText(id=1)
	LabelVars,
	@CMText(id=2)
	CheckboxPrices,
	@CMText(id=3)
	CheckboxProps,
	@CMText(id=4)
	CheckboxNewKey,
	@CMText(id=5)
	CheckboxElements,
	@CMText(id=6)
	CheckboxComponents,
	/**
	 * Several names also appear in CopyArticleResId with other numbers (VariantMappingNotUnique is
	 * 8 there and 7 here), so values from one enum do not carry over to the other.
	 */
	@CMText(id=7)
	VariantMappingNotUnique,
	@CMText(id=8)
	MutipleTargetCats,
	@CMText(id=9)
	UnexpectedError,
	@CMText(id=10)
	NoSourceVariantFound,
	@CMText(id=11)
	NoFreeTargetVarsAvailable,
	@CMText(id=12)
	TaskName,
	@CMText(id=13)
	MutipleSourceCats,
	@CMText(id=14)
	CatalogVariantChooserTitle
	;

	static{
		CMResourceMgr.getInstance().init(CopyArticleVariantResId.class);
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
		return 0x3d0000 | (lo & 0xffff);
	}

}
