/*
 * Sandbox for PDFBox work on proof PDFs, started from main, which runs the export. The export
 * stamps a locked text annotation with custom keys on the first page of two sample files and
 * merges them into one output file. The import routines read annotations back and print their
 * details, and for text-markup annotations they also print the text under the quad points. Every
 * file path is built from PATH, a folder that can be set by a system property.
 */
package com.drasalor.lago.lfc.proof;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.fdf.FDFAnnotation;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import org.apache.pdfbox.text.PDFTextStripperByArea;

class PDFBoxTest {

    /** Folder of the sample files (with trailing separator); the setting pdfboxtest.path points elsewhere. */
    private static final String PATH = System.getProperty("pdfboxtest.path", "C:\\Tmp\\PDF_Tests\\Samples\\");

    private static final String ORIGINAL_DOC_NAME = "doc";

    private static final String EXPORT_DOC = "export_test.pdf";
    private static final String IMPORT_DOC = "import sample tools.pdf";

    /**
     * Custom keys written into the stamped annotation dictionary beside the standard entries.
     */
    private static final String DVAKEYI = "dvakeyi";
    private static final String KAVKEYI = "kavkeyi";
    private static final String SPREAD = "spns";

    private static void exportPDF() throws IOException {
        final PDFMergerUtility merger = new PDFMergerUtility();
        // The output document is closed by try-with-resources, but the sources are closed by hand
        // after the save.
        try (PDDocument pdOutputDoc = new PDDocument()) {
            final List<PDDocument> sourceDocs = new ArrayList<>();
            final String[] fileNames = {PATH + "export sample tools.pdf", PATH + IMPORT_DOC};
            for (int i = 0; i < fileNames.length; i++) {
                PDDocument pdDoc = Loader.loadPDF(new File(fileNames[i]));
                PDPageTree pdPages = pdDoc.getDocumentCatalog().getPages();
                if (pdPages.getCount() > 0) {
                    // A 10 by 10 box in the page's lower-left corner; the lower-left setters pin
                    // it at 0,0.
                    PDRectangle pdRect = new PDRectangle(10, 10);
                    pdRect.setLowerLeftX(0);
                    pdRect.setLowerLeftY(0);

                    final PDPage pdPage = pdPages.get(0);

                    PDAnnotationMarkup pdTextAnnot = new PDAnnotationText();
                    pdTextAnnot.setPage(pdPage);
                    pdTextAnnot.setRectangle(pdRect);
                    pdTextAnnot.setLocked(true);
                    pdTextAnnot.setSubject("vendor page description");
                    pdTextAnnot.setTitlePopup("vendor");
                    // The subtype is overwritten with a custom marker. The three custom keys carry
                    // fixed sample keys and the index of the source file, 0 or 1.
                    pdTextAnnot.getCOSObject().setString(COSName.SUBTYPE, "COMO_CorrDocID");
                    pdTextAnnot.getCOSObject().setString(DVAKEYI, Integer.toString(64542));
                    pdTextAnnot.getCOSObject().setString(KAVKEYI, Integer.toString(333449));
                    pdTextAnnot.getCOSObject().setString(SPREAD, Integer.toString(i));

                    // The annotation is added to the page's list and the list is set back, so it
                    // travels with the page when appended.
                    List<PDAnnotation> annotations = pdPage.getAnnotations();
                    annotations.add(pdTextAnnot);
                    pdPage.setAnnotations(annotations);

                    // Each source is kept in sourceDocs so it stays open while the output still
                    // refers to its pages.
                    merger.appendDocument(pdOutputDoc, pdDoc);
                    sourceDocs.add(pdDoc);
                }
            }

            merger.mergeDocuments(IOUtils.createMemoryOnlyStreamCache());

            pdOutputDoc.save(PATH + EXPORT_DOC);
            // Sources are closed only after the save, because the appended pages can still read
            // from them until then.
            for (PDDocument sourceDoc : sourceDocs) {
                sourceDoc.close();
            }
        }
    }

    /**
     * Prints the subject of each annotation in the FDF. The list is raw, so each entry is cast.
     */
    private static void importFDF() throws IOException {
        FDFDocument fdfDoc = Loader.loadFDF(PATH + IMPORT_DOC);
        List annotations = fdfDoc.getCatalog().getFDF().getAnnotations();
        int count = annotations.size();
        for (int i = 0; i < count; i++) {
            FDFAnnotation annot = (FDFAnnotation) annotations.get(i);
            String subj = annot.getSubject();
            System.out.println(subj);
        }
    }

