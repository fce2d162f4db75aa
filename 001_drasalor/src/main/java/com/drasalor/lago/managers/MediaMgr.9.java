package com.drasalor.lago.managers;
import com.drasalor.common.media.FileDataIO;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.ItemSet;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.media.ProcessingInstructions;
import com.drasalor.common.media.image.core.ImageWrapper;
import com.drasalor.common.media.image.core.ImageWrapperFactory;
import com.drasalor.common.media.image.core.externalimageconverter.ExternalImageConverterFactory;
import com.drasalor.common.media.image.core.externalimageconverter.IExternalImageConverter;
import com.drasalor.common.media.image.core.externalimageconverter.magickimageconverter.MagickImageConverter;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.resources.enums.MediaMgrResId;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Builds FPO preview files for assets, stores them in LFS and records the FPO version and date on
 * the asset's data set.
 */
public class MediaMgr implements IMgr
{
    private final String sid;

    private final MediaTypeMgr mediaTypeMgr;
    private final FileMgr fileMgr;

    /**
     * Default false: PDFs do not take the smart FPO path unless this is set.
     */
    private boolean useExternalImageConverterForPDF = false;
    private boolean forceExternalImageConverterUsage = false;
    private final ResourceMgr resMgr;

    // need BID key, version and media-type Id:
    // "BIDKEYI", "BIDFVNI", "BLDBTYKEYI"
    //
    // and information from the media analyzer: "MediaAnalyzerClass",
    // "MediaAnalyzerFormat", "MediaAnalyzerResDPI"

    /**
     * create a FPO, preview file if this is possible
     * 
     * @param file -
     *        the original file
     * @param itemSet -
     *        the Itemset arising from the media analyzer
     * @param ignoreMissingFile -
     *        ignore if there is no FPO file for versioning
     * @return the FPO file
     */
    private File createFPOInternal(File file, ItemSet itemSet,
            boolean ignoreMissingFile) throws ComoException
    {
        String dbgMethod = "MediaMgr.createFPOInternal";
        Logger.APPLICATION.info(dbgMethod + ", start");
        // Reads the IMRejectSmartObject switches before any FPO file is produced.
        CentralConfigMgr configMgr = new CentralConfigMgr(sid);

        boolean rejectSmartObjectsInPSD = configMgr.getBooleanValue("LAGO",
                "Assets", "IMRejectSmartObjectPSD");
        boolean rejectSmartObjectsInTIF = configMgr.getBooleanValue("LAGO",
                "Assets", "IMRejectSmartObjectTIF");
        // test with MagickImageConverter
        MagickImageConverter.testForPitfalls(file, rejectSmartObjectsInPSD,
                rejectSmartObjectsInTIF);

        int bidKey = itemSet.getInt("BIDKEYI");
        int vers = itemSet.getInt("BIDFVNI");
        int mediaTypeKey = itemSet.getInt("BLDBTYKEYI");

        String clazz = itemSet.getString("MediaAnalyzerClass");
        String fmt = itemSet.getString("MediaAnalyzerFormat");
        // The analyzer reports encryption as 1; any other value is treated as not encrypted.
        boolean passwordProtectedPDF = (itemSet
                .getInt("MediaAnalyzerPdfEncrypted") == 1);

        MediaType mediaType = mediaTypeMgr.getMediaType(new BtyKeyObj(
                mediaTypeKey), true);
        BtyData btyData = mediaType.getMediaTypeData();
        int quality = btyData.getBtyquas();

        File fpoFile = null;
        int fpoRes = btyData.getBtyfprs();

        boolean isImage = FormatDetector.MediaClass.IMAGE.value.equals(clazz);

        // Branch order matters: a smart FPO needs btyffhs == 1, and it is used for images other
        // than WEBP, or for PDF only when useExternalImageConverterForPDF is set. Encrypted PDFs
        // and items not to be processed never take this path.
        if (btyData.getBtyffhs() == 1
                && !passwordProtectedPDF
                && isToBeProcessed(itemSet)
                && ((isImage && !FormatDetector.Format.WEBP.id.equals(fmt))
                    || (FormatDetector.Format.PDF.id.equals(fmt) && useExternalImageConverterForPDF)))
        {
            // is an image and "smart" FPO is allowed, so now we try to create a
            // smart FPO

            fpoFile = createSmartFPO(file, itemSet, fpoRes);
        }
        else if (quality == 100 && isImage && !passwordProtectedPDF
                && !MediaAnalyzer.hasSymbolForFormat(FormatDetector.Format.getFormatById(fmt))
                && isToBeProcessed(itemSet))
        {
            fpoFile = createFlatPngFPO(file, itemSet, fpoRes);
        }
        else
        {
            // Everything else, including encrypted PDFs, goes through createFlatFPO, which may
            // fall back to a format symbol.
            fpoFile = createFlatFPO(file, itemSet, fpoRes, quality);
        }

        // put file to LFS:
        Logger.APPLICATION.info(dbgMethod + ", send FPO to LFS");
        try
        {
            Logger.APPLICATION.log(fpoFile.getName());
            // The versioning flag is set only for vers > 0, so version 0 is always stored as new.
            fileMgr.putFile(fpoFile, FileTypes.TYPE_FPO.name, bidKey, vers, (vers > 0),
                    false);
        }
        catch (LFSException le)
        {
            // the LFS file is missing - just send again and
            // don't check for old one
            if (le.getLfsError() == 4
                    && ignoreMissingFile)
            {
                Logger.APPLICATION
                        .info(dbgMethod
                                + ", WARNING: file is missing from LFS; send it as a new file");
                fileMgr.putFile(fpoFile, FileTypes.TYPE_FPO.name, bidKey, vers, false,
                        false);
            }
            else
            {
                throw le;
            }
        }

        // update Data Set:
        BidData bidData = getBidData(new BidKeyObj(bidKey));
        bidData.setBidfvni(vers);
        bidData.setBidfpod(DateMgr.getCurrentDbDate(sid));
        updateBidData(bidData);

        Logger.APPLICATION.info(dbgMethod + ", end");
        return fpoFile;
    }

