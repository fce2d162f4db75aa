/*
 * Enumerates element copy texts, each carrying a @CMText number within @CMResource block 64.
 * Loading the enum registers it with CMResourceMgr. getId packs that number with the block prefix
 * into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/CopyElementRes.xml",
            id=64)
public enum CopyElementResId implements BlockTextId {
	@CMText(id=1)
	LabelVars,
	@CMText(id=2)
	CheckboxComponents,
	@CMText(id=3)
	CheckboxArticleAssignments,
	@CMText(id=4)
	CheckboxGroups,
	@CMText(id=5)
	CheckboxResetPageRange,
	@CMText(id=6)
	VariantMappingNotUnique,
	@CMText(id=7)
	MutipleTargetCats,
	@CMText(id=8)
	UnexpectedError,
	@CMText(id=9)
	NoSourceVariantFound,
	@CMText(id=10)
	TaskName,
	@CMText(id=11)
	CatalogVariantChooserTitle,
	@CMText(id=12)
	DeleteTUIPriceGraphics,
	@CMText(id=13)
	CheckboxCopyMissingArticles,
	@CMText(id=14)
	CreateGroupStructure,
	@CMText(id=15)
	AddGroups,
	@CMText(id=16)
	Label_CatalogVariant,
	@CMText(id=17)
	Label_clearFields,
	/**
	 * Ids jump from 17 to 20 here. getId uses the annotated number and not the ordinal, so
	 * CheckboxUnplaceComponents, ordinal 17, yields 0x400014.
	 */
	@CMText(id=20)
	CheckboxUnplaceComponents,
	@CMText(id=21)
	MsgElementUniqueKeyFound,
	@CMText(id=22)
	CheckboxCopyPrices;

	static{
		CMResourceMgr.getInstance().init(CopyElementResId.class);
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
		return 0x400000 | (lo & 0xffff);
	}

}
