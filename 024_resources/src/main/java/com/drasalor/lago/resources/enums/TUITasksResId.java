/*
 * Defines three text entries of resource block 0x00F6, registered with CMResourceMgr in the static
 * initializer. getId maps each of them to one int that holds both the block number and the text
 * number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TUITasksRes.xml", id = 0X00F6)
public enum TUITasksResId implements BlockTextId {
	@CMText(id = 1) DeletePriceGraphics,
	@CMText(id = 2) MultipleCatalogs,
	@CMText(id = 3) UpdatePricePartReferences;
	
	static {
		CMResourceMgr.getInstance().init(TUITasksResId.class);
	}
	
	public int	getId() {
		int lo= 0;
		try {
			CMText ta= getClass().getField(name()).getAnnotation(CMText.class);
			lo= ta.id(); 
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// UpdatePricePartReferences (id 3) maps to 0x00F60003. On a reflection error the call logs
		// the exception and returns 0x00F60000.
		return (0xF6 << 16) | (lo & 0xFFFF);
	}
}
