/*
 * Holds the title and placeholder column text of the tokens dialog under block 259. getId packs
 * the block with each constant's @CMText number, which it reads via reflection.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource( path = "/com/drasalor/lago/resources/xml/TokensDlgRes.xml", id = 259 )
public enum TokensDlgResId implements BlockTextId {

	@CMText( id=1 ) Title,
	@CMText( id=2 ) PlaceholdersColumn,

	;

	static {
		CMResourceMgr.getInstance().init(TokensDlgResId.class);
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
		// PlaceholdersColumn, id 2, gives 0x1030002 = 16973826; 0x103 is 259 and must stay equal
		// to the @CMResource id.
		return 0x103 << 16 | lo & 0xFFFF;		
	}
}
