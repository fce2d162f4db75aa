/*
 * Lists seven text keys of resource block 0x76 and packs each into an int by combining the block
 * number with its @CMText number; the enum class is handed to CMResourceMgr's init when the class
 * initializes.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id=0x76,path="/com/drasalor/lago/resources/xml/ExportJobsDlgRes.xml")
public enum ExportJobsDlgResId implements BlockTextId {
	@CMText( id = 1 )StandardMessage,
	@CMText( id = 2 )Title,
	@CMText( id = 3 )FieldDelete,
	@CMText( id = 4 )FieldExportFile,
	@CMText( id = 5 )FieldLogFile,
	@CMText( id = 6 )DeleteJobs,
	@CMText( id = 7 )DeleteJobsContinue,
	
	;
	
	 static { CMResourceMgr.getInstance().init( ExportJobsDlgResId.class ); };
    /**
     * Returns the unique integer id of the resource.
     * @return The unique integer id of the resource.
     */
    public int getId() {
        int lo = 0;
        try {
            final CMText ta = getClass().getField( name() ).getAnnotation( CMText.class );
            lo = ta.id();
        } catch ( final NoSuchFieldException | SecurityException e ) {
            Logger.APPLICATION.log( e );
        }
        // DeleteJobsContinue, number 7, gives 0x00760007; numbers over 0xFFFF would wrap under the
        // mask and collide with smaller ones.
        return ( 0x76 << 16 ) | lo & 0xFFFF;
    }
	
}
