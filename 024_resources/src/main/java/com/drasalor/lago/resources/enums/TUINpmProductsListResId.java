/*
 * Holds the same three constant names as TUIIrisProductsListResId, but in block 0x00F5, so equal
 * names still give different ids. The class registers itself with CMResourceMgr on load.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TUINpmProductsListRes.xml", id = 0X00F5)
public enum TUINpmProductsListResId implements BlockTextId {
	@CMText(id = 1) TableName,
	@CMText(id = 2) ColumnName,
	@CMText(id = 3) ColumnPrice;
		
	static {
		CMResourceMgr.getInstance().init(TUINpmProductsListResId.class);
	}
	
	public int	getId() {
		int lo= 0;
		try {
			CMText ta= getClass().getField(name()).getAnnotation(CMText.class);
			lo= ta.id(); 
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// TableName (id 1) gives 0x00F50001, while the like-named constant in block 0x00F4 gives
		// 0x00F40001.
		return (0xF5 << 16) | (lo & 0xFFFF);
	}
}
