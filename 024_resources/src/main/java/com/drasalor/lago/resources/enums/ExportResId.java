/*
 * Maps nineteen text keys of resource block 0x79 to int ids. The enum is passed to CMResourceMgr's
 * init in the static block, which Java runs only after every constant exists, and getId packs
 * block 0x79 above each key's @CMText number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id=0x79,path="/com/drasalor/lago/resources/xml/ExportRes.xml")
public enum ExportResId implements BlockTextId {
	/**
	 * Numbers start at 1, so no key in this block packs to the bare block value 0x00790000 that a
	 * failed lookup returns.
	 */
	@CMText( id = 1 )StdMsgPicExportDlg,
	@CMText( id = 2 )DialogTitlePicExport,
	@CMText( id = 3 )Popup_label,
	@CMText( id = 4 )Popup_txt_orginal,
	@CMText( id = 5 )Popup_txt_preview,
	@CMText( id = 6 )Popup_txt_fpo,
	@CMText( id = 7 )Path,
	@CMText( id = 8 )DlgPath_title,
	@CMText( id = 9 )DlgPath_msg,
	@CMText( id = 10 )Radio_label,
	@CMText( id = 11 )Radio_use_filename,
	@CMText( id = 12 )Radio_use_filename_with_key,
	@CMText( id = 13 )Radio_use_key,
	@CMText( id = 14 )Radio_use_imagename,
	@CMText( id = 15 )ErrorMsg,
	@CMText( id = 16 )Radio_use_filename_corrected,
	@CMText( id = 17 )CreateVariantPdfAction_text,
	@CMText( id = 18 )TransferFunctions,
	@CMText( id = 19 )CreateCrossProjectPdfAction_text,
	
	;
	
	 static { CMResourceMgr.getInstance().init( ExportResId.class ); };
    /**
     * Returns the unique integer id of the resource.
     * @return The unique integer id of the resource.
     */
    public int getId() {
        int lo = 0;
        try {
            final CMText ta = getClass().getField( name() ).getAnnotation( CMText.class );
            // ta.id() is the number written in the constant's @CMText annotation.
            lo = ta.id();
        } catch ( final NoSuchFieldException | SecurityException e ) {
            Logger.APPLICATION.log( e );
        }
        // CreateCrossProjectPdfAction_text, number 19 or 0x13, gives 0x00790013.
        return ( 0x79 << 16 ) | lo & 0xFFFF;
    }
	
}
