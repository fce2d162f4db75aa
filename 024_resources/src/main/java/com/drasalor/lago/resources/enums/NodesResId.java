/*
 * Two node texts in block 166 (NodesRes.xml), registered with CMResourceMgr on class
 * initialization. getId combines the block number with each constant's @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/NodesRes.xml", id = 166)
public enum NodesResId implements BlockTextId {
	@CMText(id = 1) NoLayoutNodeText,
	@CMText(id = 2) NoLayoutsNodeText;

	static
	{
		CMResourceMgr.getInstance().init(NodesResId.class);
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
		// NoLayoutsNodeText gives 166*65536+2 = 10,878,978. The 0 fallback gives 10,878,976.
		return 166*0x10000+(lo&0xFFFF);
	}
}
