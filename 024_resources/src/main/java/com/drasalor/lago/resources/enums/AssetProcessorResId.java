/*
 * Names the texts of resource block 11229 and turns each into a packed int. The static initializer
 * registers the enum with CMResourceMgr, and getId puts 11229 in the upper 16 bits and the
 * constant's @CMText number in the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource class: AssetProcessorRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/AssetProcessorRes.xml", id = 11229)
public enum AssetProcessorResId implements BlockTextId {

	@CMText(id = 1)
	Inactive,

	@CMText(id = 2)
	Close,

	@CMText(id = 3)
	ErrorStoreSettings,

	/**
	 * Numbers jump from 3 to 101 and then to 201. The packed id keeps those values as given, since
	 * getId reads the annotation and never the constant's position.
	 */
	@CMText(id = 101)
	FpoPreviewRecreation_dialogTitle,

	@CMText(id = 102)
	FpoPreviewRecreation_dialogMessage,

	@CMText(id = 103)
	FpoPreviewRecreation_inactiveFrom,

	@CMText(id = 104)
	FpoPreviewRecreation_inactiveTo,

	@CMText(id = 105)
	FpoPreviewRecreation_inactiveOclock,

	@CMText(id = 201) 
	AssetArchiveImport_dialogTitle,

	@CMText(id = 202) 
	AssetArchiveImport_dialogMessage,

	@CMText(id = 203) 
	AssetArchiveImport_inactiveFrom,

	@CMText(id = 204) 
	AssetArchiveImport_inactiveTo,

	@CMText(id = 205) 
	AssetArchiveImport_inactiveOclock,

	@CMText(id = 206)
	FpoPreviewRecreation_FPO,

	@CMText(id = 207) 
	FpoPreviewRecreation_Preview,
	;

	/*
	 * register resource class
	 */
	static {
		CMResourceMgr.getInstance().init(AssetProcessorResId.class);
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
		// 11229 << 16 is 735,903,744, which stays below the int limit because 11229 is under
		// 32,768. FpoPreviewRecreation_Preview (207) gives 735,903,951.
		return (11229 << 16) | (id & 0xffff);
	}
}
