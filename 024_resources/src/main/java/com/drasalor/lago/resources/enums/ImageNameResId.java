/*
 * Assigns the seven ImageNameRes texts the numbers 1 to 7 under block 129 (0x81). The static block
 * registers the enum with CMResourceMgr, and getId builds each key from the constant's annotation.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ImageNameRes.xml", id = 129)
public enum ImageNameResId implements BlockTextId {
	
	@CMText(id = 1)
	RadioGroupCat,

	@CMText(id = 2)
	RadioGroupDokEle,

	@CMText(id = 3)
	PopupCategory,

	@CMText(id = 4)
	CheckBox_newElements_txt,

	@CMText(id = 5)
	CheckBox_Image_txt,

	@CMText(id = 6)
	CheckBox_Components_txt,
	
	/**
	 * The blank line before INFO_None does not detach the annotation; the constant still gets
	 * number 7.
	 */
	@CMText(id = 7)

	INFO_None;
	
	static {

		final CMResourceMgr resourceMgr = CMResourceMgr.getInstance();
		resourceMgr.init(ImageNameResId.class);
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
		// Example: INFO_None has 7, which gives 0x810007, or 8454151.
		return 0x810000 | (id & lighPart);
	}
}
