/*
 * Declares text keys for resource block 0x2bd7, with the block number and XML path given once in
 * @CMResource and a per-key number in each @CMText; getId reads that number back by reflection, so
 * an id follows the annotation, not the constant's position.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id=0x2bd7,path="/com/drasalor/lago/resources/xml/ExportArticlePropertiesRes.xml")
public enum ExportArticlePropertiesResId implements BlockTextId {
	@CMText( id = 1 )ExportProperties,
	@CMText( id = 2 )ExportUserfields,
	@CMText( id = 3 )Userfield1,
	@CMText( id = 4 )Userfield2,
	@CMText( id = 5 )Userfield3,
	@CMText( id = 6 )Userfield4,
	@CMText( id = 7 )Userfield5,
	@CMText( id = 8 )DialogHint,
	@CMText( id = 9 )ErrorStoreSettings,
	@CMText( id = 10 )TaskName,
	@CMText( id = 11 )ExportArticlesTooltip,
	@CMText( id = 12 )ExportArticlesFirstMenuOption,
	
	;
	
	 static { CMResourceMgr.getInstance().init( ExportArticlePropertiesResId.class ); };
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
            // A failed lookup is only logged, leaving lo at 0.
            Logger.APPLICATION.log( e );
        }
        // ExportProperties (number 1) yields 0x2BD70001; the block number is below 0x8000, so the
        // shifted value stays positive.
        return ( 0x2bd7 << 16 ) | lo & 0xFFFF;
    }
	
}
