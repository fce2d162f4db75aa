/*
 * Defines the message texts of block 700 and derives each text's numeric id in getId from the
 * block prefix and the constant's @CMText number. The static block registers the enum with
 * CMResourceMgr when the class initializes.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ArticleProperty.xml", id = 700)
public enum ArticlePropertyId implements BlockTextId {

	@CMText(id = 1) NewArticlePropertyTooltip,
	@CMText(id = 2) ErrorDuringLinkTagCreation,
	@CMText(id = 3) SkipControlProperty,
	@CMText(id = 4) MandatoryArticlePropertyIsMissing,
	@CMText(id = 5) ArticlePropertyMustNotBeEmpty,
	@CMText(id = 6) ArticlePropertyFieldMustNotBeEmpty,
	@CMText(id = 7) ArticlePropertyVisibilityWarning;


	/**
	 * getId - liefert eindeutige Id einer Resourceneteige
	 * 
	 * @return id
	 */
	@Override
	public int getId() {
		int lid = 0;

		try {
			CMText ta = (getClass().getField(name())).getAnnotation(CMText.class);
			// Every constant here carries @CMText, so the annotation read finds a value for each
			// of them.
			lid = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// 700 is 0x2BC, which gives the prefix 0x2BC0000, so ArticlePropertyVisibilityWarning (id
		// 7) maps to 0x2BC0007.
		return 0x2bc0000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		CMResourceMgr.getInstance().init(ArticlePropertyId.class);
	}
}
