/*
 * Maps the texts of the GeneratePOSContentRes resource to enum constants numbered 1 to 9. getId
 * turns each number into a key in block 802 (0x322), using the same reflective annotation lookup
 * as the other resource enums.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/GeneratePOSContentRes.xml", id = 802)
public enum GeneratePOSContentResId implements BlockTextId {

	/**
	 * A blank line between an annotation and its constant does not matter; the annotation still
	 * applies to the constant below it.
	 */
	@CMText(id = 1)
	
	GeneratePOSContentResDlg_title,
	
	@CMText(id = 2)

	GeneratePOSContentResDlg_info,

	@CMText(id = 3)
	
	GeneratePOSContentResDlg_variants,

	@CMText(id = 4)
	
	GeneratePOSContentResDlg_templates,

	@CMText(id = 5)
	
	GeneratePOSContentResDlg_layouts,

	@CMText(id = 6)
	
	GeneratePOSContentResDlg_masterpages,

	@CMText(id = 7)
	
	GeneratePOSContentResDlg_workflow,

	@CMText(id = 8)
	
	GeneratePOSContentResDlg_autojobtype,
	
	@CMText(id = 9)
	
	GeneratePOSContentResDlg_copyExistingComponents;


	
	static {

		final CMResourceMgr resourceMgr = CMResourceMgr.getInstance();
		resourceMgr.init(GeneratePOSContentResId.class);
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
		// Example: GeneratePOSContentResDlg_copyExistingComponents has 9, which gives 0x3220009,
		// or 52559881.
		return 0x3220000 | (id & lighPart);
	}
}
