/*
 * Defines thirteen text keys of resource block 0x75 and maps each to a packed int: getId finds the
 * public field named like the constant, reads its @CMText number and ORs it under the block number
 * shifted left by 16, while the static block passes the enum class to CMResourceMgr's init.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id=0x75,path="/com/drasalor/lago/resources/xml/ExportImageDataRes.xml")
public enum ExportImageDataResId implements BlockTextId {
	@CMText( id = 1 )ExportImageData_dialogTitle,
	@CMText( id = 2 )ExportImageData_dialogMessage,
	@CMText( id = 3 )ExportImageData_parameterSchluessel,
	@CMText( id = 4 )ExportImageData_parameterName,
	@CMText( id = 5 )ExportImageData_parameterInfo,
	@CMText( id = 6 )ExportImageData_parameterFormatEtc,
	@CMText( id = 7 )ExportImageData_parameterErfasserDatum,
	@CMText( id = 8 )ExportImageData_parameterAendererDatum,
	@CMText( id = 9 )ExportImageData_parameterVersion,
	@CMText( id = 10 )ExportImageData_parameterTyp,
	@CMText( id = 11 )ExportImageData_parameterStatus,
	@CMText( id = 12 )ExportImageData_parameterDateiname,
	@CMText( id = 13 )ExportImageData_parameterVariablesFeld,
	
	;
	
	 static { CMResourceMgr.getInstance().init( ExportImageDataResId.class ); };
    /**
     * Returns the unique integer id of the resource.
     * @return The unique integer id of the resource.
     */
    public int getId() {
        int lo = 0;
        try {
            // name() matches the constant's field name, so renaming a constant keeps this lookup
            // working as long as its annotation stays on it.
            final CMText ta = getClass().getField( name() ).getAnnotation( CMText.class );
            lo = ta.id();
        } catch ( final NoSuchFieldException | SecurityException e ) {
            Logger.APPLICATION.log( e );
        }
        // ExportImageData_parameterVariablesFeld, number 13, gives 0x0075000D.
        return ( 0x75 << 16 ) | lo & 0xFFFF;
    }
	
}
