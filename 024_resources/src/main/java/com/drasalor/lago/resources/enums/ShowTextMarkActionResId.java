/*
 * Supplies numbered texts for four show-mark actions, registered with CMResourceMgr on class load.
 * getId combines each constant's CMText number with the prefix 0xed, which matches CMResource id
 * 237.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ShowTextMarkActionRes.xml", id = 237)
public enum ShowTextMarkActionResId implements BlockTextId {

	// ID offset: 0xed0000 + 1

	@CMText (id = 1)
	ShowPlaceholdersAction_text,

	@CMText (id = 2)
	ShowCoreTextsAction_text,

	@CMText (id = 3)
	ShowHtmlTagsAction_text,

	@CMText (id = 4)
	ShowCorrectionsAction_text;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(ShowTextMarkActionResId.class);
	};


	@Override
	public int getId() {
		int lo = 0;
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// For ShowHtmlTagsAction_text, id 3, this returns 0xed0003. If the annotation lookup
		// fails, it returns 0xed0000.
		return 0xed << 16 | lo & 0xffff;
	}

}
