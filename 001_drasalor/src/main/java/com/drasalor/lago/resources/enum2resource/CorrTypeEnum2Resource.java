/*
 * Maps each correction type to its localized name from EnumsResourcesResId, using the locale
 * passed on each call. Only the static method is usable, because the constructor is private.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

public class CorrTypeEnum2Resource {

	/**
	 * There is no null check here. A null corrType throws NullPointerException at the switch, and
	 * the locale goes unchecked to ResourceMgr.getInstance.
	 */
	public static String getText(Locale locale, CorrTypeEnum corrType) {
		// Localized corresponding resource:
		switch (corrType) {
		// ResourceMgr.getInstance(locale) runs only in the branch that matches, so each call
		// fetches the manager at most once.
		case COMMON:
			return ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.Corr_type_common);
		case GRAPHIC:
			return ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.Corr_type_graphic);
		case TEXT:
			return ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.Corr_type_text);
		case BUYER:
			return ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.Corr_type_buyer);
		case ARROW:
			return ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.Corr_type_arrow);
		case CLIP:
			return ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.Corr_type_clip);
		case ELLIPSE:
			return ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.Corr_type_ellipse);
		case HIGHLIGHT:
			return ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.Corr_type_highlight);
		case RECT:
			return ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.Corr_type_rect);
		case STRIKEOUT:
			return ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.Corr_type_strikeout);
		case DOCUMENT_COMMENT:
			return ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.Corr_type_document_comment);
		// Types without a case, if any, get an empty label.
		default:
			return "";
		}

	}

	/**
	 * The private constructor blocks instantiation, since the class is used only through its
	 * static method.
	 */
	private CorrTypeEnum2Resource() {
		// Not for instantiating
	}

}
