/*
 * Maps AutoJobPriorityEnum constants to localized labels from EnumsResourcesResId; unlike the
 * static helpers, an instance binds one locale at construction.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

public class AutoJobPriorityEnum2Resource {
	
	/**
	 * Fetched once in the constructor, so every getText call on this instance uses the same
	 * locale; another locale needs another instance.
	 */
	private final ResourceMgr resourceMgr;
	
	public AutoJobPriorityEnum2Resource(Locale locale) {
		resourceMgr = ResourceMgr.getInstance(locale);
	}
	
	public String getText(AutoJobPriorityEnum priorityEnum) {
		switch (priorityEnum) {
			case AJSPrio_VeryLow:	 return resourceMgr.getText(EnumsResourcesResId.AJS_TXT_PRIOVERYLOW);
			case AJSPrio_Low:		 return resourceMgr.getText(EnumsResourcesResId.AJS_TXT_PRIOLOW);
			case AJSPrio_Middle: 	 return resourceMgr.getText(EnumsResourcesResId.AJS_TXT_PRIOMIDDLE);
			case AJSPrio_High:  	 return resourceMgr.getText(EnumsResourcesResId.AJS_TXT_PRIOHIGH);
			case AJSPrio_VeryHigh: 	 return resourceMgr.getText(EnumsResourcesResId.AJS_TXT_PRIOVERYHIGH);
		}
		
		// Any constant not listed above yields an empty string, not a missing-value marker.
		return "";
	}
	
}
