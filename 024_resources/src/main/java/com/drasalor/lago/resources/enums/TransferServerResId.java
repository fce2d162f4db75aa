/*
 * Binds three constants to text ids 1 to 3 in resource block 590. It uses the same reflective
 * getId and the same static registration with CMResourceMgr as the other resource enums here.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TransferServerRes.xml", id = 590)
public enum TransferServerResId implements BlockTextId {

	@CMText(id = 1)
	NotificationEmailSubject,
	@CMText(id = 2)
	NotificationEmailBody,
	@CMText(id = 3)
	JobReportSubject,;

	static {
		CMResourceMgr.getInstance().init(TransferServerResId.class);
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
		// 0x24E is 590 shifted into the high half, so JobReportSubject, with id 3, yields
		// 0x24E0003. The mask keeps a text id from spilling into the block bits.
		return 0x24E0000 | (lo & 0xFFFF);
	}

}
