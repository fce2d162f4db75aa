/*
 * Polls the configured hotfolders and turns each file dropped there into a new asset, a variant of
 * an existing asset or an update of existing assets, or forwards it as a transfer server import
 * job when this instance may not process the detected format. execute reads the task configuration
 * and then loops until stop is set; in each active time slot it reloads the encoded settings of
 * the configured set, decodes each one into a MediaHotfolder and walks that folder, recursing into
 * subfolders when configured. For each file, a rename probe and a lock probe decide whether it is
 * ready, format detection chooses direct processing or forwarding, and the file name scan chooses
 * between update, variant and import. A processed file is deleted; a failed one is moved to a
 * Rejected subfolder, and an asset that was only partly imported is removed. The fields action and
 * keyOfImportedAsset are shared between processHotfolder and the do methods and hold values for
 * the file currently being handled.
 */
package com.drasalor.lago.assetprocessor.tasks.hotfolderimport;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.assetprocessor.tasks.Task;
import com.drasalor.lago.lfc.assetprocessortask.AssetProcessorTaskConfigCodec;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.media.AssetCopier;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.lfc.media.SpecialImageFormats;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediafilenamescanning.LidlFileNameClusterScanner;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.managers.AssetServerProcessRegistrator;
import com.drasalor.lago.managers.CentralConfigAccessor;
import com.drasalor.lago.managers.ComponentMgr;
import com.drasalor.lago.managers.FilterElementsMgr;
import com.drasalor.lago.managers.MediaHotfolder;
import com.drasalor.lago.managers.MediaHotfolderXmlCodec;
import com.drasalor.lago.managers.MediaMgr;
import com.drasalor.lago.managers.RightsMgr;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.AstTaskEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class HotFolderImportTask extends Task {

    private static final String NAME = "HotFolderImportTask";
    /**
     * Name of the subfolder created inside each configured hotfolder; it receives files whose
     * processing failed, and the subfolder scan skips it.
     */
    private static final String REJECTED = "Rejected";
    /**
     * Action attached to every log entry; doUpdate, doImport and doImportAsVariant set it, and
     * processHotfolder resets it to NONE in a finally block after each file.
     */
    private AilActEnum action = AilActEnum.NONE;
    /**
     * Name of the hotfolder set taken from the task configuration and bound into SEL_HOTFOLDER.
     */
    private String hotfolderSet;
    /**
     * Chunk size, in bytes, in which file content is fed to the FormatDetector until it reports
     * that it has enough.
     */
    private static final int FORMAT_DETECT_BUF_LEN = 16;

    /**
     * One encoded hotfolder setting per row returned by SEL_HOTFOLDER; loadHotfolderSettings
     * clears and refills it on every pass.
     */
    private List<String> hfList = new ArrayList<>();
    /**
     * Key of the asset created for the file in progress, set as soon as importMedium or
     * importMediumAsVariant returns; if a later step throws, processHotfolder deletes this asset
     * physically. It is reset to null before each file so that a failure never removes an asset
     * created for an earlier file.
     */
    private BldKeyObj keyOfImportedAsset = null;
    /**
     * Returns the hfcbloc value of every hfc row whose joined hfs row has an hfsbezc equal to the
     * bound hotfolder set name.
     */
    @JUnitSQL(params = ":1s=set")
    private static final String SEL_HOTFOLDER = "SELECT hfcbloc" +
                                                " FROM hfc JOIN hfs ON hfskeyi = hfchfskeyi" +
                                                " WHERE hfsbezc = :1";

    /**
     * Accepts only regular files that are writable and not hidden, so subfolders, including
     * Rejected, are never treated as import candidates.
     */
    private class WritableFileFilter implements FileFilter{
        @Override
        public boolean accept(File file) {
            return file.isFile() && file.canWrite() && ( !file.isHidden() );
        }
    }

    /**
     * Selects subdirectories for the optional recursive scan.
     */
    private class FolderFileFilter implements FileFilter{
        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public AstTaskEnum getType() {
        return AstTaskEnum.HOTFOLDER_IMPORT;
    }

    @Override
    public void stop() {
        // Only sets the flag; execute, goToSleep and the file and subfolder loops check it, so a
        // file whose import has already started is finished before the task ends.
        stop = true;
    }

    @Override
    protected void execute() {
        // Without an environment there is no logger, session or manager to work with, so the task
        // ends at once.
        if ( env == null ) {
            return;
        }

        // Sets pauseSeconds, the inactive window, hotfolderSet and logPrefix, which the
        // registrator and every log message below depend on.
        reloadConfiguration();

        AssetServerProcessRegistrator assetServerProcessRegistrator = new AssetServerProcessRegistrator( ApplicationId.LAGO_ASSET_PROCESSOR_HOTFOLDERS_TASK, logPrefix, env.getSessionId() );
        // Registration is paired with the unregister call after the loop; processHotfolder calls
        // update on the same object before every file.
        assetServerProcessRegistrator.register();

        // Clears a stop request left from an earlier run so that the loop starts.
        stop = false;

        while ( !stop ) {

            // When this returns false, the loop goes round again without loading settings or
            // sleeping.
            if ( waitForActiveTimeSlot( assetServerProcessRegistrator ) ) {

                // Reloaded on every pass, so settings added, changed or removed in the database
                // take effect without restarting the task.
                loadHotfolderSettings();
                for ( String hfcbloc : hfList ) {
                    processHotFolderSetting( hfcbloc, assetServerProcessRegistrator );
                }

                // Skipping the pause when stop is already set lets unregister run at once.
                if ( !stop ) {
                    goToSleep( pauseSeconds );
                }
            }
        }
        assetServerProcessRegistrator.unregister();
    }

    /**
     * Process one hotfolder setting.
     * @param hfcbloc
     * @param assetServerProcessRegistrator
     */
    private void processHotFolderSetting( String hfcbloc, AssetServerProcessRegistrator assetServerProcessRegistrator ) {
        // Any exception while decoding or processing a setting is logged below and ends only this
        // setting; the remaining settings of the pass are still processed.
        try {
            MediaHotfolderXmlCodec codec = new MediaHotfolderXmlCodec();
            List< MediaHotfolder > hotfolders = new ArrayList<>();
            codec.decode( hfcbloc, hotfolders );
            // Only the first hotfolder in the decoded list is processed. A setting that decodes to
            // an empty list throws here, and the exception is logged below.
            MediaHotfolder hf = hotfolders.get( 0 );
            // Rejected lives inside the configured folder itself and is shared with all of its
            // subfolders during the recursive scan.
            File rejected = new File( hf.folder, REJECTED );
            if ( ( !rejected.exists() ) || ( !rejected.isDirectory() ) ) {
                // A failed mkdirs is logged but not thrown; the check after it then skips the
                // whole hotfolder, because failed files would have nowhere to go.
                if ( !rejected.mkdirs() ) {
                    env.getLogger().log( null, action, AilMtyEnum.ERROR, logPrefix + "can't create folder " + rejected.getAbsolutePath() );
                }
            }
            if ( rejected.exists() && rejected.isDirectory() ) {
                processHotfolder( hf, rejected, assetServerProcessRegistrator );
            }
		} catch ( Exception t ) {
			env.getLogger().log(null, action, AilMtyEnum.ERROR, logPrefix + "exception in hotfolder processing", t);
		}
    }


    /**
     * sleeps.
     *
     * @param pauseSeconds
     */
    private void goToSleep( int pauseSeconds ) {
        Logger.APPLICATION.trace( logPrefix + "all hotfolders processed, sleeping for " + this.pauseSeconds + " seconds" );

        int countDown = this.pauseSeconds;
        while ( ( countDown > 0 ) && ( !stop ) ) {
            try {
                countDown--;
                Thread.sleep( 1000 );
            } catch ( InterruptedException ie ) {
                Logger.APPLICATION.trace( logPrefix +
                                          " Sleeping HotfolderImportTask thread has been interrupted. Exception message: " +
                                          ie.getMessage() );
            }
        }
    }

    /**
     * Consistency check. The asset has to be compatible with the workplan that
     * is used to import it to the system.
     *
     * @param btyKey
     * @param abpKey
     * @return
     * @throws ComoException
     */
    private boolean isAssetTypeCompatibleWithWorkplan( BtyKeyObj btyKey, AbpKeyObj abpKey )
        throws
        ComoException {

        CltKeyObj[] cltKeyArr = env.getMediaMgr().getRightsChecker().getAccessibleClusters();
        KtyKeyObj[] ktyKeyArr = env.getMediaMgr().getMediaTypeMgr().getAssignedCatalogTypes( btyKey );

        AbpData[] abpArr = env.getWorkplanMgr().getAllWorkplans( true, WorkflowObjType.DBOBJTYPE_BLD, false, ktyKeyArr, cltKeyArr );

        return Arrays.stream(abpArr).map(AbpData::createKeyObj).anyMatch(abp -> abp.equals(abpKey));
    }

    /**
     * Process one hotfolder.
     *
     * @param hf
     * @param assetServerProcessRegistrator
     */
    private void processHotfolder( MediaHotfolder hf, File rejectedFolder, AssetServerProcessRegistrator assetServerProcessRegistrator ) {
        boolean bCanImport;

        assetServerProcessRegistrator.update();

        // A missing or non-directory folder is only a warning; the pass continues with the next
        // setting.
        if ( !hf.folder.exists() ) {
            env.getLogger().log( null, action, AilMtyEnum.WARNING, logPrefix + "folder " + hf.folder.getAbsolutePath() + "does not exist" );
            return;
        }
        if ( !hf.folder.isDirectory() ) {
            env.getLogger().log( null, action, AilMtyEnum.WARNING, logPrefix + hf.folder.getAbsolutePath() + "is not a directory" );
            return;
        }
        File[] files = hf.folder.listFiles( new WritableFileFilter() );
        // listFiles returns null on an I/O error, which is different from an empty folder, where
        // the loop below does nothing.
        if ( files == null ) {
            env.getLogger().log( null, action, AilMtyEnum.ERROR, logPrefix + "can't access hotfolder " + hf.folder.getAbsolutePath() );
            return;
        }

        ProKeyObj[] allowedElementKeysForComponentCreation = null;
        // A catalog key of 0 means no catalog restriction; the allowed list then stays null and
        // createComponents creates components for every element found in the file name.
        if ( ( hf.printComponent || hf.internetComponent ) && ( hf.catalogRestriction.getKatkeyi() != 0 ) ) {
            try {
                allowedElementKeysForComponentCreation = getAllowedElementKeysForComponentCreation( hf.catalogRestriction );
            }
            catch ( ComoException ce ) {
                // Without the allowed element list, no file in this folder is processed, and
                // subfolders are not scanned either.
                env.getLogger().log( null, action, AilMtyEnum.ERROR, logPrefix + "can't determine elements of catalog for component creation" );
                return;
            }
        }
        for ( int i = 0; ( i < files.length ) && ( !stop ) ; i++ ) {

            // Leaving the time slot abandons the rest of this folder and its subfolders; the next
            // pass starts again from the file list.
            if ( !waitForActiveTimeSlot( assetServerProcessRegistrator ) ) {
                return;
            }
            assetServerProcessRegistrator.update();

            File file = files[ i ];

            bCanImport = true;
            if ( !file.exists() ) {
                env.getLogger().log( file.getAbsolutePath(), action, AilMtyEnum.WARNING, logPrefix + "file " + file.getAbsolutePath() +
                                                                                         " disappeared -- skip it" );
                bCanImport = false;
            }
            // Readiness probe: the file is renamed to a .tmp name and back. Only if both renames
            // succeed is it treated as complete; otherwise the log reports it as probably still
            // being written, and it stays in place for the next pass.
            File renamed = new File( file.getAbsolutePath() + ".tmp" );

            bCanImport = file.renameTo( renamed );
            bCanImport = bCanImport && renamed.renameTo( file );

            if ( !bCanImport ) {
                env.getLogger().log( file.getAbsolutePath(), action, AilMtyEnum.WARNING, logPrefix + "file " + file.getAbsolutePath() +
                                                                                         " probably still being written to -- skip it" );
            }

            if ( bCanImport ) {
                // Second readiness probe: an exclusive lock is taken and released at once. tryLock
                // returns null when another program holds a conflicting lock; the file is then
                // skipped, and the next pass retries it.
                try ( RandomAccessFile raf = new RandomAccessFile( file, "rw" );
                      FileChannel channel = raf.getChannel() ) {

                    FileLock lock = channel.tryLock();

                    if ( lock == null ) {
                        env.getLogger().log( null, action, AilMtyEnum.WARNING,
                                             logPrefix + " file " + file.getAbsolutePath() + " is locked by other process -- skip it" );
                        bCanImport = false;
                    } else {
                        lock.release();
                    }
                } catch ( IOException ex) {
                    env.getLogger().log(null, action, AilMtyEnum.WARNING, logPrefix + " file " + file.getAbsolutePath() +
                            " can't be accesed by exception -- skip it. Exception: " + ex.getMessage());
                    bCanImport = false;
                }
            }
            // Re-checking stop here avoids starting a new import after a stop request arrived
            // during the probes.
            if ( bCanImport && ( !stop ) ) {
                try {
                    // Cleared per file so that the catch block below deletes only an asset created
                    // for this file.
                    keyOfImportedAsset = null;

                    boolean formatAllowed = false;
                    FormatDetector.Format detectedFormat = null;
                    try (FileInputStream fis = new FileInputStream(file) ) {

                        byte[] buffer = new byte[FORMAT_DETECT_BUF_LEN];
                        FormatDetector detector = new FormatDetector();
                        detector.initialize(file.getName());
                        // Reads in FORMAT_DETECT_BUF_LEN chunks until the detector has enough
                        // bytes or the stream ends; the file name is also given to the detector.
                        // formatAllowed decides below whether the file is processed here or
                        // forwarded as an import job.
                        while (!( detector.hasSufficientBytes() ) && ( fis.read( buffer ) > 0 ) ) {
                            detector.addBytes( buffer );
                        }
                        formatAllowed = SpecialImageFormats.isFormatAllowed( detector.getDetectedFormat() );
                        detectedFormat = detector.getDetectedFormat();
                    }

                    Cache cache = ManagerCache.getInstance();
                    // make sure the configured hierarchy nodes still exist
                    for (int nodeIdx = 0; ( hf.impHirNodes != null ) && (nodeIdx < hf.impHirNodes.length); nodeIdx++) {
                        cache.evict( hf.impHirNodes[ nodeIdx ] );
                        DataSet dataSet = env.getDaoMgr().load( hf.impHirNodes[ nodeIdx ] );
                        if ( dataSet == null ) {
                            throw new ComoException(
                                "hotfolder configuration contains deleted asset hierarchy node",
                                ErrorType.INCONSISTENT_DATA );
                        }
                    }
                    // The file name scan supplies an asset key, a variant flag and element keys;
                    // the element keys are later used for component creation.
                    MediaMgr.IdScanResult scanResult = env.getMediaMgr().scanForIds( file.getName() );
                    BldKeyObj[] updKeys = new BldKeyObj[ 0 ];

                    // Choice of path: a scanned key without the variant flag means an update of
                    // that asset. Otherwise, with updateByFilename set, every asset carrying the
                    // same file name is updated, and this takes precedence even when the variant
                    // flag is set. Otherwise a set variant flag means import as a variant of the
                    // scanned key, and all other cases mean a plain import.
                    if ( ( scanResult.mediaKey != 0 ) && ( !scanResult.var ) ) {
                        updKeys = new BldKeyObj[] { new BldKeyObj( scanResult.mediaKey ) };
                    } else if ( hf.updateByFilename ) {
                        updKeys = env.getMediaMgr().findFilename( file.getName() );
                        if ( hf.updateOnlyInSelectedMediatype ) {

                            BldData[] dataArr = env.getMediaMgr().getMedia( updKeys );

                            // Keeps only assets of the hotfolder's import type. For example, three
                            // assets named like the file, one of them of the import type, leave
                            // one key; if none match, updKeys is empty and the file is imported as
                            // a new asset.
                            updKeys = Arrays.stream(dataArr)
                                            .filter(bldData -> bldData.getBldbtykeyi() == hf.impTypeKey.getBtykeyi())
                                            .map( bldData -> new BldKeyObj( bldData.getBldkeyi() ) )
                                            .toArray( BldKeyObj[]::new );
                        }
                    }

                    if ( updKeys.length > 0 ) {
                        keyOfImportedAsset = null;
                        doUpdate( hf, updKeys, file, formatAllowed, detectedFormat );
                    } else if ( scanResult.var) {
                        keyOfImportedAsset = null;
                        doImportAsVariant( hf, file, new BldKeyObj( scanResult.mediaKey ), formatAllowed, detectedFormat, allowedElementKeysForComponentCreation, scanResult.eleKeys, assetServerProcessRegistrator );
                    } else {
                        keyOfImportedAsset = null;
                        doImport( hf, file, formatAllowed, detectedFormat, allowedElementKeysForComponentCreation, scanResult.eleKeys, assetServerProcessRegistrator );
                    }
                    // A failed delete counts as a failure like any other: the catch block moves
                    // the file to Rejected and, if this pass created an asset, removes that asset.
                    if ( !file.delete() ) {
                        throw new ComoException( "can't delete file " + file.getAbsolutePath(), ErrorType.IO_EXCEPTION );
                    }
                } catch ( Throwable t ) {
                    env.getLogger().log( file.getName(), action, AilMtyEnum.ERROR, logPrefix + "exception while processing a file", t );
                    // just move file
                    moveToBadFolder( file, rejectedFolder );
                    // Only set when an import created an asset before failing, for example in
                    // workflow initialisation, hierarchy assignment or component creation; updates
                    // and forwarded jobs leave it null, so nothing is deleted for them.
                    if( keyOfImportedAsset != null ) {
                        try {
                            env.getLogger().log( file.getName(), action, AilMtyEnum.NONE, logPrefix + "try to remove incompletely imported asset ..." );
                            env.getMediaMgr().deleteMediumPhysically(keyOfImportedAsset);
                            env.getLogger().log( file.getName(), action, AilMtyEnum.NONE, logPrefix + "incompletely imported asset has been removed" );
                        } catch ( ComoException ce ) {
                            env.getLogger().log( file.getName(), action, AilMtyEnum.ERROR, logPrefix + "can't remove incompletely imported asset", ce );
                        }
                    }
                }
                finally {
                    // Resetting here keeps later entries, such as those from the subfolder scan,
                    // from being logged under the previous file's action.
                    action = AilActEnum.NONE;
                }
            }
        }

        // Each subfolder is processed recursively with a copy of the settings that differs only in
        // its folder, so the recursion follows the directory depth. Rejected is skipped by
        // comparison with the shared rejected folder, and all failures from any depth go to that
        // one folder.
        if ( hf.scanSubfolder ) {
            File[] folders = hf.folder.listFiles( new FolderFileFilter() );
            if ( folders == null ) {
                env.getLogger().log( hf.folder.getAbsolutePath(), action, AilMtyEnum.ERROR, logPrefix + "can't determine sub folders of hotfolder " + hf.folder.getAbsolutePath() );
                return;
            }
            for ( int i = 0; ( i < folders.length ) && ( !stop ); i++ ) {
                if ( !rejectedFolder.equals( folders[ i ] ) ) {
                    MediaHotfolder copyOnTheFly = hf.createCopy();
                    copyOnTheFly.folder = folders[ i ];
                    processHotfolder( copyOnTheFly, rejectedFolder, assetServerProcessRegistrator );
                }
            }
        }
    }

    /**
     * Move to bad folder
     *
     * @param toBeMoved
     * @param badFolder
     */
    public void moveToBadFolder(File toBeMoved, File badFolder) {

        File target = new File( badFolder, toBeMoved.getName() );
        if ( !toBeMoved.renameTo( target ) ) {
            try {
                FileTools.copy( toBeMoved, target, false );
                if ( !toBeMoved.delete() ) {
                    env.getLogger().log( toBeMoved.getName(), action, AilMtyEnum.ERROR, logPrefix + "can't delete file " + toBeMoved.getAbsolutePath() + "  from hotfolder" );
                }
            }
            catch ( IOException ioe ) {
                env.getLogger().log( toBeMoved.getName(), action, AilMtyEnum.ERROR, logPrefix + "can't copy file " + toBeMoved.getAbsolutePath() + "  to bad folder", ioe );
            }
        }
    }

    /**
     * Update.
     * @param hf
     * @param updKeys
     * @param file
     * @param formatAllowed
     * @param detectedFormat
     * @throws ComoException
     */
    private void doUpdate( MediaHotfolder hf, BldKeyObj[] updKeys, File file, boolean formatAllowed, FormatDetector.Format detectedFormat )
        throws
        ComoException {

        action = AilActEnum.UPDATE;
        env.getLogger().log( file.getName(), action, AilMtyEnum.NONE, logPrefix + "start update" );

        // Read once, so every key in this call is handled with the same cluster split setting.
        final boolean hotfolderClusterUpdateSplitOnWrite = env.getMediaMgr().isHotfolderClusterUpdateSplitOnWrite();
        // A status key of 0 means no status is set; a non-zero key must still exist, or the update
        // is refused before any asset is touched.
        if ( hf.updWorkplanStatusKey.getStakeys() != 0 ) {
            if ( env.getDaoMgr().load( hf.updWorkplanStatusKey ) == null ) {
                throw new ComoException( "Hotfolder update settings contain non-existing status", ErrorType.NO_LONGER_IN_DB );
            }
        }

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( env.getMediaMgr().getSid() ) ) {
        for ( int updIdx = 0; updIdx < updKeys.length; updIdx++ ) {
            BldKeyObj[] keys = { updKeys[ updIdx ] };
            BldData[] dataArr = env.getMediaMgr().getMedia( keys );

            // getMedia returns no entry for a key that no longer exists; this is checked before
            // the key is used anywhere else.
            if ( dataArr.length == 0 ) {
                throw new ComoException( "no matching asset found", ErrorType.NO_LONGER_IN_DB );
            }

                if ( hotfolderClusterUpdateSplitOnWrite ) {
                    MediaMgr.UpdateData updateData = env.getMediaMgr().createUpdateData();
                    updateData.file = file;
                    updateData.mediaKey = updKeys[ updIdx ];
                    updateData.user = env.getUser();
                    // The caller's array entry is replaced, so the rights check and the update
                    // below target the cluster variant when one was created. mediaType and the
                    // lock check still read the data loaded for the original key.
                    updKeys[ updIdx ] = optionallyCreateClusterVariant(hf, sqlAcc, updateData);
                }

            if ( !env.getMediaMgr().getRightsChecker().mayEdit( updKeys[ updIdx ] ) ) {
                throw new ComoException( "not allowed to update asset due to workgroup mismatch", ErrorType.MEDIA_WORKGROUP_MISMATCH );
            }

            MediaType mediaType = env.getMediaMgr().getMediaTypeMgr().getMediaType( new BtyKeyObj( dataArr[ 0 ].getBldbtykeyi() ), false );
            // A non-zero bty protection value marks a protected media type, which needs an extra
            // right.
            if ( ( mediaType.getMediaTypeData().getBtyprts() != 0 ) && ( !env.getMediaMgr().getRightsChecker().mayUseProtectedImageType() ) ) {
                throw new ComoException( "not allowed to update assets in protected media types", ErrorType.MEDIA_PROTECTED_TYPE );
            }
            // asset to be updated must match the workplan
            if ( hf.updWorkplanKey.getAbpkeyi() != 0 ) {
                if ( !isAssetTypeCompatibleWithWorkplan( mediaType.getMediaTypeDataKey(), hf.updWorkplanKey ) ) {
                    throw new ComoException( "Asset type and workplan of the hotfolder update settings are incompatible", ErrorType.INCONSISTENT_DATA );
                }
            }
            // A non-zero lock value on the asset refuses the update.
            if ( dataArr[ 0 ].getBldspes() != 0 ) {
                throw new ComoException( "not allowed to update locked assets", ErrorType.MEDIA_LOCKED );
            }
            // A type mismatch only produces a warning; the update still goes ahead.
            if ( hf.impTypeKey.getBtykeyi() != mediaType.getMediaTypeDataKey().getBtykeyi() ) {
                env.getLogger().log( file.getName(), action, AilMtyEnum.WARNING, logPrefix + "the asset is not of this hotfolder's import asset type" );
            }
            MediaMgr.UpdateData uData = env.getMediaMgr().createUpdateData();
            uData.file = file;
            uData.mediaKey = updKeys[ updIdx ];
            uData.user = env.getUser();
            if ( hf.updWorkplanStatusKey != null ) {
                if ( hf.updWorkplanStatusKey.getStakeys() != 0 ) {
                    uData.staKey = hf.updWorkplanStatusKey;
                }
            }
            uData.layoutFlag = hf.updLayout;
            uData.tempFlag = hf.updTemporary;
            uData.colorCorFlag = hf.updColorCorrected;
            uData.notValidFlag = hf.updDoNotUse;
            uData.deletedFlag = hf.updLogicallyDeleted;

            // User field slot 0 maps to media type field index 17, slot 9 to index 26; the index
            // is used to look up the field type for date conversion.
            int[] fieldIdx = { 17, 18, 19, 20, 21, 22, 23, 24, 25, 26 };
            for ( int field = 0; field < 10; field++ ) {
                // Three cases per slot: a null setting clears the field by writing an empty
                // string, an empty setting leaves the current value untouched, and a non-empty
                // value is written, after conversion when the field type is a date or datetime.
                if ( hf.updFields[ field ] == null ) {
                    uData.setUserField( field, "" );
                } else if ( hf.updFields[ field ].length() > 0 ) {

                    String val = hf.updFields[field];
                    FieldTypesEnum fieldType = mediaType.getField(fieldIdx[field]).getType();

                    // Date and datetime values are parsed by CMDate and rewritten in its
                    // locale-independent form before being stored.
                    if (fieldType.equals(FieldTypesEnum.FIELDTYPE_DATE)) {
                        Date date = CMDate.getInstance().stringToDate(val);
                        val = CMDate.dateToLocaleIndependentString(date);
                    }

                    if (fieldType.equals(FieldTypesEnum.FIELDTYPE_DATETIME)) {
                        Date date = CMDate.getInstance().stringToDatetime(val);
                        val = CMDate.datetimeToLocaleIndependentString(date);
                    }
                    uData.setUserField(field, val);
                }
            }
            if ( formatAllowed ) {
                env.getMediaMgr().updateMedium( uData );
                env.getLogger().log( file.getName(), action, AilMtyEnum.NONE, logPrefix + "updated (" + uData.mediaKey.getBldkeyi() + ")" );
            } else {
                // The forwarded job carries the update data through createCodecForUpdate, so the
                // processing instance applies the same flags and fields.
                TsjKeyObj tsjKey = forwardAsMediaImportJob( createCodecForUpdate( uData ), file, detectedFormat, sqlAcc);
                env.getLogger().log( file.getName(), action, AilMtyEnum.NONE, logPrefix + "this instance is not configured to process the format " + detectedFormat.uiName + ", forwarded the file as asset import job " + tsjKey.getTsjkeyi() );
                }
            }
        }
        catch ( ComoException ce ) {
            // The exception is logged and rethrown, so processHotfolder moves the file to
            // Rejected.
            env.getLogger().log( file.getName(), action, AilMtyEnum.ERROR, logPrefix + "update failed with exception" );
            // Logged and rethrown, so processHotfolder moves the file to Rejected.
            throw ce;
        }
    }

    /**
     * Import.
     *
     * @param hf
     * @param file
     * @param formatAllowed
     * @param detectedFormat
     * @param assetServerProcessRegistrator
     * @param allowedElementKeysForComponentCreation
     * @param eleKeys
     * @throws ComoException
     */
    private void doImport( MediaHotfolder hf, File file, boolean formatAllowed, FormatDetector.Format detectedFormat, ProKeyObj[] allowedElementKeysForComponentCreation, int[] eleKeys, AssetServerProcessRegistrator assetServerProcessRegistrator )
        throws
        ComoException {

        action = AilActEnum.IMPORT;
        env.getLogger().log( file.getName(), action, AilMtyEnum.NONE, logPrefix + "start import" );

        try {
            checkImportPreconditions( hf.impTypeKey, hf.impWorkplanKey, hf.impWorkplanStatusKey );

            MediaMgr.ImportData iData = env.getMediaMgr().createImportData();
            iData.file = file;
            iData.typeKey = hf.impTypeKey;
            iData.layoutFlag = hf.impLayout;
            iData.tempFlag = hf.impTemporary;
            iData.colorCorFlag = hf.impColorCorrected;
            iData.hiddenFlag = hf.impHidden;
            iData.notValid = hf.impDoNotUse;
            iData.user = env.getUser();
            int[] fieldIdx = { 17, 18, 19, 20, 21, 22, 23, 24, 25, 26 };
            MediaType mediaType = env.getMediaMgr().getMediaTypeMgr().getMediaType( hf.impTypeKey, false );
            for ( int field = 0; field < 10; field++ ) {
                // Unlike the update path, any non-null setting is written, including an empty one;
                // null leaves the slot unset.
                if ( hf.impFields[ field ] != null ) {

                    String val = hf.impFields[field];
                    FieldTypesEnum fieldType = mediaType.getField(fieldIdx[field]).getType();

                    if (fieldType.equals(FieldTypesEnum.FIELDTYPE_DATE)) {
                        Date date = CMDate.getInstance().stringToDate(val);
                        val = CMDate.dateToLocaleIndependentString(date);
                    }

                    if (fieldType.equals(FieldTypesEnum.FIELDTYPE_DATETIME)) {
                        Date date = CMDate.getInstance().stringToDatetime(val);
                        val = CMDate.datetimeToLocaleIndependentString(date);
                    }
                    iData.setUserField( field, val );
                }
            }
            if ( hf.impWorkgroupsForVisibility != null ) {
                iData.workgroupsForVisibility = hf.impWorkgroupsForVisibility;
            }
            if ( hf.impWorkgroupsForEditability != null ) {
                iData.workgroupsForEditability = hf.impWorkgroupsForEditability;
            }

            // clusters from file name scanning
            if (hf.impClustersFromFilename) {
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(env.getSessionId())) {
                    CentralConfigAccessor ccAcc = new CentralConfigAccessor(env.getSessionId());
                    LidlFileNameClusterScanner scanner = new LidlFileNameClusterScanner(
                            new RightsMgr(env.getSessionId()).getRightsChecker(), ccAcc, sqlAcc);
                    iData.clusters = scanner.getMatchingObjects(iData.file.getName());
                }
            } else if (hf.clusters != null) {
                iData.clusters = hf.clusters;
            }

            if ( formatAllowed ) {
                keyOfImportedAsset = env.getMediaMgr().importMedium( iData );

                // The workflow starts in the configured import status, which
                // checkImportPreconditions has already confirmed exists.
                env.getWorkflow().initWorkflow( new BldKeyObj[] { keyOfImportedAsset }, LagoDbObjType.DBOBJTYPE_BLD, hf.impWorkplanStatusKey, null, null );

                assignToHierarchy( keyOfImportedAsset, hf.impHirNodes );
                createComponents( hf, keyOfImportedAsset, allowedElementKeysForComponentCreation, eleKeys );
                env.getLogger().log( file.getName(), action, AilMtyEnum.NONE, logPrefix + "import successful (new asset key: " + keyOfImportedAsset.getBldkeyi() + ")" );
            } else {
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( env.getMediaMgr().getSid() ) ) {

                    // The codec carries the full import data and the status key, so the forwarded
                    // job is imported with the same settings.
                    TsjKeyObj tsjKey = forwardAsMediaImportJob( createCodecForImport( iData, hf.impWorkplanStatusKey ), file, detectedFormat, sqlAcc );
                    env.getLogger().log( file.getName(), action, AilMtyEnum.NONE, logPrefix + "this instance is not configured to process the format " + detectedFormat.uiName + ", forwarded the file as asset import job " + tsjKey.getTsjkeyi() );
                }
            }
        } catch ( ComoException ce ) {
            env.getLogger().log( file.getName(), action, AilMtyEnum.ERROR, logPrefix + "import failed with exception " );
            // Only ComoException failures mark the registration as in error; other exceptions pass
            // through without a status change.
            assetServerProcessRegistrator.updateWithStatusChange( ProcessRegistrationFlagsEnum.PROCESS_IN_ERROR,  "status update" , "", logPrefix + "import of " + file.getName() + "failed with exception " + ce.getMessage() );
            throw ce;
        }
    }

    /**
     * Import as variant.
     * @param hf
     * @param file
     * @param orgKey
     * @param formatAllowed
     * @param detectedFormat
     * @param allowedElementKeysForComponentCreation
     * @param eleKeys
     * @param assetServerProcessRegistrator
     * @throws ComoException
     */
    private void doImportAsVariant( MediaHotfolder hf, File file, BldKeyObj orgKey, boolean formatAllowed, FormatDetector.Format detectedFormat, ProKeyObj[] allowedElementKeysForComponentCreation, int[] eleKeys, AssetServerProcessRegistrator assetServerProcessRegistrator  ) throws ComoException {

        action = AilActEnum.IMPORT;
        env.getLogger().log( file.getName(), action, AilMtyEnum.NONE, logPrefix + "start import as variant of asset " + orgKey.getBldkeyi() );

        try {
            BldData[] dataArr = env.getMediaMgr().getMedia( new BldKeyObj[] { orgKey } );
            BtyKeyObj typeKey = new BtyKeyObj( dataArr[0].getBldbtykeyi() );
            checkImportPreconditions( typeKey, hf.impWorkplanKey, hf.impWorkplanStatusKey );

            MediaMgr.ImportData iData = env.getMediaMgr().createImportData();
            iData.file = file;
            iData.user = env.getUser();
            if ( formatAllowed ) {
                // keyOfImportedAsset is set right away, so a failure in any later step removes the
                // new variant again.
                keyOfImportedAsset = env.getMediaMgr().importMediumAsVariant( iData, orgKey );

                env.getWorkflow().initWorkflow( new BldKeyObj[] { keyOfImportedAsset }, LagoDbObjType.DBOBJTYPE_BLD, hf.impWorkplanStatusKey, null, null );
                if ( hf.impWorkgroupsForVisibility != null ) {
                    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( env.getMediaMgr().getSid() ) ) {
                        MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
                        tools.setMediaWorkgroupAssignmentsForVisibility( hf.impWorkgroupsForVisibility, keyOfImportedAsset );
                    }
                }
                if ( hf.impWorkgroupsForEditability != null ) {
                    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( env.getMediaMgr().getSid() ) ) {
                        MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
                        tools.setMediaWorkgroupAssignmentsForEditibility( hf.impWorkgroupsForEditability, keyOfImportedAsset );
                    }
                }

                assignToHierarchy( keyOfImportedAsset, hf.impHirNodes );
                createComponents( hf, keyOfImportedAsset, allowedElementKeysForComponentCreation, eleKeys );
                env.getLogger().log( file.getName(), action, AilMtyEnum.NONE, logPrefix + "import as variant of asset " + orgKey.getBldkeyi() + " successful (new asset key: " + keyOfImportedAsset.getBldkeyi() + ")" );
            } else {
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( env.getMediaMgr().getSid() ) ) {
                    TsjKeyObj tsjKey = forwardAsMediaImportJob( createCodecForImportAsVariant( iData, orgKey ), file, detectedFormat, sqlAcc);
                    env.getLogger().log( file.getName(), action, AilMtyEnum.NONE, logPrefix + "this instance is not configured to process the format " + detectedFormat.uiName + ", forwarded the file as asset import job " + tsjKey.getTsjkeyi() );
                }
            }
        } catch ( ComoException ce ) {
            assetServerProcessRegistrator.updateWithStatusChange( ProcessRegistrationFlagsEnum.PROCESS_IN_ERROR,  "status update" , "", logPrefix + "import of " + file.getName() + "failed with exception " + ce.getMessage() );
            env.getLogger().log( file.getName(), action, AilMtyEnum.ERROR, logPrefix + "import as variant of asset " + orgKey.getBldkeyi() + " failed with exception " );
            throw ce;
        }
    }

    /**
     * Check preconditions for import.
     *
     * @param typeKey
     * @param workplanKey
     * @param staKey
     * @throws ComoException
     */
    private void checkImportPreconditions( BtyKeyObj typeKey, AbpKeyObj workplanKey, StaKeyObj staKey )
        throws
        ComoException {

        // The status key is loaded without a 0 check, so an import always needs an existing
        // status.
        if ( env.getDaoMgr().load( staKey ) == null ) {
            throw new ComoException( "Hotfolder settings contain non-existing status", ErrorType.NO_LONGER_IN_DB );
        }

        if ( workplanKey.getAbpkeyi() != 0 ) {
            if ( !isAssetTypeCompatibleWithWorkplan( typeKey, workplanKey ) ) {
                throw new ComoException( "Asset type and workplan of the hotfolder settings are incompatible", ErrorType.INCONSISTENT_DATA );
            }
        }
        MediaType mediaType = env.getMediaMgr().getMediaTypeMgr().getMediaType( typeKey, false );
        if ( ( mediaType.getMediaTypeData().getBtyprts() != 0 ) && ( !this.env.getMediaMgr().getRightsChecker().mayUseProtectedImageType() ) ) {
            throw new ComoException( "not allowed to import assets into protected asset types", ErrorType.MEDIA_PROTECTED_TYPE );
        }
    }

    /**
     * Get elements key array based on passed in catalogRestriction project
     *
     * @param projectRestriction
     * @return
     * @throws ComoException
     */
    private ProKeyObj[] getAllowedElementKeysForComponentCreation( KatKeyObj projectRestriction )
        throws
        ComoException {

        KavData[] kavDataArr = env.getCatalogVariantMgr().getCatalogVariants( projectRestriction );
        KavKeyObj[] kavKeyArr = new KavKeyObj[ kavDataArr.length ];

        for ( int kavIdx = 0; kavIdx < kavDataArr.length; kavIdx++ ) {
            kavKeyArr[ kavIdx ] = kavDataArr[ kavIdx ].createKeyObj();
        }

        FilterElementsMgr fiEleMgr = new FilterElementsMgr( env.getMediaMgr().getSid() );

        return fiEleMgr.getEleKeys( projectRestriction, kavKeyArr, true, new SearchItemData[ 0 ], false, new SortItemData[ 0 ], false, false );
    }

    /**
     * Create components in combination with catalog structure.
     *
     * @param hf
     * @param assetKey
     * @param allowedElementKeysForComponentCreation
     * @param eleKeys
     * @throws ComoException
     */
    private void createComponents( MediaHotfolder hf, BldKeyObj assetKey, ProKeyObj[] allowedElementKeysForComponentCreation, int[] eleKeys )
        throws
        ComoException {

        if ( ( hf.printComponent || hf.internetComponent ) && eleKeys != null && eleKeys.length > 0 ) {
            boolean isBriefing = false;
            for ( int eleKey : eleKeys ) {
                // With a null list, create starts true and the test loop never runs; otherwise the
                // loop stops at the first match.
                boolean create = ( allowedElementKeysForComponentCreation == null ) ? true : false;
                for ( int testIdx = 0; ( !create ) && ( testIdx < allowedElementKeysForComponentCreation.length ); testIdx++ ) {
                    create = allowedElementKeysForComponentCreation[ testIdx ].getProkeyi() == eleKey;
                }
                if ( create ) {
                    ComponentMgr compMgr = env.getMediaMgr().getComponentMgr();
                    // The inverse of localComponent is passed on, and briefing is always false
                    // here.
                    KomKeyObj[] komKeys = compMgr.addPicComponent( eleKey, assetKey.getBldkeyi(), hf.templateName, hf.categoryName,  ! hf.localComponent, hf.printComponent, hf.internetComponent, isBriefing );
                    KomData[] komDataArr = env.getDaoMgr().loadAll( komKeys, KomData.class );
                    KomData[] komDataUpd = new KomData[ komDataArr.length ];
                    for ( int compIdx = 0; compIdx < komDataArr.length; compIdx++ ) {
                        komDataUpd[ compIdx ] = komDataArr[ compIdx ].clone();
                        komDataUpd[ compIdx ].setKomrfgs( hf.componentStatus.value );
                    }
                    compMgr.updateComponents( komDataArr, komDataUpd );
                }
            }
        }
    }

    /**
     * Add asset to hierarchy.
     *
     * @param assetKey
     * @param hirKeys
     * @throws ComoException
     */
    private void assignToHierarchy( BldKeyObj assetKey, HirKeyObj[] hirKeys ) throws ComoException {

        for (int nodeIdx = 0; ( hirKeys != null ) && (nodeIdx < hirKeys.length); nodeIdx++ ) {
            OhzData ohz = new OhzData();
            ohz.setOhzhirkeyi( hirKeys[ nodeIdx ].getHirkeyi() );
            ohz.setOhzvarkeyi( 0 );
            ohz.setOhzobjkeyi( assetKey.getBldkeyi() );
            ohz.setOhztyps( HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value );
            env.getHierarchyAssignmentMgr().addAssignment( ohz, true );
        }
    }

    /**
     * Gets a key of the asset. If no new cluster variant is required it returns the original key. If it
     * is required and successful, a new key is created.
     * @param hf
     * @param sqlAcc
     * @param updateData
     * @return
     * @throws ComoException
     */
    private BldKeyObj optionallyCreateClusterVariant(MediaHotfolder hf, SQLAccess sqlAcc, MediaMgr.UpdateData updateData)
            throws ComoException {

        // use original key as default
        BldKeyObj resultBldKeyObj = updateData.mediaKey;
        BldKeyObj[] keyObjArr = { updateData.mediaKey };
        BldData[] dataArr = env.getMediaMgr().getMedia( keyObjArr );
        BldData orgData = dataArr[0];
        BldData resultBldData = orgData.clone();

        MediaWorkgroupAssignmentTools mwTools = new MediaWorkgroupAssignmentTools(sqlAcc);

        CltKeyObj[] assetClusters = mwTools.getMediaClusterAssignments(updateData.mediaKey);
        Set<CltKeyObj> importDataSet = null;
        Set<CltKeyObj> assetClustersSet = null;
        boolean upd = false;
        if (hf.clusters.length == 0){
            upd = true;
        } else if (assetClusters.length == 0){
            upd = false;
        } else {
            importDataSet = Arrays.stream(hf.clusters).collect(Collectors.toSet());
            assetClustersSet = Arrays.stream(assetClusters).collect(Collectors.toSet());
            upd = importDataSet.containsAll(assetClustersSet);
        }

        if (!upd){
            AssetCopier assetCopier = new AssetCopier(sqlAcc, env.getMediaMgr().getFileMgr().getClient());
            // The copy keeps the original asset type and becomes the update target through
            // updateData.mediaKey and the returned key.
            resultBldData = assetCopier.copy(updateData.mediaKey, true, true, true, true, false, true,
                    new BtyKeyObj(resultBldData.getBldbtykeyi()));
            resultBldKeyObj = resultBldData.createKeyObj();
            updateData.mediaKey = resultBldKeyObj;
            MediaWorkgroupAssignmentTools mwaTools = new MediaWorkgroupAssignmentTools(sqlAcc);
            mwaTools.setMediaClusterAssignments(hf.clusters, updateData.mediaKey);
            assetClustersSet = Arrays.stream(assetClusters).collect(Collectors.toSet());
            List<CltKeyObj> clustersToRemove = Arrays.asList(hf.clusters);
            // The original loses the hotfolder's clusters only if it had more than one cluster; in
            // the {A} versus {A,B} example it keeps {B}. With a single cluster nothing is removed,
            // and an error is logged.
            if (assetClustersSet.size() > 1) {
                mwaTools.reduceMediaClusterAssignments(keyObjArr[0], clustersToRemove);
            } else {
                env.getLogger().log(null, action, AilMtyEnum.ERROR,
                        logPrefix + "cannot reduce asset cluster assignments for asset with key " + updateData.mediaKey);
            }
            env.getLogger().log(null, action, AilMtyEnum.NONE, logPrefix + "new cluster variant is generated with asset key " + updateData.mediaKey.getBldkeyi());
        }
        else{
            env.getLogger().log(null, action, AilMtyEnum.NONE, logPrefix + "no need to create a new cluster variant");
        }
        return resultBldKeyObj;
    }

    /**
     * Create codec for update.
     *
     * @param uData
     * @return
     */
    private MediaImportDataCodec createCodecForUpdate( MediaMgr.UpdateData uData ) {

        MediaImportDataCodec codec = new MediaImportDataCodec();
        codec.isImport = false;
        codec.targetKey = uData.mediaKey;
        codec.statusKey = uData.staKey;
        codec.user = uData.user;
        codec.file = uData.file.getName();
        codec.layoutFlag = uData.layoutFlag;
        codec.tempFlag = uData.tempFlag;
        codec.colorCorFlag = uData.colorCorFlag;
        codec.blackAndWhiteFlag = uData.blackAndWhiteFlag;
        codec.notValid = uData.notValidFlag;
        codec.locked = uData.lockedFlag;
        codec.hiddenFlag = uData.hiddenFlag;
        codec.validFrom = uData.validFrom;
        codec.validUntil = uData.validUntil;
        codec.info = uData.info;
        codec.keywords = uData.keywords;
        codec.workgroupsForVisibility = uData.workgroupsForVisibility;
        codec.workgroupsForEditability = uData.workgroupsForEditability;
        codec.clusters = uData.clusters;
        codec.importName = uData.importName;
        codec.field1 = uData.field1;
        codec.field2 = uData.field2;
        codec.field3 = uData.field3;
        codec.field4 = uData.field4;
        codec.field5 = uData.field5;
        codec.field6 = uData.field6;
        codec.field7 = uData.field7;
        codec.field8 = uData.field8;
        codec.field9 = uData.field9;
        codec.field10 = uData.field10;

        return codec;
    }

    /**
     * Create codec for import as variant.
     *
     * @param iData
     * @param orgKey
     * @return
     */
    private MediaImportDataCodec createCodecForImportAsVariant( MediaMgr.ImportData iData, BldKeyObj orgKey ){
        MediaImportDataCodec codec = new MediaImportDataCodec();
        codec.isImport = true;
        codec.file = iData.file.getName();
        codec.user = iData.user;
        codec.originalKey = orgKey;

        return codec;
    }
    /**
     * Create codec for import.
     *
     * @param iData
     * @param staKey
     * @return
     */
    private MediaImportDataCodec createCodecForImport( MediaMgr.ImportData iData, StaKeyObj staKey ) {

        MediaImportDataCodec codec = new MediaImportDataCodec();
        codec.isImport = true;
        codec.file = iData.file.getName();
        codec.user = iData.user;
        codec.typeKey = iData.typeKey;
        codec.statusKey = staKey;
        codec.layoutFlag = iData.layoutFlag;
        codec.tempFlag = iData.tempFlag;
        codec.colorCorFlag = iData.colorCorFlag;
        codec.blackAndWhiteFlag = iData.blackAndWhiteFlag;
        codec.notValid = iData.notValid;
        codec.locked = iData.locked;
        codec.hiddenFlag = iData.hiddenFlag;
        codec.validFrom = iData.validFrom;
        codec.validUntil = iData.validUntil;
        codec.info = iData.info;
        codec.keywords = iData.keywords;
        codec.workgroupsForVisibility = iData.workgroupsForVisibility;
        codec.workgroupsForEditability = iData.workgroupsForEditability;
        codec.clusters = iData.clusters;
        codec.importName = iData.importName;
        codec.field1 = iData.field1;
        codec.field2 = iData.field2;
        codec.field3 = iData.field3;
        codec.field4 = iData.field4;
        codec.field5 = iData.field5;
        codec.field6 = iData.field6;
        codec.field7 = iData.field7;
        codec.field8 = iData.field8;
        codec.field9 = iData.field9;
        codec.field10 = iData.field10;

        return codec;
    }

    /**
     * Create asset import job an forward.
     *
     * @param codec
     * @param file
     * @param detectedFormat
     * @param sqlAcc
     * @return
     * @throws ComoException
     */
    private TsjKeyObj forwardAsMediaImportJob( MediaImportDataCodec codec, File file, FormatDetector.Format detectedFormat, SQLAccess sqlAcc )
        throws
        ComoException {

        TsjData tsjData = new TsjData();
        tsjData.setTsjstas( TransferServerJobStatusEnum.NOT_READY.value );
        tsjData.setTsjcred( new Date() );
        // The serialised codec is stored as UTF-8 bytes.
        tsjData.setTsjmemb( codec.getString().getBytes( StandardCharsets.UTF_8 ) );
        tsjData.setTsjtyps( TransferServerJobTypeEnum.MEDIA_IMPORT.value );

        DataHandler.insRow( tsjData, sqlAcc, true );
        env.getFileMgr().putFile( file, FileTypes.TYPE_ASSIMP.name, tsjData.getTsjkeyi(), 0, false, false );

        tsjData.setTsjstas( TransferServerJobStatusEnum.READY.value );
        tsjData.setTsjtf1c( detectedFormat.uiName );
        DataHandler.updRow( tsjData, sqlAcc );

        return tsjData.createKeyObj();
    }

    /**
     * Load hotfolder settings.
     */
    private void loadHotfolderSettings() {

        try ( SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( env.getSessionId() ) ) {
            hfList.clear();
            sqlAcc.compile( SEL_HOTFOLDER );
            sqlAcc.bind( 0, hotfolderSet );
            sqlAcc.execute();
            while ( sqlAcc.fetch() ) {
                hfList.add( sqlAcc.getStringValue( 0 ) );
            }
            sqlAcc.endSelect();
        }
        catch ( ComoException ce ) {
            env.getLogger().log( null, action, AilMtyEnum.ERROR, logPrefix + "exception in hotfolder processing when reading hotfolder settings", ce );
        }
    }

    @Override
    public void reloadConfiguration(){
        // Decodes the task's encoded configuration and applies it to the fields the loop reads; on
        // failure the error is logged and the previous values stay in place.
        AstData ast = getTaskDefinitions();
        AssetProcessorTaskConfigCodec codec = new AssetProcessorTaskConfigCodec();
        try {
            codec.decode(ast.getAstbloc());
            pauseSeconds = codec.getPauseSeconds();
            // Both bounds of the inactive window are multiplied by 60 before being stored in the
            // seconds fields; a configured value of 90 becomes 5400.
            inactiveFromSeconds = codec.getInactiveFrom() * 60;
            inactiveToSeconds = codec.getInactiveTo() * 60;
            hotfolderSet = codec.getHotFolderSet();
            // Loaded here as well as on each pass, so the list is filled as soon as the
            // configuration is read.
            loadHotfolderSettings();

            // Every log message is prefixed with the server name and the task's name from its
            // definition, in square brackets.
            logPrefix = "[" + env.getServerName() + "/" + ast.getAstbezc() + "] ";
        }
        catch ( ComoException ce ) {
            Logger.APPLICATION.error("could not reload task configuration. Exception message: " + ce.getMessage());
        }
    }
}