    private File createSmartFPO(File file, ItemSet itemSet, int fpoRes)
            throws ComoException
    {
        int bidKey = itemSet.getInt("BIDKEYI");
        int vers = itemSet.getInt("BIDFVNI");
        File fpoFile = fileMgr.getCache().getFile(FileTypes.TYPE_FPO.name, bidKey, vers);

        // Unlike the flat variants, fpoRes is not capped at the source resolution here.
        int fullRes = getOriginalResolution(itemSet);
        Dimension hiRes = new Dimension(fullRes, fullRes);
        Dimension fpoPixelDimension = getPixelCountOfFpoEdges(fpoRes, hiRes,
                itemSet);

        ProcessingInstructions pi = new ProcessingInstructions();
        pi.setResolution(fpoRes);
        pi.addScale(fpoPixelDimension.width, fpoPixelDimension.height);
        fpoFile = createFpoByExternalImageConverter(file, fpoFile, pi, false);
        return fpoFile;
    }

    private File createFlatPngFPO(File file, ItemSet itemSet, int fpoRes)
            throws ComoException
    {
        int bidKey = itemSet.getInt("BIDKEYI");
        int vers = itemSet.getInt("BIDFVNI");
        int fullRes = getOriginalResolution(itemSet);
        // Never raise the resolution above the source; a 72 dpi original keeps 72 even if the type
        // asks for more.
        fpoRes = Math.min(fpoRes, fullRes);

        Dimension hiRes = new Dimension(fullRes, fullRes);
        Dimension fpoPixelDimension = getPixelCountOfFpoEdges(fpoRes, hiRes,
                itemSet);
        File fpoFile = fileMgr.getCache().getFile(FileTypes.TYPE_FPO.name, bidKey, vers);

        ProcessingInstructions pi = new ProcessingInstructions();
        pi.setFormat(4);
        pi.setResolution(fpoRes);
        pi.addScale(fpoPixelDimension.width, fpoPixelDimension.height);
        fpoFile = createFpoByExternalImageConverter(file, fpoFile, pi, true);
        return fpoFile;
    }

