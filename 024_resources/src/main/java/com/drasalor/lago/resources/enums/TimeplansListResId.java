/*
 * Names the timeplans list columns under block 701. This is a separate block from
 * TimeplanListResId's 258, so although both define ColumnTimeplanName with local id 1, their
 * packed ids differ.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource( path = "/com/drasalor/lago/resources/xml/TimeplansListRes.xml", id = 701 )
public enum TimeplansListResId implements BlockTextId {

	@CMText( id=1 ) ColumnTimeplanName,
	@CMText( id=2 ) ColumnStatusesDurations,
		
	;

	static {
		CMResourceMgr.getInstance().init(TimeplansListResId.class);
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
		// For ColumnStatusesDurations, id 2, this is (0x2bd << 16) | 2 = 0x2BD0002 = 45940738,
		// with 0x2bd being 701.
		return 0x2bd << 16 | lo & 0xFFFF;		
	}
}
