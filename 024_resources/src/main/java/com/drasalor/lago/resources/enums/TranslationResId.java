/*
 * Gives four constants text ids 1 to 4 in resource block 576, loaded from the XML named in
 * @CMResource. getId combines block and text id, and the static block registers the class with
 * CMResourceMgr during class initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TranslationRes.xml", id = 576)
public enum TranslationResId implements BlockTextId {

	@CMText(id = 1)
	NotUniqueError,
	@CMText(id = 2)
	ErrorEditTranslationFailed,
	@CMText(id = 3)
	DefaultLanguageCol,
	@CMText(id = 4)
	TranslationExists,;

	static {
		CMResourceMgr.getInstance().init(TranslationResId.class);
	}

	// Resource block id in the high 16 bits, text id in the low 16 bits.
	@Override
	public int getId() {
		int lo = 0;
		try {
			CMText ta = this.getClass().getField(this.name())
					.getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 0x240 equals block id 576, so TranslationExists, with id 4, becomes 0x2400004. A caught
		// lookup failure leaves lo at 0 and returns 0x2400000.
		return 0x2400000 | (lo & 0xFFFF);
	}

}
