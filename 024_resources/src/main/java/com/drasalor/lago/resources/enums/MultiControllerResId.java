/*
 * A single text id, RemoveEntry, in block 165 (MultiControllerRes.xml). It is registered with
 * CMResourceMgr on class initialization, and getId packs it with the block number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MultiControllerRes.xml", id = 165)
public enum MultiControllerResId implements BlockTextId {
	@CMText(id = 1) RemoveEntry;

	static
	{
		CMResourceMgr.getInstance().init(MultiControllerResId.class);
	}

	@Override
	public int getId() {
		int lo=0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo=ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// RemoveEntry gives 165*65536+1 = 10,813,441. The fallback for a failed lookup gives
		// 10,813,440.
		return 165*0x10000+(lo&0xFFFF);
	}
}
