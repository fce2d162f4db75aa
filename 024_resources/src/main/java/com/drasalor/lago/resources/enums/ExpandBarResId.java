/*
 * Declares text keys for resource block 0x236 and turns each into one int id: getId reads each
 * constant's @CMText number by reflection and packs it below the block number, and the static
 * initializer passes the enum class to the shared CMResourceMgr's init.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id=0x236,path="/com/drasalor/lago/resources/xml/ExpandBarRes.xml")
public enum ExpandBarResId implements BlockTextId {
	@CMText( id = 1 )Button_Link,
	@CMText( id = 2 )Button_ExpandAll,
	@CMText( id = 3 )Button_CollapseAll,
	@CMText( id = 4 )Button_Minimize,
	@CMText( id = 5 )Button_Maximize,
	@CMText( id = 6 )Button_Restore,
	@CMText( id = 7 )Text_EmptyGroup,

	;
	
	 static { CMResourceMgr.getInstance().init( ExpandBarResId.class ); };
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
        // & binds before |, so only the low 16 bits of lo are kept; Button_Link with number 1
        // gives 0x02360001.
        return ( 0x236 << 16 ) | lo & 0xFFFF;
    }
	
}
