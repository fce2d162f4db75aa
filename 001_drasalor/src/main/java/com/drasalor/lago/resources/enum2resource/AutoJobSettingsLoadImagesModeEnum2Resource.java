/*
 * Instance mapper from AutoJobSettingsLoadImagesModeEnum constants to AutoJobsResId labels for the
 * locale chosen at construction.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.AutoJobSettingsLoadImagesModeEnum;
import com.drasalor.lago.resources.enums.AutoJobsResId;

import java.util.Locale;

public class AutoJobSettingsLoadImagesModeEnum2Resource {
	
	/**
	 * Resolved once per instance and reused by every getText call.
	 */
	private final ResourceMgr resourceMgr;

	public AutoJobSettingsLoadImagesModeEnum2Resource(Locale locale) {
		resourceMgr = ResourceMgr.getInstance(locale);
	}
	
	public String getText(AutoJobSettingsLoadImagesModeEnum loadImagesMode) {
		switch (loadImagesMode) {
		case AJS_Adjust_Originals:
			return resourceMgr.getText(AutoJobsResId.AJS_Adjust_Originals);
		case AJS_LayoutImages:
			return resourceMgr.getText(AutoJobsResId.AJS_LayoutImages);
		// AJS_No maps to the AJS_None resource id, the only case whose names differ.
		case AJS_No:
			return resourceMgr.getText(AutoJobsResId.AJS_None);
		case AJS_Originals:
			return resourceMgr.getText(AutoJobsResId.AJS_Originals);
		case AJS_Previews:
			return resourceMgr.getText(AutoJobsResId.AJS_Previews);
		}
		
		// Constants outside these five cases return an empty string.
		return "";
	}
	
}
