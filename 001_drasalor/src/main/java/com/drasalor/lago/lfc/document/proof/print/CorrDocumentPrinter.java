/*
 * Stamps correction content onto a PDF and can add a title header. Correction stubs, stickers and
 * element ratings are appended to the first page, and each drawing utility gets that page's
 * media-box height. When a title is given, a new page of the same size is put in front and the
 * title and a separator line are drawn at its top. The annotated original page is then imported as
 * a form, shrunk under the title and removed. The result is saved to memory and returned as a new
 * stream.
 */
package com.drasalor.lago.lfc.document.proof.print;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.pdf.PdfFont;
import com.drasalor.lago.lfc.pdf.TextUtils;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocumentPrintTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.multipdf.LayerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;

/**
 * Class responsible for printing correction stubs into LAGO document.
 */
public class CorrDocumentPrinter {
    /**
     * Height of the reserved header band in multiples of the title font size; 12 pt gives a 36 pt
     * band.
     */
    private static final float TITLE_AREA_HEIGHT = 3.0f;
    /**
     * Distance from the page top to the title baseline, also in font-size multiples.
     */
    private static final float TITLE_TEXT_POS_Y = 1.3f;

    /**
     * Null PDF or content fails fast through SafeGuard. Later failures, including those from the
     * draw utilities, surface as RuntimeException, and the finally block closes the loaded
     * document on every path.
     */
    public static InputStream putContentIntoPdf(InputStream pdfFileContent, String titleFontName, float titleFontSize, String title, CorrectionDocumentPrintTO content) {
        SafeGuard.notNull(pdfFileContent, "PDF file content cannot be null.");
        SafeGuard.notNull(content, "LAGO content for correction document cannot be null.");

        PDDocument pdDoc = null;
        try (ByteArrayOutputStream output = new ByteArrayOutputStream();) {
            pdDoc = Loader.loadPDF(new RandomAccessReadBuffer(pdfFileContent));

            PDPageTree pages = pdDoc.getDocumentCatalog().getPages();
            if (pages.getCount() == 0) {
                return pdfFileContent;//Do not insert into empty PDF file
            }

            // Draw correction stubs, stickers and element ratings to the document first page
            PDRectangle mediaBox;
            // Append mode draws over the page's existing content instead of replacing it; mediaBox
            // is kept so the title step can reuse the first page's size.
            try (PDPageContentStream contentStream = new PDPageContentStream(pdDoc, pages.get(0), PDPageContentStream.AppendMode.APPEND, false)) {
                mediaBox = pages.get(0).getMediaBox();
                if (content.getStubTos() != null) {
                    for (CorrectionStubTO correction : content.getStubTos()) {
                        CorrPrintDrawUtils.drawCorrection(contentStream, mediaBox.getHeight(), correction);
                    }
                }
                if (content.getStickerConfigs() != null) {
                    StickerPrintDrawUtils.drawStickers(contentStream, mediaBox.getHeight(),
                            content.getStickerConfigs(),
                            content.getStickers(),
                            content.getFinancialStickers());
                }
                if (content.getElementRatings() != null && !content.getElementRatings().isEmpty()) {
                    SquinchPrintDrawUtils.drawElementRatings(contentStream, mediaBox.getHeight(), content.getElementRatingColor(), content.getElementRatings());
                }
            }

            // Draw title to a new page and insert it as first page, so the title page contains the title and correction stubs
            if (title != null && !title.isEmpty()) {
                PDFont font = PdfFont.getStandardFont(titleFontName);
                // Shrinks the content so its height loses exactly the header band: height 842 with
                // font 12 gives (842 - 36) / 842 ≈ 0.957.
                float scaleFactor = (mediaBox.getHeight() - titleFontSize * TITLE_AREA_HEIGHT) / mediaBox.getHeight();
                // Centers the shrunk content: width 595 gives 595 × 0.043 / 2 ≈ 12.7 points per
                // side, which also sets the separator's ends.
                float xOffset = (mediaBox.getWidth() * (1 - scaleFactor)) / 2.0f;

                String clippedTitle = TextUtils.clipText(font, titleFontSize, title, mediaBox.getWidth());
                // A shorter result means the title did not fit the page width, so its last kept
                // character is swapped for an ellipsis.
                if (clippedTitle.length() < title.length()) {
                    clippedTitle = clippedTitle.substring(0, clippedTitle.length() - 1) + "...";
                }

                // Prepare new page with correction document content
                PDPage titledPage = new PDPage();
                titledPage.setMediaBox(mediaBox);
                // After this insert the original first page sits at index 1, which the import and
                // removal below rely on.
                pages.insertBefore(titledPage, pages.get(0));

                // Draw title
                try (PDPageContentStream contentStream = new PDPageContentStream(pdDoc, titledPage, PDPageContentStream.AppendMode.APPEND, false)) {
                    // With font 12 on height 842 the line lies at 816.2, between the title
                    // baseline at 826.4 and the top of the shrunk content at 806.
                    float lineY = mediaBox.getHeight() - titleFontSize * (TITLE_AREA_HEIGHT - 0.85f);
                    contentStream.beginText();
                    contentStream.setNonStrokingColor(0, 0, 0);
                    contentStream.setFont(font, titleFontSize);
                    float startX = (mediaBox.getWidth() - TextUtils.getTextWidth(font, titleFontSize, clippedTitle)) / 2.0f;
                    float startY = mediaBox.getHeight() - titleFontSize * TITLE_TEXT_POS_Y;
                    contentStream.newLineAtOffset(startX, startY);
                    contentStream.showText(clippedTitle);
                    contentStream.endText();
                    contentStream.setNonStrokingColor(1f, 1f, 1f);

                    // Draw separator line below the title
                    contentStream.setStrokingColor(0, 0, 0);
                    contentStream.setLineWidth(0.1f);
                    contentStream.moveTo(xOffset, lineY);
                    contentStream.lineTo(mediaBox.getWidth() - xOffset, lineY);
                    contentStream.stroke();
                }

                // Set transformation to move the document content below the title area
                AffineTransform transform = new AffineTransform(scaleFactor, 0, 0, scaleFactor, xOffset, 0);

                // Import the original page as a form, preserving all the vector and text content
                LayerUtility utility = new LayerUtility(pdDoc);
                // Index 1 is the original page with stubs and stickers already drawn, so they are
                // scaled together with its content.
                PDFormXObject sourcePage = utility.importPageAsForm(pdDoc, 1);

                utility.appendFormAsLayer(titledPage, sourcePage, transform, "Original e-proof");

                // Remove the original page, its content is now part of the titled page
                pages.remove(1);
            }

            pdDoc.save(output);
            return new ByteArrayInputStream(output.toByteArray());
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (pdDoc != null) {
                try {
                    pdDoc.close();
                } catch (IOException ioE) {
                    Logger.APPLICATION.error("An error occurred during editing a PDF document. ", ioE);
                }
            }
        }
    }
}