    private File createFlatFPO(File file, ItemSet itemSet, int fpoRes,
            int quality) throws ComoException
    {
        int bidKey = itemSet.getInt("BIDKEYI");
        int vers = itemSet.getInt("BIDFVNI");

        String fmt = itemSet.getString("MediaAnalyzerFormat");
        boolean passwordProtectedPDF = (itemSet
                .getInt("MediaAnalyzerPdfEncrypted") == 1);

        ImageWrapper wrapper = null;
        File fpoFile = fileMgr.getCache().getFile(FileTypes.TYPE_FPO.name, bidKey, vers);

        if (isToBeProcessed(itemSet) && !passwordProtectedPDF)
        {
            // use image converter
            IExternalImageConverter externalImageConverter = ExternalImageConverterFactory
                    .createExternalImageConverter(getCentralConfigImageSection());

            if (externalImageConverter instanceof MagickImageConverter)
            {

                File fileCreated = createFPOWrapperWithContentUsingExternalConverter(
                        file, itemSet, fpoRes);
                try
                {
                    // Files.copy without REPLACE_EXISTING fails if the cache file already exists.
                    // That IOException is wrapped as a ComoException.
                    Files.copy(fileCreated.toPath(), fpoFile.toPath());
                }
                catch (IOException ex)
                {
                    throw new ComoException(ex.getMessage(),
                            ErrorType.IO_EXCEPTION, ex);
                }
            }
            else
            {
                // other external image converters

                int fullRes = getOriginalResolution(itemSet);
                fpoRes = Math.min(fpoRes, fullRes);

                Dimension hiRes = new Dimension(fullRes, fullRes);
                Dimension fpoPixelDimension = getPixelCountOfFpoEdges(fpoRes,
                        hiRes, itemSet);
                ProcessingInstructions pi = new ProcessingInstructions();
                pi.setFormat(4);
                pi.setResolution(fpoRes);
                pi.addScale(fpoPixelDimension.width, fpoPixelDimension.height);
                fpoFile = createFpoByExternalImageConverter(file, fpoFile, pi,
                        true);
            }
        }
        else
        {
            // create flat FPO
            wrapper = createFPOWrapperWithSymbol(file, fmt,
                    passwordProtectedPDF);
            fpoFile = saveFlatFPOWrapper(wrapper, quality, file, fpoFile);
        }
        return fpoFile;
    }

    private File createFPOWrapperWithContentUsingExternalConverter(File file,
            ItemSet itemSet, int fpoRes) throws ComoException
    {

        String dbgMethod = "MediaMgr.createFPOWrapperWithContentUsingExternalConverter";
        Logger.APPLICATION.info(dbgMethod + ", load hires file");
        ImageWrapper wrapper = ImageWrapperFactory.create(newMediaAnalyzer());
        wrapper.load(file, forceExternalImageConverterUsage);

        // scale down to fpoRes dpi, considering the source resolution for x and y

        Logger.APPLICATION.info(dbgMethod + ", scale down hires file");

        int fullWidth = wrapper.getPixelWidth();
        int fullHeight = wrapper.getPixelHeight();

        Dimension fullRes = wrapper.getDPI();

        // The analyzer's DPI, when positive, overrides the wrapper's DPI for both axes. Missing or
        // non-positive values fall back to 72.
        if (itemSet.getInt("MediaAnalyzerResDPI") > 0)
        {
            fullRes.width = fullRes.height = itemSet
                    .getInt("MediaAnalyzerResDPI");
        }
        if (fullRes.width <= 0)
        {
            fullRes.width = 72;
        }
        if (fullRes.height <= 0)
        {
            fullRes.height = 72;
        }

        // Cap fpoRes at the lower source DPI so the image is only ever scaled down.
        if (fpoRes > fullRes.width)
        {
            fpoRes = fullRes.width;
        }
        if (fpoRes > fullRes.height)
        {
            fpoRes = fullRes.height;
        }

        // Worked example: 2400 px at 300 dpi with fpoRes 72 gives round(2400 / 300 * 72) = 576 px.
        // X and y use their own source DPI.
        int fpoWidth = Math.round((float) fullWidth / fullRes.width * fpoRes);
        int fpoHeight = Math.round((float) fullHeight / fullRes.height * fpoRes);
        // Skip scaling when the size is already right, e.g. when fpoRes equals the source DPI.
        if (fpoWidth != fullWidth || fpoHeight != fullHeight)
        {
            wrapper.scale(fpoWidth, fpoHeight);
        }
        wrapper.setDPI(fpoRes, fpoRes);

        // Output format 6 keeps the source file's format; see getExtension.
        return fillTransparentAreasWithExternalImageConverter(file, wrapper,
                6);
    }

