/*
 * Lists nine text keys of resource block 0x7b; getId reflects on each constant's field to fetch
 * its @CMText number and combines it with the block number, and the static initializer passes the
 * enum class to CMResourceMgr's init.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id=0x7b,path="/com/drasalor/lago/resources/xml/FindLogoRes.xml")
public enum FindLogoResId implements BlockTextId {
	@CMText( id = 1 )Label_name,
	@CMText( id = 2 )Radio_starts_with,
	@CMText( id = 3 )Radio_ends_with,
	@CMText( id = 4 )Radio_contains,
	@CMText( id = 5 )Radio_is_exactly,
	@CMText( id = 6 )Check_box_ignore_case,
	@CMText( id = 7 )Check_box_include_variant_names,
	@CMText( id = 8 )StdMsgFindLogoDlg,
	@CMText( id = 9 )DialogTitleFindLogo,
	
	/**
	 * Further keys go before this semicolon, numbered from 10.
	 */
	;
	
	 static { CMResourceMgr.getInstance().init( FindLogoResId.class ); };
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
        // DialogTitleFindLogo, number 9, gives 0x007B0009; masking keeps the key number out of the
        // block bits.
        return ( 0x7b << 16 ) | lo & 0xFFFF;
    }
	
}
