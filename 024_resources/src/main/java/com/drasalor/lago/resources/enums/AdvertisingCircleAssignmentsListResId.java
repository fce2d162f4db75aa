/*
 * Lists the text keys of one resource block, each tied by @CMText to a numeric text id, and turns
 * each key into one int that holds block 11233 in the high 16 bits and the text id in the low 16
 * bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/AdvertisingCircleAssignmentsListRes.xml", id = 11233)
public enum AdvertisingCircleAssignmentsListResId implements BlockTextId {

	@CMText( id = 1 )
	Col_validFrom,
	@CMText( id = 2 )
	Col_validTo,
	;

	static {
		CMResourceMgr.getInstance().init(AdvertisingCircleAssignmentsListResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// Col_validTo, text id 2, gives 11233 * 65536 + 2 = 736,165,890 (0x2BE10002).
		return (11233 << 16) | (id & 0xFFFF);
	}
}
