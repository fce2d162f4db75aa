/*
 * Defines the operator and message keys of resource block 585. The enum is registered with
 * CMResourceMgr when the class initializes, and getId packs 585 with each key's @CMText number
 * into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource class: AssetSearchPanelRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/AssetSearchPanelRes.xml", id = 585)
public enum AssetSearchPanelResId implements BlockTextId {

	/**
	 * Numbering starts at 3, so no key here yields the packed values for 1 or 2.
	 */
	@CMText(id = 3)
	OperatorIs,

	@CMText(id = 4)
	OperatorIsNot,

	@CMText(id = 5)
	OperatorBeginsWith,

	@CMText(id = 6)
	OperatorEndsWith,

	@CMText(id = 7)
	OperatorContains,

	@CMText(id = 8)
	OperatorNotBeginsWith,

	@CMText(id = 9)
	OperatorNotEndsWith,

	@CMText(id = 10)
	OperatorNotContains,

	@CMText(id = 11)
	OperatorIsEmpty,

	@CMText(id = 12)
	OperatorNotIsEmpty,

	@CMText(id = 13)
	OperatorWildcard,

    @CMText(id = 14)
    OperatorLessThan,

    @CMText(id = 15)
    OperatorGreaterThan,

	@CMText(id = 16)
	EmptySearchCriteriaTitle,

	@CMText(id = 17)
	EmptySearchCriteriaMessage,

	@CMText(id = 18)
	InComponents,

	@CMText(id = 19)
	InAssignments,

	@CMText(id = 20) 
	InAllArticles,

	;

	/*
	 * register resource class
	 */
	static {
		CMResourceMgr.getInstance().init(AssetSearchPanelResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText annotation = this.getClass().getField(name()).getAnnotation(CMText.class);
			id = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 585 << 16 is 38,338,560, so OperatorIs (3) becomes 38,338,563 and InAllArticles (20)
		// becomes 38,338,580.
		return (585 << 16) | (id & 0xffff);
	}
}
