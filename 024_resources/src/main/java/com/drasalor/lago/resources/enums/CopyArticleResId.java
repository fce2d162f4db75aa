/*
 * Enumerates the texts of an article copy task, each constant carrying a @CMText number within
 * @CMResource block 60. Class initialization registers the enum with CMResourceMgr. getId combines
 * the block prefix with that number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/CopyArticleRes.xml",
            id=60)
public enum CopyArticleResId implements BlockTextId {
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
	@CMText(id=7)
	CheckboxUserfields,
	@CMText(id=8)
	VariantMappingNotUnique,
	@CMText(id=9)
	MutipleTargetCats,
	@CMText(id=10)
	UnexpectedError,
	@CMText(id=11)
	NoSourceVariantFound,
	@CMText(id=12)
	TaskName,
	@CMText(id=13)
	MutipleSourceCats,
	@CMText(id=14)
	CatalogVariantChooserTitle,
	@CMText(id=15)
	CopyArticlesFailedUniqueness,
	@CMText(id=16)
	CopyArticlesFailedUniquenessCausedBy
	;

	static{
		CMResourceMgr.getInstance().init(CopyArticleResId.class);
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
		return 0x3c0000 | (lo & 0xffff);
	}

}
