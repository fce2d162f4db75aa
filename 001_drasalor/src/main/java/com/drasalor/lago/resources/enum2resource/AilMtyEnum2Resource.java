/*
 * Static helper turning an AilMtyEnum constant into its localized message-type label, looking up
 * the ResourceMgr for the caller's locale on each call.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.resources.enums.AssetImportLogsViewResId;

import java.util.Locale;

public class AilMtyEnum2Resource
{
	
	private AilMtyEnum2Resource() {}
	
	public static String getText(AilMtyEnum value, Locale locale)
	{
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		
		// A null value throws NullPointerException here, after the manager has already been
		// fetched.
		switch(value)
		{
			case NONE:		return resourceMgr.getText(AssetImportLogsViewResId.MessageType_None);
			case ERROR:		return resourceMgr.getText(AssetImportLogsViewResId.MessageType_Error);
			case INFO:		return resourceMgr.getText(AssetImportLogsViewResId.MessageType_Info);
			case WARNING:	return resourceMgr.getText(AssetImportLogsViewResId.MessageType_Warning);
		}
		
		// Unlisted constants fall through to a missing-value text derived from value.name().
		return CMResourceFormat.getMissingValue(value.name());
	}
	
}