    private File fillTransparentAreasWithExternalImageConverter(File file,
            ImageWrapper wrapper, int outputFormat) throws ComoException
    {
        String dbgMethod = "MediaMgr.fillTransparentAreasWithExternalImageConverter";

        // get color for the fill operation
        Color color = getConfiguredTransparencyColor(wrapper.hasClipping());
        IExternalImageConverter converter = ExternalImageConverterFactory
                .createExternalImageConverter(getCentralConfigImageSection());

        // A null colour means the configured transparency colour is missing or not a valid hex
        // value; the else branch then fails with CENTRAL_CONFIG_SETTING_MISSING.
        if (color != null)
        {
            ProcessingInstructions processingInstructions = new ProcessingInstructions();
            File newFile = file;

            // with MagickImageConverter, AI and PDF files are first converted
            // to PNG with the configured density for preview generation
            if ((FormatDetector.detectFormat(file).equals(FormatDetector.Format.AI) || FormatDetector
                    .detectFormat(file).equals(FormatDetector.Format.PDF))
                    && converter instanceof MagickImageConverter)
            {
                Logger.APPLICATION.info(dbgMethod
                        + ", adding density improvement ");
                // newFile now points to an intermediate file; the original stays untouched and is
                // still used for the output extension.
                newFile = converter.convertAi2Png(file,
                        getConfiguredDensityForPreviewGeneration());
            }

            // Clipping is always requested before the transparency handling is decided.
            processingInstructions.addClipping();
            if (converter.hasTransparency(newFile))
            {
                // A special PSD alpha channel gets alpha switched off rather than filled with the
                // colour.
                if (converter.isSpecialPsdAlphaChannel(newFile))
                {
                    processingInstructions.addAlphaOff();
                }
                else
                {
                    processingInstructions.addFill(color.getRed(),
                            color.getGreen(), color.getBlue());
                }
            }
            else if (converter instanceof MagickImageConverter)
            {
                // remove the background with MagickImageConverter
                processingInstructions.addRemoveBackground();
            }

            // scale preview
            processingInstructions.addScale(wrapper.getSize().width,
                    wrapper.getSize().height);

            // set resolution
            processingInstructions.setResolution(wrapper.getDPI().height);

            Logger.APPLICATION.info(dbgMethod + ", FormatDetector "
                    + FormatDetector.detectFormat(newFile).fileExt);

            // create the target-fileformat
            try
            {
                // The extension is taken from the original file, not from an intermediate PNG.
                String outputFileExtension = getExtension(file, outputFormat);
                File outputFile = File.createTempFile("FILL_", "."
                        + outputFileExtension);
                processingInstructions
                        .setFormat(ProcessingInstructions
                                .getProcessingInstructionsFormatFromExtension(outputFileExtension));
                converter.processWithInstructions(newFile, outputFile,
                        processingInstructions.getProcessingInstructions());

                // Only the intermediate file is deleted, never the input file itself.
                if (!newFile.getAbsolutePath().equals(file.getAbsolutePath()))
                {
                    Files.delete(newFile.toPath());
                }
                return outputFile;

            }
            catch (IOException ioe)
            {
                throw new ComoException(
                        resMgr.getText(MediaMgrResId.CantCreateFpo),
                        ErrorType.IO_EXCEPTION, ioe);
            }
        }
        else
        {
            // error, could not create fpo
            throw new ComoException(
                    resMgr.getText(MediaMgrResId.CantCreateFpo),
                    ErrorType.CENTRAL_CONFIG_SETTING_MISSING);
        }

    }

