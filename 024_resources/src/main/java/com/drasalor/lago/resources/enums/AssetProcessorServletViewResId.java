/*
 * Defines the label and message keys of resource block 11228. At class initialization the enum is
 * passed to CMResourceMgr, and getId combines 11228 with each key's @CMText number into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource class: AssetProcessorServletViewRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/AssetProcessorServletViewRes.xml", id = 11228)
public enum AssetProcessorServletViewResId implements BlockTextId {

	@CMText(id = 1)
	LabelName,

	@CMText(id = 2)
	LabelUrl,

	@CMText(id = 3)
	LabelAssignedTasks,

	@CMText(id = 4)
	DeleteAssetProcessorServletQuestion,

	@CMText(id = 5)
	NameInUse,
	;

	/*
	 * register resource class
	 */
	static {
		CMResourceMgr.getInstance().init(AssetProcessorServletViewResId.class);
	}

	/**
	 * If the reflective lookup fails, the error is logged and the id falls back to the bare block
	 * value, 735,838,208.
	 */
	@Override
	public int getId() {
		int id = 0;
		try {
			CMText annotation = this.getClass().getField(name()).getAnnotation(CMText.class);
			id = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// NameInUse (5) packs to 735,838,208 plus 5, which is 735,838,213.
		return (11228 << 16) | (id & 0xffff);
	}
}
