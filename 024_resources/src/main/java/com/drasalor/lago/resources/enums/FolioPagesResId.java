/*
 * Defines twenty-six text keys of resource block 0x7c, each tagged with a @CMText number from 1 to
 * 26. At class initialization the enum class is passed to CMResourceMgr's init; getId later looks
 * up the constant's field by name, reads that number and places it below the block number shifted
 * left by 16 bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * id must equal the 0x7c literal in getId for the packed ids to name this block.
 */
@CMResource(id=0x7c,path="/com/drasalor/lago/resources/xml/FolioPagesRes.xml")
public enum FolioPagesResId implements BlockTextId {
	@CMText( id = 1 )EditFolioPagesRes_DlgTitle,
	@CMText( id = 2 )EditFolioPagesRes_DlgMsg,
	@CMText( id = 3 )EditFolioPageRes_DlgMsg,
	@CMText( id = 4 )MoveFolioPages_DlgMsg,
	@CMText( id = 5 )MoveFolioPages_DlgTitle,
	@CMText( id = 6 )Prefix,
	@CMText( id = 7 )Postfix,
	@CMText( id = 8 )Page,
	@CMText( id = 9 )PageTo,
	@CMText( id = 10 )ValidPageMsg,
	@CMText( id = 11 )InValidPageMsg,
	@CMText( id = 12 )InsertAbove,
	@CMText( id = 13 )InsertBelow,
	@CMText( id = 14 )StartWith,
	@CMText( id = 15 )DelPageNo,
	@CMText( id = 16 )Insert_GapToSmall,
	@CMText( id = 17 )Insertion_PageRange,
	@CMText( id = 18 )Insert_MoveFillingGaps,
	@CMText( id = 19 )Insert_MoveKeepingGaps,
	@CMText( id = 20 )Insert_MoveSimple,
	@CMText( id = 21 )Insert_OverwriteOld,
	@CMText( id = 22 )MaxPageNumberExceeded,
	@CMText( id = 23 )FlipPages,
	@CMText( id = 24 )FlipPageAmount,
	@CMText( id = 25 )DlgPaginaConditionHint,
	@CMText( id = 26 )DlgPaginaCustomHint,
	
	;
	
	 static { CMResourceMgr.getInstance().init( FolioPagesResId.class ); };
    /**
     * Returns the unique integer id of the resource.
     * @return The unique integer id of the resource.
     */
    public int getId() {
        int lo = 0;
        try {
            final CMText ta = getClass().getField( name() ).getAnnotation( CMText.class );
            // Only the annotation number is used; the enum's ordinal plays no part.
            lo = ta.id();
        } catch ( final NoSuchFieldException | SecurityException e ) {
            Logger.APPLICATION.log( e );
        }
        // DlgPaginaCustomHint, number 26, gives 0x007C001A; a failed lookup gives 0x007C0000.
        return ( 0x7c << 16 ) | lo & 0xFFFF;
    }
	
}