    private String getExtension(File file, int format) throws ComoException
    {
        // 6 keeps the format detected from the file; 1 to 5 name a fixed format; anything else is
        // rejected with INVALID_ARGUMENT.
        if (format == 6)
        {
            return FormatDetector.detectFormat(file).fileExt;
        }
        else
        {
            switch (format)
            {
                case 1:
                    return FormatDetector.Format.JPG.fileExt;
                case 2:
                    return FormatDetector.Format.TIF.fileExt;
                case 3:
                    return FormatDetector.Format.GIF.fileExt;
                case 4:
                    return FormatDetector.Format.PNG.fileExt;
                case 5:
                    return FormatDetector.Format.EPS.fileExt;
                default:
                    throw new ComoException("unknown format",
                            ErrorType.INVALID_ARGUMENT);
            }
        }

    }

    /**
     * Returns null when any config section is missing. The clipping flag selects which of the two
     * colour keys is read.
     */
    private Color getConfiguredTransparencyColor(boolean clipping)
    {
        CentralConfigMgr configMgr = new CentralConfigMgr(sid);

        IConfigSection section = configMgr.createRootConfig();
        if (section != null)
        {
            section = section.getSection("LAGO");
            if (section != null)
            {
                section = section.getSection("Assets");
                if (section != null)
                {
                    String colorValue = section
                            .getValue(clipping ? "IMColorForTransparencyOutsideClipping"
                                    : "IMColorForTransparency");
                    return calculateFloatColorFromHexString(colorValue);
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    @Nullable
    public Color calculateFloatColorFromHexString(String hexString)
    {
        String errorText = "The value \"" + hexString
                + "\" must be a hex value for RGB "
                + "(e.g. \"CBCBCB\" for a medium grey or \"FFFFFF\" for white) but is not.";
        hexString = hexString.trim();
        if (hexString.length() == 6)
        {
            float factorToFloat = 255.0F;
            try
            {
                float red = Integer.parseInt(hexString.substring(0, 2), 16)
                        / factorToFloat;
                float green = Integer.parseInt(hexString.substring(2, 4), 16)
                        / factorToFloat;
                float blue = Integer.parseInt(hexString.substring(4, 6), 16)
                        / factorToFloat;
                return new Color(red, green, blue);
            }
            catch (NumberFormatException e)
            {
                Logger.APPLICATION.error(errorText, e);
                return null;
            }
        }
        else
        {
            Logger.APPLICATION.error(errorText);
            return null;
        }
    }

    private ImageWrapper createFPOWrapperWithSymbol(File file, String fmt,
            boolean passwordProtectedPDF) throws ComoException
    {
        String dbgMethod = "MediaMgr.createFPOWrapperWithSymbol";
        Logger.APPLICATION.info(dbgMethod
                + ", not an image - use format symbol");

        // create FPO as simple image with a small preview of the document type

        ImageWrapper wrapper = null;
        // M4V files get a preview from the video. All other formats use a format symbol, and
        // encrypted PDFs use the dedicated encryption symbol.
        if (FormatDetector.Format.M4V.id.equals(fmt))
        {
            wrapper = createPreviewForM4v(file);
        }
        else
        {
            Image im = (passwordProtectedPDF) ? MediaAnalyzer
                    .getPdfEncryptedFormatSymbol() : MediaAnalyzer
                    .getFormatSymbol(FormatDetector.Format.getFormatById(fmt));
            // A format with no symbol is an error that names the format.
            if (im == null)
            {
                throw new ComoException(CMResourceFormat.bind(
                        resMgr.getText(MediaMgrResId.CantLoadFormatSymbol),
                        new Object[] { fmt }), ErrorType.UNDEFINED);
            }
            else
            {
                wrapper = ImageWrapperFactory
                        .create(newMediaAnalyzer());
                wrapper.load(im);
                wrapper.scale(160);
                wrapper.setDPI(72, 72);
            }

        }
        return wrapper;
    }

    private File saveFlatFPOWrapper(ImageWrapper wrapper, int quality,
            File file, File fpoFile) throws ComoException
    {
        String dbgMethod = "MediaMgr.saveFPOWrapper";
        Logger.APPLICATION.info(dbgMethod + ", save to "
                + fpoFile.getAbsolutePath());

        // save to fpoFile
        // 24 bit is enough
        if (wrapper.getColorDepth() > 24)
        {
            wrapper.setColorDepth24Bit();
        }
        if (quality == 100)
        {
            fpoFile = wrapper.save(fpoFile, 6, true);
        }
        else
        {
            // save the FPO in JPG format with given quality
            wrapper.setJpegQuality(quality);
            fpoFile = wrapper.save(fpoFile, 4,
                    true);

            // add IRBs with clipping from hires to preview file
            if (wrapper.loadIRBs(file))
            {
                Logger.APPLICATION.info(dbgMethod
                        + ", transfer clipping from hires to preview");
                File tempFile = new File(fpoFile.getAbsolutePath() + ".tmp");
                // If the rename fails, the FPO stays as saved without clipping, and only an error
                // is logged.
                if (fpoFile.renameTo(tempFile))
                {
                    FileDataIO in = new FileDataIO(tempFile, false);
                    FileDataIO out = new FileDataIO(fpoFile, true);
                    wrapper.saveIRBsToJPG(in, out);
                    in.release();
                    out.flush();
                    out.release();
                    // delete the original FPO:
                    try
                    {
                        // Failing to delete the temp copy is only logged; the FPO is already
                        // complete.
                        Files.delete(tempFile.toPath());
                    }
                    catch (IOException ioe)
                    {
                        Logger.APPLICATION
                                .error(
                        "can't delete file after tranfering Image Resource Blocks to FPO file",
                        ioe);
                    }
                }
                else
                {
                    Logger.APPLICATION
                            .error("can't transfer Image Resource Blocks to FPO file");
                }
            }
        }
        return fpoFile;
    }

    private int getOriginalResolution(ItemSet itemSet)
    {
        // Missing or non-positive analyzer DPI defaults to 72.
        int fullRes = itemSet.getInt("MediaAnalyzerResDPI");
        if (fullRes <= 0)
        {
            fullRes = 72; // use this as default
        }
        return fullRes;
    }

    private Dimension getPixelCountOfFpoEdges(int fpoRes, Dimension hiRes,
            ItemSet itemSet) throws ComoException
    {
        // Worked example: 3000 px at 300 dpi with fpoRes 72 gives round(3000 * 72 / 300) = 720 px.
        int fpoWidth = (int) Math.round((double) itemSet.getInt("MediaAnalyzerXPixel")
                * fpoRes / hiRes.width);
        int fpoHeight = (int) Math.round((double) itemSet.getInt("MediaAnalyzerYPixel")
                * fpoRes / hiRes.height);
        // A zero edge means the pixel counts were missing or rounded to zero. The physical size in
        // mm is tried instead: 210 mm at 72 dpi gives round(210 / 25.4 * 72) = 595 px.
        if (fpoWidth == 0 || fpoHeight == 0)
        {
            // last chance: calculate with MM:
            fpoWidth = (int) Math.round(itemSet
                    .getDouble("MediaAnalyzerXSize")
                    / 25.4 * fpoRes);
            fpoHeight = (int) Math.round(itemSet
                    .getDouble("MediaAnalyzerYSize")
                    / 25.4 * fpoRes);
        }
        // Both edges must be non-zero, otherwise no FPO can be scaled and PRECONDITION_FAILED is
        // raised.
        if (fpoWidth == 0 || fpoHeight == 0)
        {
            throw new ComoException(
                    resMgr.getText(MediaMgrResId.CantCreateFpo),
                    ErrorType.PRECONDITION_FAILED);
        }
        else
        {
            return new Dimension(fpoWidth, fpoHeight);
        }
    }

}
