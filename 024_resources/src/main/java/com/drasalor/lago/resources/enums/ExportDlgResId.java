/*
 * Holds the 47 text keys of resource block 0x74, numbered 1 to 47 in declaration order. The static
 * initializer passes the enum class to the CMResourceMgr singleton's init after Java has built all
 * constants, and getId packs the block number into the high 16 bits and the key's @CMText number
 * into the low 16 bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block number here is repeated as a literal in getId; changing one without the other would
 * make getId's results no longer carry this block number.
 */
@CMResource(id=0x74,path="/com/drasalor/lago/resources/xml/ExportDlgRes.xml")
public enum ExportDlgResId implements BlockTextId {
	@CMText( id = 1 )StandardMessage,
	@CMText( id = 2 )Title,
	@CMText( id = 3 )FieldCatalog,
	@CMText( id = 4 )FieldWorkpages,
	@CMText( id = 5 )FieldRBAll,
	@CMText( id = 6 )FieldRBRange,
	@CMText( id = 7 )FieldRBRanges,
	@CMText( id = 8 )FieldFrom,
	@CMText( id = 9 )FieldTo,
	@CMText( id = 10 )FieldInfo1,
	@CMText( id = 11 )FieldInfo2,
	@CMText( id = 12 )FieldVariants,
	@CMText( id = 13 )FieldExportData,
	@CMText( id = 14 )ExpData_fullExport,
	@CMText( id = 15 )ExpData_changesSinceLastExport,
	@CMText( id = 16 )ExpData_changesOfPastHour,
	@CMText( id = 17 )ExpData_changesOfPast2Hours,
	@CMText( id = 18 )ExpData_changesOfPast4Hours,
	@CMText( id = 19 )ExpData_changesOfPast24Hours,
	@CMText( id = 20 )ExpData_changesOfPast48Hours,
	@CMText( id = 21 )ExpData_changesOfPast7Days,
	@CMText( id = 22 )ExpData_changesOfPast2Weeks,
	@CMText( id = 23 )ExpData_changesOfPast4Weeks,
	@CMText( id = 24 )DocRange_Invalid,
	@CMText( id = 25 )ProgressDefault,
	@CMText( id = 26 )ProgressMediaJobs,
	@CMText( id = 27 )ProgressMasterData,
	@CMText( id = 28 )ProgressCatalog,
	@CMText( id = 29 )ProgressImages,
	@CMText( id = 30 )ProgressVariantTypes,
	@CMText( id = 31 )ProgressIndex,
	@CMText( id = 32 )ProgressShops,
	@CMText( id = 33 )ProgressDocuments,
	@CMText( id = 34 )ProgressFolioVerions,
	@CMText( id = 35 )ProgressArticles,
	@CMText( id = 36 )ProgressVariants,
	@CMText( id = 37 )ProgressProducts,
	@CMText( id = 38 )ProgressProperties,
	@CMText( id = 39 )ProgressDiffData,
	@CMText( id = 40 )TwentyPercentImportMsg,
	@CMText( id = 41 )FourtyPercentImportMsg,
	@CMText( id = 42 )SixtyPercentImportMsg,
	@CMText( id = 43 )EightyPercentImportMsg,
	@CMText( id = 44 )NinetyPercentImportMsg,
	@CMText( id = 45 )HundredPercentImportMsg,
	@CMText( id = 46 )PostprocessNotSupported,
	@CMText( id = 47 )PostprocessFailed,
	
	/**
	 * New keys go above this semicolon with the next free number, 48; reusing a number would give
	 * two constants the same getId result.
	 */
	;
	
	 static { CMResourceMgr.getInstance().init( ExportDlgResId.class ); };
    /**
     * Returns the unique integer id of the resource.
     * @return The unique integer id of the resource.
     */
    public int getId() {
        // Starts at 0 so a failed reflective lookup still yields the bare block id 0x00740000.
        int lo = 0;
        try {
            final CMText ta = getClass().getField( name() ).getAnnotation( CMText.class );
            lo = ta.id();
        } catch ( final NoSuchFieldException | SecurityException e ) {
            Logger.APPLICATION.log( e );
        }
        // PostprocessFailed, number 47, gives (0x74 << 16) | 0x2F = 0x0074002F.
        return ( 0x74 << 16 ) | lo & 0xFFFF;
    }
	
}
