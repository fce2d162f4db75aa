/*
 * Holds the task chain view's label, question and name-in-use texts as constants. getId looks up
 * each constant's @CMText number by reflection and packs it under block 729, the @CMResource id,
 * written here as 0x2d9.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource( path = "/com/drasalor/lago/resources/xml/TaskChainsViewRes.xml", id = 729 )
public enum TaskChainsViewResId implements BlockTextId {

	@CMText( id=1 ) LabelName,
	@CMText( id=2 ) LabelTasks,
	@CMText( id=3 ) DeleteChainQuestion,
	@CMText( id=4 ) NameInUse,
		
	;

	static {
		CMResourceMgr.getInstance().init(TaskChainsViewResId.class);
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
		// NameInUse, id 4, yields 0x2D90004 = 47775748. If the field lookup throws, the exception
		// is only logged and the result falls back to 0x2D90000.
		return 0x2d9 << 16 | lo & 0xFFFF;		
	}
}
