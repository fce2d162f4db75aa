/*
 * Declares fourteen text keys of resource block 0x78 whose XML path is set in @CMResource, passes
 * the enum to CMResourceMgr's init during class initialization, and derives each key's int id in
 * getId from the block number and the key's @CMText number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id=0x78,path="/com/drasalor/lago/resources/xml/ExportPdfRes.xml")
public enum ExportPdfResId implements BlockTextId {
	@CMText( id = 1 )OperationName,
	@CMText( id = 2 )Path,
	@CMText( id = 3 )Status,
	@CMText( id = 4 )CbStatus,
	@CMText( id = 5 )CbHighestVersion,
	@CMText( id = 6 )CbAllCertificates,
	@CMText( id = 7 )CbCorrDocuments,
	@CMText( id = 8 )ErrLfsConfig,
	@CMText( id = 9 )ErrPdfExport,
	@CMText( id = 10 )ErrStoringSettings,
	@CMText( id = 11 )ErrLoadingSettings,
	@CMText( id = 12 )ErrInvalidExportDir,
	@CMText( id = 13 )MsgNoPDFs,
	@CMText( id = 14 )ExportType,
	
	/**
	 * A key added above this line needs the next unused number, 15, for its getId result to stay
	 * distinct.
	 */
	;
	
	 static { CMResourceMgr.getInstance().init( ExportPdfResId.class ); };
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
        // ExportType, number 14, gives 0x0078000E.
        return ( 0x78 << 16 ) | lo & 0xFFFF;
    }
	
}
