/*
 * Names the column headers, the default name and the error texts of the TempPage table under block
 * 254. getId finds the constant's field by its name(), reads the @CMText number and combines it
 * with the block in the high half of the int.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource( path = "/com/drasalor/lago/resources/xml/TempPageTableRes.xml", id = 254 )
public enum TempPageTableResId implements BlockTextId {

	@CMText( id=1 ) ColumnTempPage,
	@CMText( id=2 ) ColumnLagoPage,
	@CMText( id=3 ) ColumnStatus,

	@CMText( id=4 ) NewTempPageName,

	@CMText( id=5 ) ErrInvalidMediaCode,
	@CMText( id=6 ) ErrLoadPages,

	;

	static {
		CMResourceMgr.getInstance().init(TempPageTableResId.class);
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
		// For ErrLoadPages, id 6, this is (0xFE << 16) | 6 = 0xFE0006 = 16646150, where 0xFE is
		// the block 254 declared on the enum.
		return 0xFE << 16 | lo & 0xFFFF;		
	}
}
