/*
 * Provides the one Title text of block 255. As in the other id enums here, getId packs the block
 * with the constant's @CMText number, and the static block passes the class to CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource( path = "/com/drasalor/lago/resources/xml/TempPageViewRes.xml", id = 255 )
public enum TempPageViewResId implements BlockTextId {

	@CMText( id=1 ) Title,

	;

	static {
		CMResourceMgr.getInstance().init(TempPageViewResId.class);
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
		// Title, id 1, becomes 0xFF0001 = 16711681, while a failed reflective lookup leaves only
		// the block part 0xFF0000.
		return 0xFF << 16 | lo & 0xFFFF;		
	}
}
