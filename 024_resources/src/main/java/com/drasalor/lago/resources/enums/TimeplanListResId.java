/*
 * Names the three columns of the timeplan list under block 258. getId reads each constant's
 * @CMText number through its field and puts block 258 above it, after the static block has passed
 * the class to CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource( path = "/com/drasalor/lago/resources/xml/TimeplanListRes.xml", id = 258 )
public enum TimeplanListResId implements BlockTextId {

	@CMText( id=1 ) ColumnTimeplanName,
	@CMText( id=2 ) ColumnTimeplanWorkplan,
	@CMText( id=3 ) ColumnTimeplanOverallDuration,	

	;

	static {
		CMResourceMgr.getInstance().init(TimeplanListResId.class);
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
		// ColumnTimeplanOverallDuration, id 3, gives 0x1020003 = 16908291. A failed reflective
		// lookup is logged and yields 0x1020000.
		return 0x102 << 16 | lo & 0xFFFF;		
	}
}
