package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.ItemSet;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.resources.enums.MediaMgrResId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * This class provides ("CRUD") access to media objects.
 */
public class MediaMgr implements IMgr {

    private final String sid;

    private boolean useExternalImageConverterForPDF = false;

    private boolean forceExternalImageConverterUsage = false;

    private List<String> filesToBeProcessed = new ArrayList<>();

    private final ResourceMgr resMgr;

    private boolean isToBeProcessed( ItemSet set ) {

        final String clazz = set.getString( "MediaAnalyzerClass" );
        final String fmt = set.getString( "MediaAnalyzerFormat" );
        // Every occurrence of "Format" is removed, not only a prefix.
        final String fmtWihtoutPrefix =  fmt.replace( "Format", "" ); 
        final boolean isImage = FormatDetector.MediaClass.IMAGE.value.equals( clazz );
        final String dbgArea = "APPLICATION";
        final int dbgLevel = 2;

        Debug.println( "Checking whether the file must be processed (configured: " + 
            this.filesToBeProcessed + ") : " + fmt + " Without Prefix: " + fmtWihtoutPrefix, dbgArea, dbgLevel );
            
        // An empty filesToBeProcessed list means every format qualifies. Otherwise the format name
        // with "Format" removed must be listed. Images also need forceExternalImageConverterUsage.
        final boolean isImageAndHasToBeProcessed = isImage && forceExternalImageConverterUsage 
            && ( this.filesToBeProcessed.contains( fmtWihtoutPrefix ) || this.filesToBeProcessed.isEmpty() );

        // PDFs are gated by their own flag, useExternalImageConverterForPDF, not by the image
        // flag.
        final boolean isPdfAndHasToBeProccessed = FormatDetector.Format.PDF.id.equals( fmt ) && useExternalImageConverterForPDF
            && ( this.filesToBeProcessed.contains( fmtWihtoutPrefix ) || this.filesToBeProcessed.isEmpty() );

        Debug.println( "isToBeProcessed: " + isImageAndHasToBeProcessed 
            + "=> isImage:" + isImage
            + " forceExternalImageConverterUsage: " + forceExternalImageConverterUsage
            + " filesToBeProcessed.contains( fmtWihtoutPrefix ) : " + this.filesToBeProcessed.contains( fmtWihtoutPrefix ) 
            + " filesToBeProcessed.isEmpty: " + this.filesToBeProcessed.isEmpty() + " || " 
            +  isPdfAndHasToBeProccessed + " => FormatDetector.Format.PDF.id.equals( fmt ): " + FormatDetector.Format.PDF.id.equals( fmt )
            + " useExternalImageConverterForPDF: " + useExternalImageConverterForPDF
            + " filesToBeProcessed.contains( fmtWihtoutPrefix ) : " + this.filesToBeProcessed.contains( fmtWihtoutPrefix ) 
            + " filesToBeProcessed.isEmpty: " + this.filesToBeProcessed.isEmpty(), 
        dbgArea, dbgLevel );

        return isImageAndHasToBeProcessed || isPdfAndHasToBeProccessed  ;

    }

