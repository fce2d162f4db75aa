/*
 * Synchronizes one asset record to one target system on its own thread, using a connection that
 * this thread closes when done. run creates a local transfer job key and builds the import
 * metadata, with tags, user fields and asset type mapped for the target. It then searches the
 * target by file name and compares checksums to decide whether file data must be sent. The zip is
 * streamed through a pipe: an inner writer thread fills it through writeZip while this thread
 * uploads it through ApiClient.sendData. On status 200 the job is started and the sync timestamp
 * stored; on errors a retry counter in the asset row is counted down, and the job is failed once
 * it reaches zero.
 */
package com.drasalor.lidl.last;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.io.StreamTools;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.assetimportlogging.AssetImportLogger;
import com.drasalor.lago.lfc.mediaarchiveimport.MediaArchiveImportInfo;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobCreator;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetApiModel;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import jakarta.ws.rs.core.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Thread for one bld asset
 */
public class FileTransferThread extends Thread {

    private static final String RETRY_MARKER = "RETRY_";   // table field contains "RETRY_<n>" where n is the number of remaining retries

    private static final int FILE_FETCH_RETRIES = 3;       // retries when fetching a file fails on LFS
    private static final int FILE_FETCH_INTERVAL = 30;     // seconds to wait between calls to FetchFile

    private LidlAssetSync    mainThread;
    private BldData          bldData;
    private BldKeyObj        bldKey;
    private BidData          bidData;
    private TargetSystem     targetSystem;
    private String           targetName;

    private SQLAccess        sqlAcc;

    private String                 threadName;
    private AssetImportLogger      logger;

    /**
     * Set only by the zip writer thread and read by run after joining it; a non-null value means
     * writeZip or closing the pipe failed.
     */
    private volatile Exception sendException = null;

    public FileTransferThread(LidlAssetSync mainThread, BldData bldData, BidData bidData, TargetSystem targetSystem, SQLAccess sqlAcc, String threadName)
    {
        this.mainThread = mainThread;
        this.bldData = bldData;
        // The key is taken once here and reused for error markers, job calls and log messages.
        this.bldKey = this.bldData.createKeyObj();
        this.bidData = bidData;
        this.targetSystem = targetSystem;
        this.targetName = this.targetSystem.getName();
        this.sqlAcc = sqlAcc;
        this.threadName = threadName;
        // The logger writes through the same SQLAccess that run closes in its finally block.
        this.logger = new AssetImportLogger(sqlAcc, threadName);
    }

    // creates the meta data object for this asset which has to be transmitted to targetSystem
    // returns null on error
    private MediaArchiveImportInfo createInfo() throws ComoException
    {
        // Loads the asset's metadata from the database by key; all mapping below edits this object
        // in place.
        MediaArchiveImportInfo info = MediaArchiveImportInfo.createForAsset(this.bldKey, this.sqlAcc);

        // set user under which session has to be created in receiving system
        info.setUserName(this.targetSystem.getApiUser());

        // map article tags
        Set<Pair<String,String>> sourceTags = info.getArticleTags();
        // Each tag name is replaced in place on the Pair held by the info. The first tag without a
        // mapping logs an error and makes info null, and any tags already renamed stay renamed.
        Iterator<Pair<String,String>> iter = sourceTags.iterator();
        while (iter.hasNext()){
            Pair<String,String> tag = iter.next();
            String targetTagName = this.targetSystem.mapTag(tag.getFirst());
            if (targetTagName == null) {
                this.logger.log("", AilActEnum.IMPORT, AilMtyEnum.ERROR, "target system " + targetName +
                        " has no mapping for tag " + tag.getFirst());
                info = null;
                break;
            }
            tag.setFirst(targetTagName);
        }

        // Creator and modifier go into user fields whose positions are chosen by the target
        // system, so different targets can receive them in different fields.
        if (info != null)
        {
            // set asset.creator and asset.modifier in info file
            info.setUserField(this.targetSystem.getCreatorFieldIndex(), this.bldData.getBlderbc());
            info.setUserField(this.targetSystem.getModifierFieldIndex(), this.bldData.getBldnlbc());
        }

        // map asset type
        String targetAssetType = info != null ? this.targetSystem.findTargetAssetType(info.getFileName(), info.getAssetType()) : null;
        if (info != null)
        {
            if (targetAssetType != null)
                info.setAssetType(targetAssetType);
            else
            {
                this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.ERROR, "no mapping from source asset type [" +
                        info.getAssetType() + "] defined for target system " + this.targetName);
                info = null;
            }
        }

