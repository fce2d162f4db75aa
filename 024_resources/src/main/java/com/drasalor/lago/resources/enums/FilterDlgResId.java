/*
 * Declares twenty-six text keys of resource block 0x7a and gives each a packed int id: block
 * number in the high 16 bits, the @CMText number in the low 16. The enum class is handed to
 * CMResourceMgr's init once, from its static initializer.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id=0x7a,path="/com/drasalor/lago/resources/xml/FilterDlgRes.xml")
public enum FilterDlgResId implements BlockTextId {
	@CMText( id = 1 )StdMsg,
	@CMText( id = 2 )DialogTitle,
	@CMText( id = 3 )TabDueFilter,
	@CMText( id = 4 )TabCatalogs,
	@CMText( id = 5 )TabWob,
	@CMText( id = 6 )RbAllJobs,
	@CMText( id = 7 )RbCurrentOpenJobs,
	@CMText( id = 8 )RbOverdueJobs,
	@CMText( id = 9 )RbJobsDueToday,
	@CMText( id = 10 )RbFutureJobs,
	@CMText( id = 11 )LabelCatalogType,
	@CMText( id = 12 )LabelSeasons,
	@CMText( id = 13 )LabelCatalogs,
	@CMText( id = 14 )LabelVariants,
	@CMText( id = 15 )LabelRecipients,
	@CMText( id = 16 )LabelSubmittedBy,
	@CMText( id = 17 )LabelWorkflowDoc,
	@CMText( id = 18 )LabelWorkflowEle,
	@CMText( id = 19 )LabelWP,
	@CMText( id = 20 )LabelFrom,
	@CMText( id = 21 )LabelTo,
	@CMText( id = 22 )LabelFolio,
	@CMText( id = 23 )LabelWorkingPlan,
	@CMText( id = 24 )LabelStatus,
	@CMText( id = 25 )ShowClosedCatalogs,
	/**
	 * LabelWorkflowImg holds the last number, 26; its place at the end does not set its id, since
	 * getId reads the annotation.
	 */
	@CMText( id = 26 )LabelWorkflowImg,
	
	;
	
	 static { CMResourceMgr.getInstance().init( FilterDlgResId.class ); };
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
            // The exception is logged and not rethrown, so a failed field lookup still ends in a
            // returned value.
            Logger.APPLICATION.log( e );
        }
        // LabelWorkflowImg gives (0x7a << 16) | 0x1A = 0x007A001A.
        return ( 0x7a << 16 ) | lo & 0xFFFF;
    }
	
}
