/*
 * Gives the task chain list's column text a constant whose id packs block 728 (0x2d8) with the
 * local @CMText number, which getId reads by reflection after the static block has passed the
 * class to CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource( path = "/com/drasalor/lago/resources/xml/TaskChainsListRes.xml", id = 728 )
public enum TaskChainsListResId implements BlockTextId {

	@CMText( id=1 ) ColumnName,
		
	;

	static {
		CMResourceMgr.getInstance().init(TaskChainsListResId.class);
	}
	
	public int getId() {
		int lo = 0;
		try {
			final Field field = this.getClass().getField(this.name());
			final CMText ta = field.getAnnotation(CMText.class);
			lo = ta.id();
		} catch (final NoSuchFieldException nsfe) {
			Logger.APPLICATION.log(nsfe);
		} catch (final SecurityException se) {
			Logger.APPLICATION.log(se);
		}
		// For ColumnName, id 1, this is (0x2d8 << 16) | 1 = 0x2D80001 = 47710209.
		return 0x2d8 << 16 | lo & 0xFFFF;		
	}
}