    void fillImportData( SQLAccess sqlAcc, ImportData fillImportData, ImportData currentImportData, BldData orgBldData,
            boolean isImportAsVariant ) throws ComoException {
        final AssetFileTools afTools = new AssetFileTools( sqlAcc );
        final BidData orgBidData = afTools.get( new BidKeyObj( orgBldData.getBldbidkeyi() ) );
        // File, user and clusters always come from the current import. The type always comes from
        // the original.
        fillImportData.file = currentImportData.file;
        fillImportData.user = currentImportData.user;
        fillImportData.typeKey = new BtyKeyObj( orgBldData.getBldbtykeyi() );
        // Enforced dates and the filename are never defaulted from the original. When null, they
        // keep whatever fillImportData already held.
        if ( currentImportData.enforcedImportDate != null ) {
            fillImportData.enforcedImportDate = currentImportData.enforcedImportDate;
        }
        if ( currentImportData.enforcedModificationDate != null ) {
            fillImportData.enforcedModificationDate = currentImportData.enforcedModificationDate;
        }
        if ( currentImportData.enforcedName != null ) {
            fillImportData.enforcedName = currentImportData.enforcedName;
        } else {
            fillImportData.enforcedName = orgBldData.getBldbezc();
        }
        if ( currentImportData.enforcedFilename != null ) {
            fillImportData.enforcedFilename = currentImportData.enforcedFilename;
        }
        // Variants take their flags from the current import. Other imports take them from the
        // original rows.
        if ( isImportAsVariant ) {
            fillImportData.layoutFlag = currentImportData.layoutFlag;
            fillImportData.tempFlag = currentImportData.tempFlag;
            fillImportData.hiddenFlag = currentImportData.hiddenFlag;
            fillImportData.notValid = currentImportData.notValid;
            fillImportData.locked = currentImportData.locked;
            fillImportData.colorCorFlag = currentImportData.colorCorFlag;
            fillImportData.blackAndWhiteFlag = currentImportData.blackAndWhiteFlag;
        } else {
            fillFlags( fillImportData, orgBldData, orgBidData );
        }
        if ( currentImportData.info != null ) {
            fillImportData.info = currentImportData.info;
        } else {
            fillImportData.info = orgBldData.getBldinfc();
        }
        fillImportData.field1 = ( currentImportData.field1 != null ) ? currentImportData.field1 : orgBldData.getBldvf1c();
        fillImportData.field2 = ( currentImportData.field2 != null ) ? currentImportData.field2 : orgBldData.getBldvf2c();
        fillImportData.field3 = ( currentImportData.field3 != null ) ? currentImportData.field3 : orgBldData.getBldvf3c();
        fillImportData.field4 = ( currentImportData.field4 != null ) ? currentImportData.field4 : orgBldData.getBldvf4c();
        fillImportData.field5 = ( currentImportData.field5 != null ) ? currentImportData.field5 : orgBldData.getBldvf5c();
        fillImportData.field6 = ( currentImportData.field6 != null ) ? currentImportData.field6 : orgBldData.getBldvf6c();
        fillImportData.field7 = ( currentImportData.field7 != null ) ? currentImportData.field7 : orgBldData.getBldvf7c();
        fillImportData.field8 = ( currentImportData.field8 != null ) ? currentImportData.field8 : orgBldData.getBldvf8c();
        fillImportData.field9 = ( currentImportData.field9 != null ) ? currentImportData.field9 : orgBldData.getBldvf9c();
        fillImportData.field10 = ( currentImportData.field10 != null ) ? currentImportData.field10 : orgBldData
                .getBldvf10c();
        fillImportData.validFrom = ( currentImportData.validFrom != null ) ? currentImportData.validFrom : orgBldData
                .getBldvfrd();
        fillImportData.validUntil = ( currentImportData.validUntil != null ) ? currentImportData.validUntil : orgBldData
                .getBldused();
        fillImportData.clusters = currentImportData.clusters;
    }

    /**
     * A stored value of exactly 1 gives true, and any other value gives false. A null row leaves
     * its flags unchanged.
     */
    public static void fillFlags( ImportData fillImportData, BldData orgBldData, BidData orgBidData ) {
        if ( orgBldData != null ) {
            fillImportData.layoutFlag = ( orgBldData.getBldflas() == 1 );
            fillImportData.tempFlag = ( orgBldData.getBldtmps() == 1 );
            fillImportData.hiddenFlag = ( orgBldData.getBldhids() == 1 );
            fillImportData.notValid = ( orgBldData.getBldnvls() == 1 );
            fillImportData.locked = ( orgBldData.getBldspes() == 1 );
            fillImportData.blackAndWhiteFlag = ( orgBldData.getBldbwfs() == 1 );
        }
        // Colour correction is read from the asset file row, not from the medium row.
        if ( orgBidData != null ) {
            fillImportData.colorCorFlag = ( orgBidData.getBidcors() == 1 );
        }
    }

