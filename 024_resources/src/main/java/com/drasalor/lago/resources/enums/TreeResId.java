/*
 * Holds a single constant, NodeErrorLabel, whose text id 6 lives in resource block 261. getId
 * combines the two ids, and the static block registers the class with CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TreeRes.xml", id = 261)
public enum TreeResId implements BlockTextId {

	@CMText(id = 6)
	NodeErrorLabel,;

	static {
		CMResourceMgr.getInstance().init(TreeResId.class);
	}

	// Resource block id in the high 16 bits, text id in the low 16 bits.
	@Override
	public int getId() {
		int lo = 0;
		try {
			CMText ta = this.getClass().getField(this.name())
					.getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 0x105 is 261, so NodeErrorLabel yields 0x1050006. Text ids 1 to 5 are not declared in
		// this enum.
		return 0x1050000 | (lo & 0xFFFF);
	}

}
