/*
 * Holds the default thumbnail image entry under block 288. getId joins that block with the
 * constant's @CMText number, found by reflection, into one int id.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource( path = "/com/drasalor/lago/resources/xml/ThumbnailRes.xml", id = 288 )
public enum ThumbnailResId implements BlockTextId {

	@CMText( id=1 ) ImageDefaultThumbnail,

	;

	static {
		CMResourceMgr.getInstance().init(ThumbnailResId.class);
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
		// 0x120 is 288, so ImageDefaultThumbnail, id 1, maps to 0x1200001 = 18874369; the
		// class-level id and this constant have to agree.
		return 0x120 << 16 | lo & 0xFFFF;		
	}
}