    private BldKeyObj importMediumAsVariantImpl( ImportData iData, BldKeyObj orgKey, boolean asClusterVariant )
            throws ComoException {
        BldKeyObj newKey = null;
        BldKeyObj[] orgKeys = new BldKeyObj[] { orgKey };
        BldData[] dataArr = getMedia( orgKeys );
        // Exactly one original row must come back; otherwise the original counts as gone from the
        // database.
        if ( dataArr.length != 1 ) {
            throw new ComoException( resMgr.getText( MediaMgrResId.OriginalAssetMissing ),
                    ErrorType.NO_LONGER_IN_DB );
        }
        BldData orgData = dataArr[0];
        try ( SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid )) {
            ImportData iData2 = createImportData();
            // Values the caller left null are taken from the original, so the variant inherits its
            // name, info, fields and validity.
            fillImportData( sqlAcc, iData2, iData, orgData, true );
            newKey = importMedium( iData2, true );
            BldKeyObj[] newKeys = new BldKeyObj[] { newKey };
            // The medium is reloaded after import so that only the link to the original changes on
            // the stored row.
            dataArr = getMedia( newKeys );
            BldData newData = dataArr[0].clone();
            // A cluster variant is linked through the cluster key. A plain variant is linked
            // through the parent medium key.
            if ( asClusterVariant ) {
                newData.setBldcoakeyi( orgKey.getBldkeyi() );
            } else {
                newData.setBldbldkeyi( orgKey.getBldkeyi() );
            }
            updateMedia( sqlAcc, newData, newKey, orgKey );
            // For cluster variants, the clusters handed to the new variant are passed to
            // reduceMediaClusterAssignments for the original. Plain variants update the variant
            // counter instead.
            if ( asClusterVariant ) {
                MediaWorkgroupAssignmentTools mwaTools = new MediaWorkgroupAssignmentTools( sqlAcc );
                mwaTools.reduceMediaClusterAssignments( orgKey, Arrays.asList( iData2.clusters ) );
            } else {
                updateVariantCounter( newKey );
            }
        }
        return newKey;
    }

    public BldKeyObj importMediumAsVariant( ImportData iData, BldKeyObj orgKey ) throws ComoException {
        final String dbgMethod = "MediaMgr.importMediumAsVariant";
        final String dbgArea = "APPLICATION";
        final int dbgLevel = 2;
        Debug.println( dbgMethod + ", start", dbgArea, dbgLevel );
        BldKeyObj result = importMediumAsVariantImpl( iData, orgKey, false );
        Debug.println( dbgMethod + ", end", dbgArea, dbgLevel );
        return result;
    }

    public BldKeyObj importMediumAsClusterVariant( ImportData iData, BldKeyObj orgKey ) throws ComoException {
        final String dbgMethod = "MediaMgr.importMediumAsClusterVariant";
        final String dbgArea = "APPLICATION";
        final int dbgLevel = 2;
        Debug.println( dbgMethod + ", start", dbgArea, dbgLevel );
        BldKeyObj result = importMediumAsVariantImpl( iData, orgKey, true );
        Debug.println( dbgMethod + ", end", dbgArea, dbgLevel );
        return result;
    }

    public void updateMedium( UpdateData uData ) throws ComoException {
        int updateThreadTimeout = 3600;
        CentralConfigMgr configMgr = new CentralConfigMgr( sid );
        try {
            // A non-numeric config value keeps the 3600-second default.
            updateThreadTimeout = configMgr.getIntValue( "LAGO", "Assets", "AssetImportMaxProcessingTime" );
        } catch ( NumberFormatException ex ) {
            // keep the default timeout
        }
        int thisThreadSleepTime = 1;
        MediaUpdateThread updateThread = new MediaUpdateThread( this, uData );
        updateThread.start();
        Date now = new Date();
        // Poll once a second until the update thread ends or the timeout passes. The product stays
        // within int range only up to 2,147,483 seconds; 3600 gives 3,600,000 ms.
        while ( ( new Date().getTime() < ( now.getTime() + updateThreadTimeout * 1000 ) ) && updateThread.isAlive() ) {
            try {
                Thread.sleep( thisThreadSleepTime * 1000 );
            } catch ( InterruptedException ie ) {
                Logger.APPLICATION.info( "interrupted while waiting for termination of update thread", ie );
            }
        }
        // A thread failure takes precedence over the timeout check. A ComoException is rethrown
        // unchanged, and anything else is wrapped as UNDEFINED.
        Throwable t = updateThread.getThrowable();
        if ( t != null ) {
            if ( t instanceof ComoException ) {
                ComoException ce = (ComoException) t;
                throw ce;
            } else {
                throw new ComoException( t.getMessage(), ErrorType.UNDEFINED, t );
            }
        } else if ( !updateThread.isDone() ) {
            throw new ComoException( "updating asset takes longer than allowed (" + updateThreadTimeout + " seconds)",
                    ErrorType.TIMEOUT );
        }
    }

}
