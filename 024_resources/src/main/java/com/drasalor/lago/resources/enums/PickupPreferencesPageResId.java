/*
 * Lists the text keys of resource block 182 (0xb6), with @CMText numbers 1 to 12, and getId packs
 * the block and text number into a single int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/PickupPreferencesPageRes.xml", id=182)
public enum PickupPreferencesPageResId implements BlockTextId {
	
	@CMText(id=1)
	ElementKey,

	@CMText(id=2)
	ArticleKey,

	@CMText(id=3)
	ComponentKey,

	@CMText(id=4)
	CompareElements,

	@CMText(id=5)
	Fields,

	@CMText(id=6)
	CompareElementKeys,

	@CMText(id=7)
	CompareExactlyMatchingArticles,

	@CMText(id=8)
	CompareArticleIntersection1,

	@CMText(id=9)
	CompareArticleIntersection2,

	@CMText(id=10)
	CompareArticleIntersection3,

	@CMText(id=11)
	CompareArticleIntersection4,

	@CMText(id=12)
	LoadGlobalSettings;

	static {
		// Runs once when the enum class is initialized, after all twelve constants exist, because
		// Java builds enum constants before the static initializers that follow them.
		CMResourceMgr.getInstance().init(PickupPreferencesPageResId.class);
	}

	public int getId() {
		int lo = 0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// LoadGlobalSettings, text number 12, gives 0xB6000C.
		return (0xb6<<16) | (lo&0xffff);
	}

}
