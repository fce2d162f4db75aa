/*
 * Turns one stored asset into a PDF file in the user's temp directory for a given VGB page. Both
 * rows are read in one cursor and only JPG, PNG and PDF file types are accepted. PDF assets are
 * copied from the high-resolution file store unchanged. Images are read from their FPO bytes,
 * converted from pixels to points using the stored DPI, scaled to fit the VGB page size and drawn
 * centred on a single spread.
 */
package com.drasalor.lago.views.mam.lighttable;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSBridge;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrinterPDF;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.media.MediaPacker;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

/**
 * Used as a function from an asset key and a VGB key to the written file.
 */
public class AssetPDFProvider implements BiFunction<BldKeyObj,VgbKeyObj,File> {

    private final IMasterAccessor masterAccessor;
    private final CMCursorFactory cursorFactory;

    public AssetPDFProvider(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory) {
        this.masterAccessor = masterAccessor;
        this.cursorFactory = cursorFactory;
    }


    /**
     * Writes the asset as a PDF file into the user temp directory. PDF assets are
     * copied as they are, image assets are scaled and centered on the page size of the given VGB.
     */
    @Override
    public File apply(BldKeyObj bldKey, VgbKeyObj vgbKey) {

        this.validateParameters(bldKey, vgbKey);

        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {

            BidData bidData = DataSetTools.getRow(sqlAccess, BidData.class, bldKey, new BidData());
            VgbData vgbData = DataSetTools.getRow(sqlAccess, VgbData.class, vgbKey, new VgbData());

            String fileType = bidData.getBidftyc();
            String fileName = bidData.getBidfnmc();
            int dpi = bidData.getBidaufi();

            this.validateAssetFileType(fileType);

            String uuid = UUID.randomUUID().toString();

            // A separator is appended only when missing, so the file name can be concatenated
            // directly.
            final String userTemp = this.masterAccessor.getUserTempDirectory().endsWith(File.separator)
                    ? this.masterAccessor.getUserTempDirectory()
                    : this.masterAccessor.getUserTempDirectory() + File.separator;
            File tempDir = new File(userTemp);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            // The random UUID keeps repeated exports of the same asset for the same VGB from
            // overwriting each other.
            File pdfFile = new File(userTemp + vgbKey.getVgbkeyi() + "_" + uuid + "_"  + fileName);

            // PDF is matched without regard to case, like the type check above.
            if (fileType.equalsIgnoreCase(FormatDetector.Format.PDF.uiName)) {
                LFSBridge lfsBridge = new LFSBridge(this.masterAccessor.getLFSClient());
                lfsBridge.getFile(bidData.getBidkeyi(), FileTypes.TYPE_HIRES.name, pdfFile);
                return pdfFile;
            }

            byte[] fpowBlobBytes = MediaPacker.getAssetBlobBytes(this.masterAccessor.getLFSClient(),
                    bidData.getBidkeyi(), FileTypes.TYPE_FPO, false);

            // Two streams are opened over separate copies of the bytes: ImageIO consumes one while
            // reading the dimensions, and the other is still unread when passed to drawImage.
            try (ByteArrayInputStream assetFIS = new ByteArrayInputStream(fpowBlobBytes.clone());
                 ByteArrayInputStream biFIS = new ByteArrayInputStream(fpowBlobBytes.clone());
                 FileOutputStream outputStream = new FileOutputStream(pdfFile)) {

                BufferedImage bi = ImageIO.read(biFIS);

                // 72 points per inch divided by the stored DPI; for example a 3000 px wide image
                // at 300 dpi gives 3000 × 0.24 = 720 points.
                float pxToPoiFactor = 72f/dpi;
                float assetWidth = (bi.getWidth() * pxToPoiFactor);
                float assetHeight = (bi.getHeight() * pxToPoiFactor);

                // The stored page width and height are converted to float so they can be compared
                // with the asset size in determineImageScale.
                float vgbWidth = (float) Fixed.fixValue2Float(vgbData.getVgbpwii());
                float vgbHeight = (float) Fixed.fixValue2Float(vgbData.getVgbphei());


                double scale = MediaPacker.determineImageScale(assetWidth, assetHeight, vgbWidth, vgbHeight);

                LayoutPrinterPDF pdfWriter = new LayoutPrinterPDF();
                pdfWriter.startDocument();
                pdfWriter.addSpread(vgbWidth, vgbHeight);

                float assetScaledWidth = (float) (assetWidth * scale);
                float assetScaledHeight = (float) (assetHeight * scale);

                // Centring: with a page width of 595 and a scaled asset width of 500, posX is
                // 297.5 − 250 = 47.5.
                float posX = (vgbWidth / 2) - (assetScaledWidth / 2);
                float posY = (vgbHeight / 2) - (assetScaledHeight / 2);

                pdfWriter.drawImage(posX, posY, assetScaledWidth, assetScaledHeight, assetFIS);
                // The document is written to the target file's output stream, which the enclosing
                // try block closes afterwards.
                pdfWriter.closeDocument(outputStream);

            }

            return pdfFile;
        } catch (ComoException | IOException e) {
            // Both database and I/O failures surface as one unchecked exception carrying the
            // cause.
            throw new ComoRuntimeException("Cannot load asset data!", e);
        }

    }

    private void validateParameters(BldKeyObj bldKey, VgbKeyObj vgbKey) {
        SafeGuard.notNull(bldKey, "bldKey may not be null!");
        SafeGuard.notNull(vgbKey, "vgbKey may not be null!");
        // Keys must be non-null and have a numeric key greater than zero.
        SafeGuard.greaterThan(bldKey.getBldkeyi(), 0L, "Bldkeyi is not valid!");
        SafeGuard.greaterThan(vgbKey.getVgbkeyi(), 0L, "Vgbkeyi is not valid!");
    }

    private void validateAssetFileType(String fileType) {
        // Only JPG, PNG and PDF are accepted, compared case-insensitively; any other type raises
        // an unchecked exception before a file is created.
        boolean isValidFT = fileType.equalsIgnoreCase(FormatDetector.Format.JPG.uiName)
                || fileType.equalsIgnoreCase(FormatDetector.Format.PNG.uiName)
                || fileType.equalsIgnoreCase(FormatDetector.Format.PDF.uiName);

        if (!isValidFT) {
            throw new ComoRuntimeException("Invalid file type: " + fileType);
        }
    }


}
