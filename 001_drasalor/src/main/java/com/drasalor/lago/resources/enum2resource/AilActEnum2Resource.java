/*
 * Static helper mapping an AilActEnum constant to its localized AssetImportLogsViewResId label,
 * using the ResourceMgr for the locale given per call.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.resources.enums.AssetImportLogsViewResId;

import java.util.Locale;

public class AilActEnum2Resource
{
	
	/**
	 * Private constructor blocks instantiation; only the static method is used.
	 */
	private AilActEnum2Resource() {}
	
	public static String getText(AilActEnum value, Locale locale)
	{
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		
		switch(value)
		{
			case NONE:		return resourceMgr.getText(AssetImportLogsViewResId.ActionType_None);
			case IMPORT:	return resourceMgr.getText(AssetImportLogsViewResId.ActionType_Import);
			case DELETE:	return resourceMgr.getText(AssetImportLogsViewResId.ActionType_Delete);
			case UPDATE:	return resourceMgr.getText(AssetImportLogsViewResId.ActionType_Update);
		}
		
		// Reached for any constant the switch does not list, yielding CMResourceFormat's
		// missing-value text built from the enum name.
		return CMResourceFormat.getMissingValue(value.name());
	}
	
}
