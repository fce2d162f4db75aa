/*
 * Names eight text keys of resource block 0x77; each getId call reflects on the constant's field
 * to read its @CMText number, so ids depend on the annotations rather than on ordinal(), and the
 * static block hands the enum to CMResourceMgr's init.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id=0x77,path="/com/drasalor/lago/resources/xml/ExportJobsTableRes.xml")
public enum ExportJobsTableResId implements BlockTextId {
	@CMText( id = 1 )ColumnNumber,
	@CMText( id = 2 )ColumnStart,
	@CMText( id = 3 )ColumnEnd,
	@CMText( id = 4 )ColumnInserts,
	@CMText( id = 5 )ColumnUpdates,
	@CMText( id = 6 )ColumnDeletes,
	@CMText( id = 7 )ColumnErrors,
	@CMText( id = 8 )ColumnWarnings,
	
	;
	
	 static { CMResourceMgr.getInstance().init( ExportJobsTableResId.class ); };
    /**
     * Returns the unique integer id of the resource.
     * @return The unique integer id of the resource.
     */
    public int getId() {
        int lo = 0;
        try {
            // Each call repeats the reflective lookup; nothing is cached.
            final CMText ta = getClass().getField( name() ).getAnnotation( CMText.class );
            lo = ta.id();
        } catch ( final NoSuchFieldException | SecurityException e ) {
            Logger.APPLICATION.log( e );
        }
        // ColumnWarnings, number 8, gives 0x00770008; a lookup failure leaves the low half 0, so
        // the result is 0x00770000.
        return ( 0x77 << 16 ) | lo & 0xFFFF;
    }
	
}