    /**
     * For each page, prints every markup annotation and, for text-markup ones, the text they
     * cover. Non-markup annotations are skipped.
     */
    private static void importPDF() throws IOException {
        PDDocument pdDoc = Loader.loadPDF(new File(PATH + IMPORT_DOC));
        PDPageTree pdPages = pdDoc.getDocumentCatalog().getPages();

        PDFTextStripperByArea textStripper = new PDFTextStripperByArea();
        textStripper.setSortByPosition(true);

        int count = pdPages.getCount();
        for (int i = 0; i < count; i++) {
            final PDPage pdPage = pdPages.get(i);
            System.out.println("Page #" + (i + 1));

            // The media box height is used to flip y when the quad points are turned into regions.
            final PDRectangle pdMediaBox = pdPage.getMediaBox();

            List<PDAnnotation> annotations = pdPage.getAnnotations();
            int annotCount = annotations.size();


            for (int j = 0; j < annotCount; j++) {
                PDAnnotation pdAnnot = annotations.get(j);
                pdAnnot.getSubtype();

                if (pdAnnot instanceof PDAnnotationMarkup) {
                    PDAnnotationMarkup pdMarkupAnnot = (PDAnnotationMarkup) pdAnnot;
                    String desc;
                    // The IRT (in reply to) key marks a reply to another annotation.
                    if (pdMarkupAnnot.getCOSObject().keySet().contains(COSName.getPDFName("IRT"))) {
                        desc = "Reply annotation";
                    } else {
                        desc = "Annotation";
                    }
                    printAnnot(desc, pdMarkupAnnot);

                    // Other markup annotations end with a blank separator; text-markup ones also
                    // get their covered text.
                    if (!(pdAnnot instanceof PDAnnotationTextMarkup)) {
                        System.out.println("\n");
                    } else {
                        PDAnnotationTextMarkup pdTextAnnot = (PDAnnotationTextMarkup) pdAnnot;

                        // Regions are cleared per annotation so that the previous annotation's
                        // regions are not read again.
                        textStripper.getRegions().clear();

                        float[] quadPoints = pdTextAnnot.getQuadPoints();
                        // Every 8 floats are the four x,y corners of one box, giving one region.
                        // For example, a media height of 792 and corners 100,700 200,700 100,680
                        // 200,680 give x 100, y 792 - 700 = 92, width 200 - 100 = 100 and height
                        // 700 - 680 = 20. Casting to int truncates fractions.
                        for (int quadIdx = 0; quadIdx < quadPoints.length; quadIdx += 8) {
                        	// Convert the quad points (PDF coordinates, origin bottom left) into a top-left based region
                      		Rectangle rect = new Rectangle((int)quadPoints[quadIdx + 4], (int)(pdMediaBox.getHeight() - quadPoints[quadIdx + 1]), (int)(quadPoints[quadIdx + 6] - quadPoints[quadIdx + 0]), (int)(quadPoints[quadIdx + 1] - quadPoints[quadIdx + 7]));
                            textStripper.addRegion("region" + (quadIdx / 8), rect);
                         }
                        // Text for all regions is extracted in one pass, then joined below in
                        // region order.
                        textStripper.extractRegions(pdPage);

                        final StringBuilder textContents = new StringBuilder();
                        final int quadCount = quadPoints.length / 8;
                        for (int quadIdx = 0; quadIdx < quadCount; quadIdx++) {
                           textContents.append(textStripper.getTextForRegion("region" + quadIdx));
                        }

                        System.out.println("Highlighted text: " + textContents.toString() + "\n");
                    }
                }
            }
        }

        pdDoc.close();
    }

    static void printAnnot(String desc, PDAnnotation pdAnnot) {
        // The T entry must be present and be a string. A missing entry makes getString throw
        // NullPointerException, and another type causes ClassCastException.
        String creator = ((COSString) pdAnnot.getCOSObject().getDictionaryObject(COSName.T)).getString();
        System.out.println(desc);

        System.out.println("name: " + pdAnnot.getAnnotationName());
        System.out.println("creator: " + creator);
        System.out.println("modification date: " + pdAnnot.getModifiedDate());
        System.out.println("rectangle: " + pdAnnot.getRectangle());
        System.out.println("type: " + pdAnnot.getSubtype());
        // For Line annotations, LE holds the two line-ending styles; they are printed only when
        // present.
        if (pdAnnot.getSubtype().equals("Line")) {
            COSArray array = (COSArray) pdAnnot.getCOSObject().getDictionaryObject("LE");
            if (array != null) {
                System.out.println("arrow style: " + array.getName(0) + " " + array.getName(1));
            }
        }
        System.out.println("contents: " + pdAnnot.getContents());
        // The modified date is read by position as "D:" followed by YYYYMMDDHHmmSS and then a sign
        // at index 16. A shorter string throws StringIndexOutOfBoundsException, and null throws
        // NullPointerException. For example, "03" at indexes 6–7 sets the month to 2. Fields not
        // set here, such as milliseconds, keep the current time's values.
        Calendar calendar = new GregorianCalendar();
        String dateStr = pdAnnot.getModifiedDate();
        calendar.set(Calendar.YEAR, Integer.parseInt(dateStr.substring(2, 6)));
        // Calendar months are zero-based
        calendar.set(Calendar.MONTH, Integer.parseInt(dateStr.substring(6, 8)) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateStr.substring(8, 10)));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateStr.substring(10, 12)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(dateStr.substring(12, 14)));
        calendar.set(Calendar.SECOND, Integer.parseInt(dateStr.substring(14, 16)));
        char sign = dateStr.charAt(16);
        if (sign == '-') {
            calendar.add(Calendar.HOUR, Integer.parseInt(dateStr.substring(17, 19)));
        } else if (sign == '+') {
            calendar.add(Calendar.HOUR, Integer.parseInt(dateStr.substring(17, 19)));
        }
        System.out.println(calendar.getTime());
    }

    /**
     * Only the export runs.
     */
    public static void main(String[] args) throws IOException {
        exportPDF();
    }
}
