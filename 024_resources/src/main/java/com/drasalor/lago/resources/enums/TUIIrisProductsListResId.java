/*
 * Names three text entries of resource block 0x00F4 and registers the enum with CMResourceMgr when
 * it is loaded; getId combines the block number with a constant's @CMText number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TUIIrisProductsListRes.xml", id = 0X00F4)
public enum TUIIrisProductsListResId implements BlockTextId {
	@CMText(id = 1) TableName,
	@CMText(id = 2) ColumnName,
	@CMText(id = 3) ColumnPrice;
	
	static {
		CMResourceMgr.getInstance().init(TUIIrisProductsListResId.class);
	}
	
	public int	getId() {
		int lo= 0;
		try {
			CMText ta= getClass().getField(name()).getAnnotation(CMText.class);
			lo= ta.id(); 
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// ColumnPrice (id 3) becomes 0x00F40003, and only the low 16 bits of the text number are
		// kept.
		return (0xF4 << 16) | (lo & 0xFFFF);
	}
}
