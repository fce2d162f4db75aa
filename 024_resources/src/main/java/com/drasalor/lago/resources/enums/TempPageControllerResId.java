/*
 * Holds a single text, HideAssigned, under resource block 253. The static initializer hands the
 * class to CMResourceMgr, and getId builds the packed id from the block and the constant's @CMText
 * number.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource( path = "/com/drasalor/lago/resources/xml/TempPageControllerRes.xml", id = 253 )
public enum TempPageControllerResId implements BlockTextId {

	@CMText( id=1 ) HideAssigned,

	;

	static {
		CMResourceMgr.getInstance().init(TempPageControllerResId.class);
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
		// 0xFD is block 253, so HideAssigned, id 1, maps to 0xFD0001 = 16580609; only the low 16
		// bits of a local id survive the mask.
		return 0xFD << 16 | lo & 0xFFFF;		
	}
}
