/*
 * Lists eight text keys of resource block 711, with @CMText numbers 1 to 8, and builds each packed
 * key from the block number and that text number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/PlacementRulesViewRes.xml", id=711)
public enum PlacementRulesViewResId implements BlockTextId {
	
	@CMText(id=1)
	LabelName,

	@CMText(id=2)
	LabelRuleContent,

	@CMText(id=3)
	DeleteRuleQuestion,

	@CMText(id=4)
	NameInUse,

	@CMText(id=5)
	DoNotSaveWhilePlacementRuleInUse,

	@CMText(id=6)
	DeleteRuleFolderQuestion,

	@CMText(id=7)
	Rules,

	@CMText(id=8)
	MayNotDeleteRuleFolder;

	static {
		// Registers the enum class with the resource manager singleton after every constant has
		// been built.
		CMResourceMgr.getInstance().init(PlacementRulesViewResId.class);
	}

	public int getId() {
		int lo = 0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 0x2c7 equals 711; MayNotDeleteRuleFolder, text number 8, yields 0x2C70008, and a failed
		// lookup yields 0x2C70000.
		return (0x2c7<<16) | (lo&0xffff);
	}

}
