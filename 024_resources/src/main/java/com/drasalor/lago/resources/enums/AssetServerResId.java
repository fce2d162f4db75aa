/*
 * Defines the texts of resource block 11224 and registers the enum with CMResourceMgr at class
 * initialization. In getId, 11224 goes in the upper 16 bits and each constant's @CMText number in
 * the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource class: AssetServerRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/AssetServerRes.xml", id = 11224)


public enum AssetServerResId implements BlockTextId {
	@CMText(id = 1)
	Inactive,
	
	@CMText(id = 2)
	Close,
	
	@CMText(id = 3)
	ErrorStoreSettings, 
	

	@CMText(id = 101)
	FpoPreviewRecreation_dialogTitle,
	
	@CMText(id = 102)
	FpoPreviewRecreation_dialogMessage,
	
	@CMText(id = 103)
	InactiveFrom,
	
	@CMText(id = 104)
	InactiveTo,
	
	@CMText(id = 105)
	InactiveOclock,
	
	
	@CMText(id = 201) 
	AssetArchiveImport_dialogTitle,

	@CMText(id = 202) 
	AssetArchiveImport_dialogMessage,
	
	/**
	 * The numbers skip 203 to 205, so no constant here packs to those values.
	 */
	@CMText(id = 206)
	FpoPreviewRecreation_FPO,

	@CMText(id = 207) 
	FpoPreviewRecreation_Preview,
	;
		
	/*
	 * register resource class
	 */
	static {
		CMResourceMgr.getInstance().init(AssetServerResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText annotation = this.getClass().getField(name()).getAnnotation(CMText.class);
			id = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 11224 << 16 is 735,576,064, so Inactive (1) gives 735,576,065 and
		// FpoPreviewRecreation_Preview (207) gives 735,576,271.
		return (11224 << 16) | (id & 0xffff);
	}
	
}
