package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.media.FileDataIO;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.ItemSet;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.media.image.core.ImageWrapper;
import com.drasalor.common.media.image.core.ImageWrapperFactory;
import com.drasalor.common.media.image.core.WrapperUtils;
import com.drasalor.common.media.image.core.externalimageconverter.ExternalImageConverterFactory;
import com.drasalor.common.media.image.core.externalimageconverter.magickimageconverter.MagickImageConverter;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.image.ImageEraser;
import com.drasalor.lago.lfc.mediajob.MediaJobTools;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.resources.enums.MediaMgrResId;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Manager for media records: soft delete and undelete, physical deletion, media job removal and
 * preview creation.
 */
public class MediaMgr implements IMgr {

    private final String sid;
    private final FileMgr fileMgr;

    /**
     * Defaults to true, which skips the protected-context check in deleteMedium.
     */
    private boolean mayChangeInProtectedContext = true;

    /**
     * When false, createPreviewWrapper shows a PDF as a format symbol instead of rendering it.
     */
    private boolean useExternalImageConverterForPDF = false;
    
    /**
     * When true, an image no longer qualifies for rendering by its class alone; it must also pass
     * isToBeProcessed. The flag is then passed on to wrapper.load.
     */
    private boolean forceExternalImageConverterUsage = false;
    
    /**
     * Previews whose longer edge is below the min are upscaled, and those above the max are scaled
     * down.
     */
    private int previewMinPixel = 200;
    private int previewMaxPixel = 600;
    /**
     * A value of 100 switches preview saving to a different output format.
     */
    private int previewQuality =   75;

    private final ResourceMgr resMgr;

