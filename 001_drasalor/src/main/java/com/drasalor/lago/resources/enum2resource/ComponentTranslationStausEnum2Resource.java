/*
 * Gives the localized name of a component translation status through a resource manager fixed to
 * one locale. Each known status maps to one EnumsResourcesResId entry, and anything else yields an
 * empty string.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

public class ComponentTranslationStausEnum2Resource {

	private final ResourceMgr resourceMgr;

	public ComponentTranslationStausEnum2Resource(Locale locale) {
	    resourceMgr = ResourceMgr.getInstance(locale);
	}

	/**
	 * This method uses an if-chain with == rather than a switch. As a result, a null type matches
	 * no branch and returns "" instead of throwing NullPointerException.
	 */
	public String getTranslationStatus(ComponentTranslationStatusEnum type) {
		// Localized corresponding resource:
		if( type == ComponentTranslationStatusEnum.InTranslation) {
			 return resourceMgr.getText(EnumsResourcesResId.CmpTranslationStatusInTranslation);
		} else if( type == ComponentTranslationStatusEnum.Marked) {
			 return resourceMgr.getText(EnumsResourcesResId.CmpTranslationStatusMarked);
		} else if( type == ComponentTranslationStatusEnum.NoTranslation) {
			 return resourceMgr.getText(EnumsResourcesResId.CmpTranslationStatusNoTranslation);
		} else if( type == ComponentTranslationStatusEnum.Translated) {
			 return resourceMgr.getText(EnumsResourcesResId.CmpTranslationStatusTranslated);
		} else {
		    // default
			 return "";
		}
	}

}