        return info;
    }

    // returns remaining retry count
    private int handleRetryAfterSendFailure()
    {
        // Reads the error marker field and returns how many retries remain. If the field lacks the
        // marker, the target's retry count is written and returned. For example, "RETRY_3" becomes
        // "RETRY_2" and 2 is returned, while "RETRY_1" counts down to 0, which sets the error
        // marker and returns 0. A value such as "RETRY_0" or "RETRY_x" also sets the error marker
        // and returns 0.
        String value = bldData.getStringField(this.targetSystem.getErrorMarkerFieldIndex());
        int retries = 0;
        // Any value without the prefix, including an empty field, is treated as the first failure
        // for this target.
        if (value.startsWith(RETRY_MARKER))
        {
            String retryStr = value.substring(RETRY_MARKER.length());
            try {
                retries = Integer.parseInt(retryStr);
                if (retries < 1)
                {
                    Logger.APPLICATION.trace("found invalid retry counter '" + retryStr + "' for target system " + this.targetName +
                            " in asset with key " + this.bldKey + "; will not retry to sync this asset");
                    this.mainThread.setErrorMarker(this.bldKey, this.targetSystem, this.sqlAcc);
                    return 0;
                }
            } catch (NumberFormatException nfe)
            {
                Logger.APPLICATION.trace("found invalid retry counter '" + retryStr + "' for target system " + this.targetName +
                        " in asset with key " + this.bldData.getBldkeyi() + "; will not retry to sync this asset");
                this.mainThread.setErrorMarker(this.bldKey, this.targetSystem, this.sqlAcc);
                return 0;
            }

            // The stored value counts retries still allowed, so it is reduced before being
            // compared with zero.
            retries -= 1;
            if (retries == 0)
            {
                this.mainThread.setErrorMarker(this.bldKey, this.targetSystem, this.sqlAcc);
                return 0;
            }
            else
            {
                try {
                    // The field is changed on this.bldData and the whole row is written back with
                    // it.
                    this.bldData.setStringField(this.targetSystem.getErrorMarkerFieldIndex(), RETRY_MARKER + retries);
                    DataHandler.updRow(this.bldData, this.sqlAcc);
                    this.logger.log("", AilActEnum.NONE, AilMtyEnum.ERROR,
                            "retry count of asset with key " + this.bldKey + " has been updated to " + retries +
                                    " for target system " + this.targetName);
                } catch (ComoException ce)
                {
                    this.logger.log("", AilActEnum.NONE, AilMtyEnum.ERROR,"could not update retry count of asset with key " +
                            this.bldData.getBldkeyi() + " for target system " + this.targetName, ce);
                    // initial value will be used next time again
                    retries += 1;
                }

                // If the write failed, this returns the undecremented count, so a caller does not
                // fail the job because of a counter that was never stored.
                return retries;
            }
        }
        else
        {
            try {
                // First failure: the counter starts at the target's configured retry count, and
                // that same number is returned even if storing it fails.
                retries = this.targetSystem.getRetryCount();
                this.bldData.setStringField(this.targetSystem.getErrorMarkerFieldIndex(), RETRY_MARKER + retries);
                DataHandler.updRow(this.bldData, this.sqlAcc);
                this.logger.log("", AilActEnum.NONE, AilMtyEnum.ERROR,
                        "retry count of asset with key " + this.bldData.getBldkeyi() + " has been initialized to " + retries +
                                " for target system " + this.targetName);
            } catch (ComoException ce)
            {
                this.logger.log("", AilActEnum.NONE, AilMtyEnum.ERROR,"could not initialize retry count of asset with key " +
                        this.bldData.getBldkeyi() + " for target system " + this.targetName, ce);
                // initial value will be used next time again
            }

            return retries;
        }
    }

    /**
     * Formats the date as "yyyy-MM-dd HH:mm:ss" and writes it into a freshly selected copy of the
     * row. Every other field is therefore written back as currently stored, not taken from
     * this.bldData.
     */
    public void updateLastSyncForAsset(Date date)  throws ComoException
    {
        String asString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

        BldData bld = new BldData();
        bld.setBldkeyi(this.bldData.getBldkeyi());
        DataHandler.selRow(bld, this.sqlAcc);
        bld.setStringField(this.targetSystem.getLastSyncTimestampFieldIndex(), asString);
        DataSetTools.updRow(this.sqlAcc, bld);
    }

    // fetches file data from LFS for this asset and writes a zip for the Media Archive Import tool to out
    // @param  info info file object
    // @param sendFileData if true, the data about the thumbnail, hires, preview and placeholder are added to the zip;
    //          if false, only meta data are included
    // @param  out output stream for created Zip file (will be closed at the end)
    //
    private void writeZip(MediaArchiveImportInfo info, boolean sendFileData, OutputStream out) throws ComoException
    {
        info.setHierarchyAssignments(null);  // we have only one file

        // The same key selects the thumbnail row and serves as the LFS file id for every fetch
        // below.
        int bidkeyi = this.bldData.getBldbidkeyi();

        // load thumbnail data
        ThnData thnData = new ThnData();
        thnData.setThnobjkeyi(bidkeyi);
        thnData.setThntyps(ThumbtypEnum.THN_BLD.value);
        // A thumbnail row is looked up by object key, the asset thumbnail type and a zero value
        // for its third key field.
        thnData.setThnkavkeyi(0);

        DataHandler.selRow(thnData, this.sqlAcc);

        // The thumbnail is loaded even when only metadata will be sent.
        byte [] rawThumb = CMMediaBlob.getBlobData(thnData.getThnthnb());

        LFSClient lfsClient = this.mainThread.getLfsClient();

        // Closing the zip stream writes the zip directory and also closes out. When out is the
        // pipe, this tells the reading side that the data has ended.
        try (ZipOutputStream zout = new ZipOutputStream(out))
        {
            zout.setMethod(ZipOutputStream.DEFLATED);
            zout.setLevel(Deflater.DEFAULT_COMPRESSION);

            StringBuilder lfsInfo = new StringBuilder();

            ZipEntry zipEntry;

            // File entries are written before info.xml because each fetch records LFS info on the
            // info object, and that info must be serialized last to include it.
            if (sendFileData)
            {
                zipEntry = new ZipEntry("hires.data");
                zout.putNextEntry(zipEntry);
                lfsInfo.setLength(0);
                // The entry is closed and the LFS info recorded before the error check, so a
                // failed fetch still leaves a complete entry and its info.
                int lfsError = fetchFile(info, lfsClient, bidkeyi, FileTypes.TYPE_HIRES, lfsInfo, zout);
                zout.closeEntry();
                info.setHiresLfsInfo(lfsInfo.toString());
                if (lfsError != 0)
                    throw new LFSException(lfsError);

                zipEntry = new ZipEntry("fpo.data");
                zout.putNextEntry(zipEntry);
                lfsInfo.setLength(0);
                lfsError = fetchFile(info, lfsClient, bidkeyi, FileTypes.TYPE_FPO, lfsInfo, zout);
                zout.closeEntry();
                info.setFpoLfsInfo(lfsInfo.toString());
                if (lfsError != 0)
                    throw new LFSException(lfsError);

                zipEntry = new ZipEntry("preview.data");
                zout.putNextEntry(zipEntry);
                lfsInfo.setLength(0);
                lfsError = fetchFile(info, lfsClient, bidkeyi, FileTypes.TYPE_PREV, lfsInfo, zout);
                zout.closeEntry();
                info.setPreviewLfsInfo(lfsInfo.toString());
                if (lfsError != 0)
                    throw new LFSException(lfsError);

                zipEntry = new ZipEntry("thumbnail.data");
                zout.putNextEntry(zipEntry);
                ByteArrayInputStream bais = new ByteArrayInputStream(rawThumb);
                StreamTools.copy(bais, zout);
                zout.closeEntry();
            }

            zipEntry = new ZipEntry("info.xml");
            zout.putNextEntry(zipEntry);
            info.serialize(zout);
            zout.closeEntry();
        }
        catch (IOException ioe)
        {
            throw new ComoException(ErrorType.IO_EXCEPTION, ioe);
        }
    }

    /**
     * Reads one file from LFS into os and returns the LFS result code. Only -1 is retried, and any
     * other code, zero or not, is returned at once. With 3 retries there are at most 4 reads: a
     * read returning -1 leaves 3 tries, sleeps 30 seconds and reads again. After the fourth -1 the
     * count is 0, the loop stops and -1 is returned, after at most 90 seconds of sleeping.
     */
    private int fetchFile(MediaArchiveImportInfo info, LFSClient lfsClient, int fileId, FileTypes fileType, StringBuilder lfsInfo, OutputStream os)
    {
        int triesAvailable = FILE_FETCH_RETRIES + 1;
        int lfsError = -1;
        while (lfsError == -1)
        {
            StringBuilder lfsInfoBuffer = new StringBuilder();
            lfsError = lfsClient.read(fileId, fileType.name, lfsInfoBuffer, false, os);
            // lfsInfo always holds the info from the latest attempt only.
            lfsInfo.setLength(0);
            lfsInfo.append(lfsInfoBuffer);

            triesAvailable -= 1;

            if (lfsError == -1)
                this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.WARNING, "received error -1 when fetching file (id: " +
                        fileId + ", type: " + fileType.name + ") from LFS, " + triesAvailable + " tries left");

            if (lfsError != -1 || triesAvailable <= 0)
                break;

            try {
                this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.INFO, "will sleep for " + FILE_FETCH_INTERVAL +
                             " seconds");
                Thread.sleep(1000l * FILE_FETCH_INTERVAL);
            } catch (InterruptedException ie)
            {
                this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.ERROR, "sleeping FileTransferThread interrupted", ie);
                this.interrupt();
            }
        }

        return lfsError;
    }

    public void run()
    {
        MediaArchiveImportInfo info;
        try
        {
            Logger.APPLICATION.trace("start to send data for asset with key " + this.bldData.getBldkeyi() + " to target system " +
                    this.targetSystem.getName());

            // The local job key is created first so that every later failure path can fail this
            // job.
            TsjKeyObj tsjKey = new TransferServerJobCreator(this.sqlAcc).newLast("");  // local job key

            try {
                info = createInfo();

                // A metadata mapping failure marks the asset as errored at once, with no retry
                // counting, because retrying would meet the same missing mapping.
                if (info == null) {
                    this.mainThread.setErrorMarker(this.bldKey, this.targetSystem, this.sqlAcc);
                    Logger.APPLICATION.trace("synchronization failed: could not create info object");
                    return;
                }

                // The timestamp comes from the database clock before the upload and is stored only
                // after a 200 response.
                Date syncDateForAsset = this.sqlAcc.getCurrentDate();

                ApiClient client = new ApiClient(this.targetSystem.getApiUrl(), this.targetSystem.getApiUser(), this.targetSystem.getApiPassword());

                List<AssetApiModel> models;
                try {
                    // The search uses the file name stored in the bid record, not the one in the
                    // info object.
                    models = client.findAssetsByFilename(this.bidData.getBidfnmc());
                }catch (IOException ioe)
                {
                    String msg = "could not search target system " + targetName + " for assets";
                    this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.ERROR, msg, ioe);
                    int remainingRetries = handleRetryAfterSendFailure();
                    if (remainingRetries == 0)
                    {
                        try {
                            this.mainThread.failJob(tsjKey, this.bldKey,this.targetName, "LOCAL: " + msg, this.sqlAcc);
                        } catch (ComoException ce)
                        {
                            this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.ERROR,"cannot set local LAST job to state FAILED", ce);
                        }
                    }
                    return;
                }

                // True when at least one asset found has a checksum other than the local one. For
                // example, two matches both equal to the local checksum give false, and only
                // metadata is sent.
                boolean checksumDiffers = !models.isEmpty() && models.stream().anyMatch( model -> model.getAssetFileChecksum().intValue() != this.bidData.getBidchki());

                if (models.isEmpty())
                    this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.INFO, "no match in target system " + this.targetName +
                            ", sending full file data for asset " + this.bldData.getBldkeyi());
                else if (checksumDiffers)
                    this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.INFO, "checksum in target system " + this.targetName +
                                    " is different, sending full file data for asset " + this.bldData.getBldkeyi());
                else
                    this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.INFO, "identical checksum in target system " + this.targetName +
                        ", just sending meta data without file data for asset " + this.bldData.getBldkeyi());

                // The writer and reader of a pipe must run on different threads: the zip is
                // produced on the inner thread while this thread consumes it in sendData,
                // otherwise the pipe buffer would fill and block.
                try (PipedInputStream pis = new PipedInputStream(); PipedOutputStream pos = new PipedOutputStream(pis))
                {
                    Thread writer = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // File data is included when the target has no match or a checksum
                                // differs, and the closed pipe ends the upload stream.
                                writeZip(info, models.isEmpty() || checksumDiffers, pos);
                                pos.close();
                            } catch (ComoException | IOException e) {
                                sendException = e;
                            }
                        }
                    };
                    writer.start();

                    ApiClient.SendDataResult sendResult = client.sendData(pis);
                    // Joining after the upload guarantees that sendException is final. A writer
                    // failure takes precedence over the HTTP status, since the upload may have
                    // received truncated data.
                    writer.join();
                    if (sendException != null)
                    {
                        // A failure while building the zip marks the asset as errored and fails
                        // the job without using the retry counter.
                        this.mainThread.setErrorMarker(this.bldData.createKeyObj(), this.targetSystem, this.sqlAcc);
                        this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.ERROR,"cannot send data to target system " +
                                this.targetName, this.sendException);
                        try {
                            this.mainThread.failJob(tsjKey, this.bldKey,this.targetName, "LOCAL: " + sendException.getMessage(), this.sqlAcc);
                        } catch (ComoException ce)
                        {
                            this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.ERROR,"cannot set local LAST job to state FAILED", ce);
                        }
                    }
                    else if (sendResult.getHttpStatus() == Response.Status.OK.getStatusCode()) {

                        // Links the local job key to the remote import job id returned by the
                        // target.
                        this.mainThread.startJob(tsjKey, sendResult.getJobId(), this.bldKey, this.targetName, this.sqlAcc);

                        String message = "data for asset " + this.bldData.getBldkeyi() + " sent to target system " + this.targetName +
                                ", local LAST job key is " + tsjKey.getTsjkeyi() + ", remote MEDIA_ARCHIVE_IMPORT_JOB id is " +
                                    sendResult.getJobId();
                        this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.INFO, message);

                        updateLastSyncForAsset(syncDateForAsset);
                    }
                    else  // failed
                    {
                        String message = "received Http code " + sendResult.getHttpStatus() + " when sending data for asset " +
                            this.bldData.getBldkeyi() + " to target system " + this.targetName;
                        this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.ERROR, message);
                        // The job is failed only once the retry counter reaches zero; before that
                        // the asset keeps its RETRY_n marker.
                        int remainingRetries = handleRetryAfterSendFailure();
                        if (remainingRetries == 0)
                            this.mainThread.failJob(tsjKey, this.bldKey,this.targetName, "LOCAL: " + message, this.sqlAcc);
                    }
                } catch (IOException ioe)
                {
                    String message = "encountered exception when sending data for asset " + this.bldData.getBldkeyi() +
                                " to target system " + this.targetName;
                    this.logger.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.ERROR, message, ioe);
                    int remainingRetries = handleRetryAfterSendFailure();
                    if (remainingRetries == 0)
                        this.mainThread.failJob(tsjKey, this.bldKey,this.targetName, "LOCAL: " + message + ": " + ioe.getMessage(), this.sqlAcc);
                }

            } catch (Throwable t)
            {
                String message = "encountered exception when sending data for asset " + this.bldData.getBldkeyi() +
                    " to target system " + this.targetName;
                this.logger.log(this.bidData.getBidfnmc(), AilActEnum.IMPORT, AilMtyEnum.ERROR, message, t);
                int remainingRetries = handleRetryAfterSendFailure();
                if (remainingRetries == 0)
                    this.mainThread.failJob(tsjKey, this.bldKey, this.targetName, "LOCAL: " + message + ": " + t.getMessage(), this.sqlAcc);
            }

            Logger.APPLICATION.trace("end of sending data for asset with key " + this.bldData.getBldkeyi() + " to target system " +
                    this.targetSystem.getName());
        } catch (ComoException ce)
        {
            this.logger.log(this.bidData.getBidfnmc(), AilActEnum.IMPORT, AilMtyEnum.ERROR,this.threadName + "encountered exception:", ce);
        } finally {
            // Runs on every exit, including the early return, so the target's thread count is
            // always released and this thread's SQLAccess is closed.
            this.targetSystem.decrementCurrentThreadCount();
            this.sqlAcc.close();
        }
    }

}