    /**
     * Sets a BLDDEL flag to indicate that a medium is deleted.
     * Unless changes in protected contexts are allowed, the medium is first checked for usage in protected contexts.
     * It is also possible to remove the deleted flag. Use undeleteMedium in this case.
     *
     * @param key       the key of the medium
     * @param user      the name of the user that makes this change
     * @throws ComoException error from database etc.
     */
    public void deleteMedium(BldKeyObj key, String user) throws ComoException {
        String dbgMethod = "MediaMgr.deleteMedium";
        String dbgArea = "APPLICATION";
        int dbgLevel = 2;

        Debug.println(dbgMethod + ", start", dbgArea, dbgLevel);

        if (!mayChangeInProtectedContext) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
                MediaUsageTools tools = new MediaUsageTools(sqlAcc);
                boolean isUsedInProtectedContext = tools.isUsedInProtectedContext(key);
                if (isUsedInProtectedContext) {
                    Debug.println(dbgMethod + ", deletion failed (asset used in protected context)", dbgArea, dbgLevel);
                    // This check runs before the record is read, so a rejected deletion changes
                    // nothing.
                    throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.UsedInProtectedContext), new Object[]{key.getBldkeyi()+Checksum.calcChecksum(key.getBldkeyi())}),ErrorType.MEDIA_USED_IN_PROTECTED_CONTEXT);
                }
            }
        }

        BldKeyObj[] keys = {key};
        BldData[] bldDataArr = getMedia(keys);
        // If the key matches no medium, nothing is updated and no error is raised.
        if (bldDataArr.length == 1) {
            // The flag, user and date are set on a clone, not on the array element returned by
            // getMedia.
            BldData data = bldDataArr[0].clone();
            data.setBlddels((short) 1);
            data.setBldnlbc(user);
            data.setBlddlad(DateMgr.getCurrentDbDate(sid));
            updateMedia(data);
        }
        Debug.println(dbgMethod + ", end of asset deletion", dbgArea, dbgLevel);
    }

    /**
     * Removes the BLDDEL flag for a medium that is marked as deleted.
     *
     * @param key       the key of the medium
     * @param user      the name of the user that makes this change
     * @throws ComoException error from database etc.
     */
    public void undeleteMedium(BldKeyObj key, String user) throws ComoException {
        String dbgMethod = "MediaMgr.undeleteMedium";
        String dbgArea = "APPLICATION";
        int dbgLevel = 2;

        Debug.println(dbgMethod + ", start", dbgArea, dbgLevel);
        
        BldKeyObj[] keys = {key};
        BldData[] bldDataArr = getMedia(keys);
        if (bldDataArr.length == 1) {
            BldData data = bldDataArr[0].clone();
            data.setBlddels((short) 0);
            data.setBldnlbc(user);
            // The deletion date is overwritten with the current date on undelete as well.
            data.setBlddlad(DateMgr.getCurrentDbDate(sid));
            updateMedia(data);
        }
        Debug.println(dbgMethod + ", end of asset undeletion", dbgArea, dbgLevel);
    }

    /**
     * Deletes a medium physically. Do not use unless you really know what you are doing!
     *
     * @param key   the unique datakey of the medium
     * @throws ComoException error from database etc.
     */
    public void deleteMediumPhysically(BldKeyObj key) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ImageEraser eraser = new ImageEraser(sqlAcc, this.fileMgr);
            eraser.deleteMediumPhysically(key, DataSourceAccessHandler.getSession(sid).getLagoUser().getName());
        } catch (Throwable t) {
            Logger.APPLICATION.log(t);
            // The exception is logged here and rethrown unchanged to the caller.
            throw t;
        }
    }

    /**
     * Removes all media jobs of the medium, but keeps the medium itself.
     *
     * @param key the data key of the medium
     * @throws ComoException error from database etc.
     */
    public void deleteMediaJobs(BldKeyObj key) throws ComoException {
        MediaJobMgr mjMgr = new MediaJobMgr(this, fileMgr);
        MjbKeyObj[] jobKeys = new MjbKeyObj[0];

        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            MediaJobTools tools = new MediaJobTools(sqlAcc);
            jobKeys = tools.getMediaJobs(new BldKeyObj[]{key});

            for (MjbKeyObj mjbKey : jobKeys) {
                // An exception ends the loop, so the remaining jobs are not removed.
                mjMgr.removeMediaJob(mjbKey);
            }
        }
    }

    /**
     * Create a preview wrapper from a HiRes file.
     * @param file the high-resolution file
     * @param red clipping red
     * @param green clipping green
     * @param blue clipping blue
     * @return the wrapper holding the preview image, or the format symbol if the file is not an image
     * @throws ComoException if the file cannot be loaded or no format symbol is available
     */

    public ImageWrapper createPreviewWrapper(File file, int red, int green, int blue) throws ComoException {
        String dbgMethod = "MediaMgr.createPngPreview";
        String dbgArea = "APPLICATION";
        int dbgLevel = 2;

        MediaAnalyzer analyzer = newMediaAnalyzer();
        ItemSet set = analyzer.analyze(file);

        String clazz = set.getString("MediaAnalyzerClass");
        String fmt = set.getString("MediaAnalyzerFormat");

        // This wrapper only produces an in-memory preview: nothing is stored in the file cache or
        // LFS, and no database record is updated.
        ImageWrapper wrapper = ImageWrapperFactory.create(newMediaAnalyzer());

        if ( FormatDetector.MediaClass.IMAGE.value.equals(clazz) || (FormatDetector.Format.PDF.id.equals(fmt) && useExternalImageConverterForPDF)) {
            Debug.println(dbgMethod + ", load hires file", dbgArea, dbgLevel);
            wrapper.load(file);
            wrapper.loadIRBs(file);
            // Clipping is applied before scaling, so it works on the full-resolution pixels.
            wrapper.applyClipping(red, green, blue);

            Debug.println(dbgMethod + ", scale down hires file", dbgArea, dbgLevel);
            int fullWidth  = wrapper.getPixelWidth();
            int fullHeight = wrapper.getPixelHeight();

            // Only the longer edge is checked. Example with the defaults: 3000x2000 scales to 600,
            // 100x150 is upscaled to 200, and 400x300 is left as is.
            int maxEdge = Math.max(fullWidth, fullHeight);
            if (maxEdge > previewMaxPixel) {
                wrapper.scale(previewMaxPixel);
            } else if (maxEdge < previewMinPixel) {
                wrapper.upscale(previewMinPixel);
            }
            wrapper.setDPI(72, 72);
        }
        else {
            Debug.println(dbgMethod + ", not an image - use format symbol", dbgArea, dbgLevel);

            Image im =MediaAnalyzer.getFormatSymbol(FormatDetector.Format.getFormatById(fmt));
            if (im == null) {
                throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.CantLoadFormatSymbol), new Object[]{set.getString("MediaAnalyzerFormat")}),ErrorType.UNDEFINED);
            }
            // A fresh wrapper replaces the one created above, which was never loaded.
            wrapper = ImageWrapperFactory.create(newMediaAnalyzer());
            wrapper.load(im);
            // The symbol is always scaled to 160, independent of the preview min/max bounds.
            wrapper.scale(160);
            wrapper.setDPI(72, 72);
        }
        return wrapper;
    }


    private ImageWrapper createPreviewForM4v(File file) throws ComoException {
        ImageWrapper wrapper = ImageWrapperFactory.create(newMediaAnalyzer());
        
        FileDataIO io = new FileDataIO(file, false);
        // PNG signature of the embedded preview
        io.seekToTag(new int[] {0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A});
        int start = io.getOffset();
        
        // PNG IEND chunk
        io.seekToTag(new int[] {0x49, 0x45, 0x4E, 0x44, 0xAE, 0x42, 0x60, 0x82});
        int end = io.getOffset();
        
        // If the end tag is not found after the start, the format symbol is used instead of an
        // embedded preview.
        if (start < end) {
            // The read runs from the start of the PNG signature through the 8-byte IEND tag, since
            // end is the offset where that tag begins. Example: start 100 and end 1000 give 908
            // bytes.
            byte[] pngPreview = new byte[end+8-start];
            io.seek(start);
            io.read(pngPreview);
            wrapper.load(pngPreview);
        }
        else {
            Image im = MediaAnalyzer.getFormatSymbol(FormatDetector.Format.M4V);
            wrapper.load(im);
            wrapper.scale(160);
            wrapper.setDPI(72, 72);
        }        
        io.release();
        return wrapper;
    }


    private ImageWrapper createPreviewInternal(File file, ItemSet set, boolean ignoreMissingFile) throws ComoException {
        String dbgMethod = "MediaMgr.createPreview";
        String dbgArea = "APPLICATION";
        int dbgLevel = 2;

        Debug.println(dbgMethod + ", start", dbgArea, dbgLevel);

        // These keys are not produced by the analyzer; createPreview must put them into the set
        // before calling this method.
        int bidKey = set.getInt("BIDKEYI");
        int vers = set.getInt("BIDPVNI");
        boolean passwordProtectedPDF = (set.getInt("MediaAnalyzerPdfEncrypted")==1);

        ImageWrapper wrapper = ImageWrapperFactory.create(newMediaAnalyzer());

        String clazz = set.getString("MediaAnalyzerClass");
        String fmt = set.getString("MediaAnalyzerFormat");

        boolean isImage = false;
        
        boolean hasIRBs = false;

        // Base file for the preview; the file actually written gets an extension matching the output format.
        File prevFile = fileMgr.getCache().getFile(FileTypes.TYPE_PREV.name, bidKey, vers);
        
        // && binds tighter than ||, so this reads (image and no forced external converter) or
        // (isToBeProcessed and not a password-protected PDF). Everything else gets a format symbol
        // in the else branch.
        if ((isImage = FormatDetector.MediaClass.IMAGE.value.equals(clazz)) && forceExternalImageConverterUsage==false || isToBeProcessed(set) && passwordProtectedPDF==false) {
            Debug.println(dbgMethod + ", load hires file", dbgArea, dbgLevel);
            wrapper.load(file, forceExternalImageConverterUsage);

            Debug.println(dbgMethod + ", scale down hires file", dbgArea, dbgLevel);
            int fullWidth  = wrapper.getPixelWidth();
            int fullHeight = wrapper.getPixelHeight();

            int maxEdge = Math.max(fullWidth, fullHeight);
            if (maxEdge > previewMaxPixel) {
                wrapper.scale(previewMaxPixel);
            } else if (maxEdge < previewMinPixel) {
                wrapper.upscale(previewMinPixel);
            }
            wrapper.setDPI(72, 72);

            // With the Magick converter, the preview is produced as a temporary file and copied to
            // the cache path. Otherwise the wrapper saves it directly.
            if (ExternalImageConverterFactory.createExternalImageConverter(getCentralConfigImageSection()) instanceof MagickImageConverter) {
                WrapperUtils.loadIRBs(wrapper, file);
                hasIRBs = wrapper.loadIRBs(file);
                wrapper.setColorDepth24Bit();
                // Quality 100 saves with a different format code and never sets a JPEG quality.
                // IRB transfer happens only in the other branch.
                if (previewQuality == 100) {
                    File prevTempFile = fillTransparentAreasWithExternalImageConverter(file, wrapper, 4);
                    Debug.println(dbgMethod + ", copying " + prevTempFile.getAbsolutePath() + " to " + WrapperUtils.getPathWithExtension(6,prevFile.getAbsolutePath()), dbgArea, dbgLevel);
                    Debug.println(dbgMethod + ", save to " + WrapperUtils.getPathWithExtension(6,prevFile.getAbsolutePath()), dbgArea, dbgLevel);
                    try {
                        // Files.copy without REPLACE_EXISTING fails with an IOException if the
                        // target path already exists. That failure surfaces here as a
                        // ComoException.
                        Path definitivePrevFilePath = Files.copy(prevTempFile.toPath(), Path.of(WrapperUtils.getPathWithExtension(6,prevFile.getAbsolutePath())));
                        prevFile = definitivePrevFilePath.toFile();
                    } catch (IOException e) {
                        throw new ComoException(ErrorType.IO_EXCEPTION, e);
                    }
                }
                else {
                    File prevTempFile = fillTransparentAreasWithExternalImageConverter(file, wrapper, 1);
                    wrapper.setJpegQuality(previewQuality);
                    Debug.println(dbgMethod + ", copying " + prevTempFile.getAbsolutePath() + " to " + WrapperUtils.getPathWithExtension(4,prevFile.getAbsolutePath()), dbgArea, dbgLevel);
                    Debug.println(dbgMethod + ", save to " + WrapperUtils.getPathWithExtension(4,prevFile.getAbsolutePath()), dbgArea, dbgLevel);
                    try {
                        Path definitivePrevFilePath = Files.copy(prevTempFile.toPath(), Path.of(WrapperUtils.getPathWithExtension(4,prevFile.getAbsolutePath())));
                        prevFile = definitivePrevFilePath.toFile();
                    } catch (IOException e) {
                        throw new ComoException(ErrorType.IO_EXCEPTION, e);
                    }

                    // The clipping is written back by renaming the saved preview to .tmp, then
                    // rewriting it under the original name with the IRBs added. If the rename
                    // fails, the exception is thrown before anything is rewritten.
                    if (hasIRBs) {
                        Debug.println(dbgMethod + ", transfer clipping from hires to preview", dbgArea, dbgLevel);
                        File tempFile = new File(prevFile.getAbsolutePath()+".tmp");
                        boolean isRenamed = prevFile.renameTo(tempFile);
                        if (!isRenamed) throw new ComoException("Error renaming file "+prevFile.getAbsolutePath(), ErrorType.IO_EXCEPTION);
                        FileDataIO in = new FileDataIO(tempFile, false);
                        FileDataIO out = new FileDataIO(prevFile, true);
                        wrapper.saveIRBsToJPG(in, out);
                        in.release();
                        out.flush();
                        out.release();
                        
                        try {
                            Files.delete(tempFile.toPath());
                        } catch (IOException e) {
                            throw new ComoException(ErrorType.IO_EXCEPTION, e);
                        }
                    }
                }
            }
            else {
                WrapperUtils.loadIRBs(wrapper, file);
                hasIRBs = wrapper.loadIRBs(file);
                
                wrapper.setColorDepth24Bit();
                if (previewQuality == 100) {
                    prevFile = wrapper.save(prevFile, 6, true);
                }
                else {
                    wrapper.setJpegQuality(previewQuality);
                    prevFile = wrapper.save(prevFile, 4, true);
    
                    if (hasIRBs) {
                        Debug.println(dbgMethod + ", transfer clipping from hires to preview", dbgArea, dbgLevel);
                        File tempFile = new File(prevFile.getAbsolutePath()+".tmp");
                        boolean isRenamed = prevFile.renameTo(tempFile);
                        if (!isRenamed) throw new ComoException("Error renaming file "+prevFile.getAbsolutePath(), ErrorType.IO_EXCEPTION);
                        FileDataIO in = new FileDataIO(tempFile, false);
                        FileDataIO out = new FileDataIO(prevFile, true);
                        wrapper.saveIRBsToJPG(in, out);
                        in.release();
                        out.flush();
                        out.release();
                        
                        try {
                            Files.delete(tempFile.toPath());
                        } catch (IOException e) {
                            throw new ComoException(ErrorType.IO_EXCEPTION, e);
                        }
                    }
                }
            }
        } else {
            Debug.println(dbgMethod + ", not an image - use format symbol", dbgArea, dbgLevel);
            // M4V files use the PNG preview embedded in the file, if present, instead of a generic
            // symbol.
            if (FormatDetector.Format.M4V.id.equals(fmt)) {
                wrapper = createPreviewForM4v(file);
            }
            else {
                // if PDF is password protected - show corresponding symbol
                Image im = passwordProtectedPDF ? MediaAnalyzer.getPdfEncryptedFormatSymbol() : MediaAnalyzer.getFormatSymbol(FormatDetector.Format.getFormatById(fmt));
                if (im == null) {
                    throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.CantLoadFormatSymbol), new Object[]{set.getString("MediaAnalyzerFormat")}),ErrorType.UNDEFINED);
                }
                wrapper = ImageWrapperFactory.create(newMediaAnalyzer());
                wrapper.load(im);
                wrapper.scale(160);  
                wrapper.setDPI(72, 72);
            }
            
            Debug.println(dbgMethod + ", save to " + prevFile.getAbsolutePath(), dbgArea, dbgLevel);
            
            // IRBs are read from the hires file even when the preview is a format symbol, so its
            // clipping still reaches the saved preview.
            hasIRBs = wrapper.loadIRBs(file);
            wrapper.setColorDepth24Bit();
            if (previewQuality == 100) {
                prevFile = wrapper.save(prevFile, 6, true);
            }
            else {
                wrapper.setJpegQuality(previewQuality);
                prevFile = wrapper.save(prevFile, 4, true);

                if (hasIRBs) {
                    Debug.println(dbgMethod + ", transfer clipping from hires to preview", dbgArea, dbgLevel);
                    File tempFile = new File(prevFile.getAbsolutePath()+".tmp");
                    boolean isRenamed = prevFile.renameTo(tempFile);
                    if (!isRenamed) throw new ComoException("Error renaming file "+prevFile.getAbsolutePath(), ErrorType.IO_EXCEPTION);
                    FileDataIO in = new FileDataIO(tempFile, false);
                    FileDataIO out = new FileDataIO(prevFile, true);
                    wrapper.saveIRBsToJPG(in, out);
                    in.release();
                    out.flush();
                    out.release();
                    
                    try {
                        Files.delete(tempFile.toPath());
                    } catch (IOException e) {
                        throw new ComoException(ErrorType.IO_EXCEPTION, e);
                    }
                }
            }
        }

        Debug.println(dbgMethod + ", send preview to LFS "+prevFile.getAbsolutePath(), dbgArea, dbgLevel);
        
        try {
            // Version 0 is always sent as a new file. Higher versions replace an existing preview,
            // which is why LFS error 4 can occur below.
            fileMgr.putFile(prevFile, FileTypes.TYPE_PREV.name, bidKey, vers,(vers > 0), false);
        }
        catch (LFSException le) {
            // LFS error 4: the file to be replaced does not exist
            if (le.getLfsError() == 4 && ignoreMissingFile) {
                // This fallback is taken only when the caller allowed it; every other LFS error is
                // rethrown.
                Debug.println(dbgMethod + ", WARNING: file is missing from LFS; send it as a new file", dbgArea, dbgLevel);
                fileMgr.putFile(prevFile, FileTypes.TYPE_PREV.name, bidKey, vers,false, false);
            }
            else {
                throw le;
            }
        }

        // The BID record gets the new preview version and date only after the file is stored. If
        // putFile throws, the record keeps its previous preview version.
        BidData bidData = getBidData(new BidKeyObj(bidKey));
        bidData.setBidpvni(vers);
        bidData.setBidpvwd(DateMgr.getCurrentDbDate(sid));
        updateBidData(bidData);

        Debug.println(dbgMethod + ", end", dbgArea, dbgLevel);
        return wrapper;
    }

    /**
     * Creates the preview from a HiRes file and stores it as the given preview version.
     * If the medium is not an image, a format symbol is used as preview.
     *
     * @param mediaKey	the media key
     * @param bidKey	the key of the selected version
     * @param typeKey	the key of the type
     * @param hiresVersion	the version number of the high resolution file (hires) to generate the preview from
     * @param previewVersion	the version number of the new preview
     * @param ignoreMissingFile	if the preview file to replace is missing from LFS, send it as a new file instead of failing
     * @return the created preview
     * @throws ComoException error from database etc.
     */
    public ImageWrapper createPreview(BldKeyObj mediaKey, BidKeyObj bidKey, BtyKeyObj typeKey, int hiresVersion, int previewVersion, boolean ignoreMissingFile) throws ComoException {
        File file = fileMgr.getFile(FileTypes.TYPE_HIRES.name, bidKey.getBidkeyi(), hiresVersion);
        MediaAnalyzer analyzer = newMediaAnalyzer();
        ItemSet set = analyzer.analyze(file);

        // BIDKEYI and BIDPVNI are read by createPreviewInternal; the preview version is taken from
        // the caller, not from the analyzer.
        set.putInt("BLDKEYI", mediaKey.getBldkeyi());
        set.putInt("BIDKEYI", bidKey.getBidkeyi());
        set.putInt("BLDBTYKEYI", typeKey.getBtykeyi());
        set.putInt("BIDPVNI", previewVersion);
        
        selectPDFSize(set);
        
        return createPreviewInternal(file, set, ignoreMissingFile);
    }

}
