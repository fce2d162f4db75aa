/*
 * Instance mapper giving the localized AutoJobsResId label of an AutoJobSettingsPagesExportMode
 * for the locale fixed at construction.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.AutoJobSettingsPagesExportMode;
import com.drasalor.lago.resources.enums.AutoJobsResId;

import java.util.Locale;

public class AutoJobSettingsPagesExportMode2Resource {
	
	private final ResourceMgr resourceMgr;

	public AutoJobSettingsPagesExportMode2Resource(Locale locale) {
		resourceMgr = ResourceMgr.getInstance(locale);
	}
	
	/**
	 * Handles two constants; a null argument throws NullPointerException at the switch.
	 */
	public String getText(AutoJobSettingsPagesExportMode pageExportMode) {
		switch (pageExportMode) {
		case AJS_AsSinglePages:
			return resourceMgr.getText(AutoJobsResId.AJS_AsSinglePages);
		case AJS_LikeCatDocs:
			return resourceMgr.getText(AutoJobsResId.AJS_LikeCatDocs);
		}
		
		// Any other constant returns an empty string.
		return "";
	}
	
}
