/*
 * Gives each of the eleven GroupViewRes texts an int key. The key is the text number in the low 16
 * bits under block 281 (0x119), so getId returns 0x1190001 through 0x119000B.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/GroupViewRes.xml", id = 281)
public enum GroupViewResId implements BlockTextId {

	@CMText(id = 1)
	ArticlesGroupView_Name,

	@CMText(id = 2)
	CatalogsGroupView_Name,

	@CMText(id = 3)
	CatalogVariantTypesGroupView_Name,

	@CMText(id = 4)
	DocumentsGroupView_Name,

	@CMText(id = 5)
	ElementsGroupView_Name,

	@CMText(id = 6)
	PageplanningGroupView_Name,

	@CMText(id = 7)
	ResourceplanningGroupView_Name,

	@CMText(id = 8)
	SeasonsGroupView_Name,

	@CMText(id = 9)
	StatusGroupView_Name,

	@CMText(id = 10)
	TimeplanGroupView_Name,
	
	@CMText(id = 11)
	HistoryView_Name;

	static {

		final CMResourceMgr resourceMgr = CMResourceMgr.getInstance();
		// Class initialisation runs this block before any constant is handed out, so the enum is
		// registered with the manager before getId can run.
		resourceMgr.init(GroupViewResId.class);
	}

	@Override
	public int getId() {

		// retrieve the annotation of the enum
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();

		}
		catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// modify original id by adding corresponding prefix
		final int lighPart = 0xFFFF;
		// Example: HistoryView_Name has 11, which gives 0x119000B, or 18415627.
		return 0x1190000 | (id & lighPart);
	}
}
