/*
 * Takes in an upload's bytes for VUploadButton, holds them in memory until the format is settled,
 * then writes them to a new temporary file that the button's listener receives. receiveUpload
 * returns a monitored stream over a null stream, so data arrives only through bytesWritten, which
 * this object gets as the stream's monitor. The fields baos and fos act as a switch: while baos is
 * set, chunks are buffered and fed to the detector; writeToTempFile copies the buffer to fos and
 * clears baos, so later chunks go straight to fos. closed settles a still-buffered upload and
 * closes fos, and the succeeded listener then passes file on and resets the state.
 */
package com.drasalor.paladino.ui.ifconnector.components.vbutton;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.stream.IOutputStreamMonitor;
import com.drasalor.common.tools.stream.MonitoredOutputStream;
import com.drasalor.lago.resources.enums.MediaMgrResId;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.modules.shared.dialogs.SimpleDialog;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.upload.FailedEvent;
import com.vaadin.flow.component.upload.Receiver;
import com.vaadin.flow.component.upload.SucceededEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;

class Uploader implements Receiver, IOutputStreamMonitor {

    private static final long serialVersionUID = 1L;

    private final VUploadButton parent;
    private File file;
    private String realFileName;
    private String mimeType;
    FormatDetector detector = new FormatDetector();
    private ByteArrayOutputStream baos;
    private FileOutputStream fos;

    Uploader(VUploadButton parent){
        this.parent = parent;
    }

    /**
     * Drops fos after closing it and ignores close errors; the null lets flushed and a later
     * upload skip the stream.
     */
    private void closeFileOutput() {
        if (fos != null){
            try {
                fos.close();
            } catch (IOException e) {
                //it is nothing to do while closing
            }
            fos = null;
        }
    }

    @Override
    public OutputStream receiveUpload(String filename, String mimeType) {
        this.realFileName = filename;
        this.mimeType = mimeType;
        // A fresh buffer and a reinitialized detector put bytesWritten back into buffering mode
        // for this upload, and a file stream left open by an earlier upload is closed first.
        baos = new ByteArrayOutputStream();
        detector.initialize(filename);
        closeFileOutput();
        // The null stream discards everything; the real copy is made in bytesWritten, which the
        // monitor calls for each written chunk.
        OutputStream nullOs = OutputStream.nullOutputStream();
        //surrogate OutputStream that monitors the data transfer.
        MonitoredOutputStream mos = new MonitoredOutputStream(nullOs);
        mos.addMonitor(this);
        return mos;
    }

    public ComponentEventListener<SucceededEvent> getUploadSucceededListener() {
        return (ComponentEventListener<SucceededEvent> & Serializable) event -> {
            // The listener runs with the UI's thread locals configured; file and mimeType are
            // cleared and the file list is emptied only when a listener is set.
            try(AutoCloseable context = parent.getPaladinoUI().configueThreadLocals()) {
                if (parent.fileUplodedListener != null){
                    parent.fileUplodedListener.fileUploaded(file, realFileName, mimeType, (parent.getData() instanceof ITransferObject ito) ? ito : null );
                    file = null;
                    mimeType = null;
                    parent.uploadButton.clearFileList();
                }
            } catch (Exception e) {
                PaladinoErrorHandler.handleUncaughtException(e);
            }
        };
    }

    public ComponentEventListener<FailedEvent> getUploadFailedListener() {
        return (ComponentEventListener<FailedEvent> & Serializable) event -> {
            file = null;
            mimeType = null;
            parent.uploadButton.clearFileList();
            // The state is reset before throwing, so the next upload starts from scratch.
            throw new RuntimeException("File upload failed! " + event.getFileName());
        };
    }

    @Override
    public void bytesWritten(MonitoredOutputStream monitoredStream, byte[] bytes) {
        // The upload's data comes without the session's lock: the UI is only reached through its access.
        try {
            if (baos != null){
                baos.write(bytes);
                Set<FormatDetector.Format> acceptableFormats = parent.getAcceptableFormats();
                // Without a format set, the first chunk is written out at once. Otherwise writing
                // waits until addBytes returns true: if it returns false for a 2-byte first chunk,
                // that chunk stays buffered and is written together with the next one once
                // addBytes returns true.
                if (acceptableFormats == null || detector.addBytes(bytes)){
                    if (isAcceptable(detector.getDetectedFormat())){
                        writeToTempFile();
                    } else {
                        // The dialog is shown through UI.access, and interruptUpload follows, so
                        // no temp file is created for a rejected format.
                        parent.getPaladinoUI().getUI().access(() -> {
                            try (AutoCloseable closableContext = parent.getPaladinoUI().configueThreadLocals()) {
                                SimpleDialog.showMessage(MediaMgrResId.FormatNotSupported);
                            } catch (Exception e) {
                                PaladinoErrorHandler.handleUncaughtException(e);
                            }
                        });
                        //interrupt the upload
                        parent.uploadButton.interruptUpload();
                    }
                }
                //if not yet detected the format, the bytes of this chunk should be already kept in the bytearray stream
            } else {
                // Reached only after writeToTempFile has cleared baos and opened fos.
                fos.write(bytes);
            }
        } catch (IOException e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        } catch (Exception ex) {
            PaladinoErrorHandler.handleUncaughtException(ex);
        }
    }

    private boolean isAcceptable(FormatDetector.Format detected) {
        Set<FormatDetector.Format> acceptableFormats = parent.getAcceptableFormats();
        // A null set accepts anything, including an undetected format; with a set, a null
        // detection is rejected.
        return acceptableFormats == null || detected != null && acceptableFormats.contains(detected);
    }

    private void writeToTempFile() throws IOException {
        String uuid = UUID.randomUUID().toString();
        // Each upload gets its own folder named by a random UUID, so the same file name from two
        // uploads doesn't collide.
        File folder = new File(PaladinoContext.getInstance().getTempFilesDir() + File.separator + uuid);
         if(Files.notExists(folder.toPath())) {
            try {
                folder.mkdirs();
            } catch (SecurityException e) {
                Logger.APPLICATION.error("Can't create folder:" + folder.getPath() + " !", e);
                throw e;
            }
        }
        // only the plain file name is used so the client can't leave the temp folder
        String safeFileName = realFileName == null ? null : new File(realFileName).getName();
        String fullPath = folder + File.separator + safeFileName;
        file = new File(fullPath);
        // This stream takes all later chunks and stays open until closed runs or the next
        // receiveUpload.
        fos = new FileOutputStream(file);
        fos.write(baos.toByteArray());
        // Clearing baos switches bytesWritten to writing to fos.
        baos = null;
    }

    @Override
    public void flushed(MonitoredOutputStream monitoredStream) {
        if (fos != null){
            try {
                fos.flush();
            } catch (IOException ignored) {
                // nothing more we can do.
            }
        }

    }

    @Override
    public void closed(MonitoredOutputStream monitoredStream) {
        // A buffer still open here holds an upload shorter than the detector needs; decide it now.
        if (baos != null && isAcceptable(detector.getDetectedFormat())){
            try {
                writeToTempFile();
            } catch (IOException e) {
                PaladinoErrorHandler.handleUncaughtException(e);
            }
        }
        // fos is closed even when the buffered upload was rejected or never written.
        closeFileOutput();
    }

}
