/*
 * Names the labels, a group heading and the delete and in-use messages of the timeplans view under
 * block 702. getId reads the @CMText number reflectively and packs it below the block.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource( path = "/com/drasalor/lago/resources/xml/TimeplansViewRes.xml", id = 702 )
public enum TimeplansViewResId implements BlockTextId {

	@CMText( id=1 ) LabelName,
	/**
	 * Id 2 is skipped; because getId uses the annotation value, GroupStatuses keeps id 3 whatever
	 * its position.
	 */
	@CMText( id=3 ) GroupStatuses,
	@CMText( id=4 ) DeleteTimeplanQuestion,
	@CMText( id=5 ) NameInUse,
	@CMText( id=6 ) TimeplanInUse,
		
	;

	static {
		CMResourceMgr.getInstance().init(TimeplansViewResId.class);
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
		// TimeplanInUse, id 6, yields 0x2BE0006 = 46006278, since 0x2be is block 702.
		return 0x2be << 16 | lo & 0xFFFF;		
	}
}
