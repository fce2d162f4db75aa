package com.drasalor.lago.lfc.pdf;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.image.ImageType;
import com.drasalor.lago.lfc.image.ImageUtils;
import com.drasalor.lago.lfc.pdf.PdfDrawCommand.CommandType;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * A simple PDF document implementation that makes creating PDF files (or images out of PDF files) very easy.
 * It is not intended to support the features of PDFBox by any means, but only to provide an easy to understand
 * wrapper for its basic operations.
 *
 */
public class PdfDocument {

    private PDDocument doc;
    private PDPage pdPage;
    private float pageHeight;
    /**
     * Draw operations queued for the current page only. executeCommands writes them into pdPage
     * and clears the list, so nothing carries over to the next page, not even the selected font.
     */
    private final List<PdfDrawCommand> commands = new ArrayList<>();

    /**
     * Create a new document.
     */
    public PdfDocument() {
        this.doc = new PDDocument();
    }

    /**
     * Add a page to the document. The added page will be filled in with the commands that are issued after it has been
     * created and addPage is called a subsequent time, or the document is saved.
     *
     * @param width
     * @param height
     */
    public void addPage(float width, float height) {
        // Execute any pending commands
        if (this.pdPage != null) {
            // This must run before pdPage is replaced. Queued commands hold no page reference, so
            // they land on whichever page is current when they are executed.
            this.executeCommands();
        }

        // Create a new page and add it to the document
        this.pdPage = new PDPage();
        // The MediaBox sets the page size in points (1/72 inch).
        this.pdPage.setMediaBox(new PDRectangle(width, height));
        doc.addPage(pdPage);

        // Save the page height, since all our offsets will be relative to the upperleft corner...
        this.pageHeight = height;
    }

    /**
     * Create a new TrueType font to be used in this document.
     *
     * @param faceName TTFontName
     * @param isBold boolean
     * @param isItalic boolean
     *
     * @return PdfFont
     */
    public PdfFont getTTFont(PdfFont.TTFontName faceName, boolean isBold, boolean isItalic) {
        return PdfFont.getTTFont(faceName, this.doc, isBold, isItalic);
    }

    /**
     * Save the document to an output stream. After this method is called, the document is closed and cannot longer
     * be used.
     *
     * @param output output stream
     */
    public void save(OutputStream output) {
        try {
            // Finish commands for the last page.
            if (pdPage != null) {
                this.executeCommands();
                pdPage = null;
            }
            this.doc.save(output);
            // Once closed, further drawing calls fail in checkPreconditions.
            this.doc.close();
            this.doc = null;
        } catch (Exception ioE) {
            throw new RuntimeException(ioE);
        }
    }

    /**
     * Select the font to be used for drawing text on the current page.
     *
     * @param font PdfFont
     */
    public void setFont(PdfFont font) {
        this.checkPreconditions();
        // Font and size are captured now, so a later setSize on the PdfFont does not change this
        // command. getCurrentFont relies on this command, so it must be issued on each page before
        // text.
        this.commands.add(new PdfDrawCommand(CommandType.setFont, new PdfDrawCommand.CommandParam(PDFont.class, font.getPDFont()),
            new PdfDrawCommand.CommandParam(Float.TYPE, font.getSize())));
    }

    /**
     * Set the line width to be used for a subsequent drawRect, drawLine method calls.
     *
     * @param width float
     */
    public void setLineWidth(float width) {
        this.checkPreconditions();
        this.commands.add(new PdfDrawCommand(CommandType.setLineWidth, new PdfDrawCommand.CommandParam(Float.TYPE, width)));
    }

    /**
     * Set the line color to be used for a subsequent drawRect, drawLine method calls.
     *
     * @param red int
     * @param green int
     * @param blue int
     */
    public void setColor(int red, int green, int blue) {
        this.checkPreconditions();
        // Components are expected in 0..255 and scaled to 0..1, e.g. 128 becomes about 0.502. No
        // clamping is done here.
        this.commands.add(new PdfDrawCommand(CommandType.setStrokingColor, new PdfDrawCommand.CommandParam(Float.TYPE, red / 255F),
            new PdfDrawCommand.CommandParam(Float.TYPE, green / 255F), new PdfDrawCommand.CommandParam(Float.TYPE, blue / 255F)));
    }

    /**
     * Set the fill color to be used for a subsequent fillRect method call.
     *
     * @param red int
     * @param green int
     * @param blue int
     */
    public void setFillColor(int red, int green, int blue) {
        this.checkPreconditions();
        this.commands.add(new PdfDrawCommand(CommandType.setNonStrokingColor, new PdfDrawCommand.CommandParam(Float.TYPE, red / 255F),
            new PdfDrawCommand.CommandParam(Float.TYPE, green / 255F), new PdfDrawCommand.CommandParam(Float.TYPE, blue / 255F)));
    }

    /**
     * Draw a rectangle on the current page. The line color and width used for drawing the rectangle are the ones that
     * were set with calls to setLineWidth and setColor before this rectangle was drawn.
     *
     * @param x float
     * @param y float
     * @param width float
     * @param height float
     */
    public void drawRect(float x, float y, float width, float height) {
        this.checkPreconditions();
        // y is flipped from the top-left origin used by callers to PDF's bottom-left origin,
        // giving the bottom edge. Example: page height 842, y 100, height 50 gives 692.
        this.commands.add(new PdfDrawCommand(CommandType.addRect, new PdfDrawCommand.CommandParam(Float.TYPE, x),
            new PdfDrawCommand.CommandParam(Float.TYPE, this.pageHeight - y - height), new PdfDrawCommand.CommandParam(Float.TYPE, width),
            new PdfDrawCommand.CommandParam(Float.TYPE, height)));
        // Stroke uses the width and color queued before it, because all commands run in queue
        // order on one stream.
        this.commands.add(new PdfDrawCommand(CommandType.stroke));
    }

    /**
     *
     * Fill a rectangle on the current page. The fill color that was set by calling setFillColor before this rectangle was
     * filled determines the filling color.
     *
     * @param x float
     * @param y float
     * @param width float
     * @param height float
     */
    public void fillRect(float x, float y, float width, float height) {
        this.checkPreconditions();
        this.commands.add(new PdfDrawCommand(CommandType.addRect, new PdfDrawCommand.CommandParam(Float.TYPE, x),
            new PdfDrawCommand.CommandParam(Float.TYPE, this.pageHeight - y - height), new PdfDrawCommand.CommandParam(Float.TYPE, width),
            new PdfDrawCommand.CommandParam(Float.TYPE, height)));
        this.commands.add(new PdfDrawCommand(CommandType.fill));
    }

    /**
     * Draw a straight line on the current page. The line color and width used for drawing the line are the ones that
     * were set with calls to setLineWidth and setColor before this line was drawn.
     *
     * @param xStart float
     * @param yStart float
     * @param xEnd float
     * @param yEnd float
     */
    public void drawLine(float xStart, float yStart, float xEnd, float yEnd) {
        this.checkPreconditions();
        this.commands.add(new PdfDrawCommand(CommandType.moveTo, new PdfDrawCommand.CommandParam(Float.TYPE, xStart),
            new PdfDrawCommand.CommandParam(Float.TYPE, this.pageHeight - yStart)));
        this.commands.add(new PdfDrawCommand(CommandType.lineTo, new PdfDrawCommand.CommandParam(Float.TYPE, xEnd),
            new PdfDrawCommand.CommandParam(Float.TYPE, this.pageHeight - yEnd)));
        this.commands.add(new PdfDrawCommand(CommandType.stroke));
    }

    /**
     * Draw a line from the current position of the pen to the position specified with lineTo.
     *
     * @param x float
     * @param y float
     */
    public void lineTo(float x, float y) {
        this.checkPreconditions();
        // This only extends the path; it is painted by the next queued stroke.
        this.commands.add(new PdfDrawCommand(CommandType.lineTo, new PdfDrawCommand.CommandParam(Float.TYPE, x),
            new PdfDrawCommand.CommandParam(Float.TYPE, this.pageHeight - y)));
    }

    /**
     * Move the current position of the pen to the position specified (no drawing occurs).
     *
     * @param x float
     * @param y float
     */
    public void moveTo(float x, float y) {
        this.checkPreconditions();
        this.commands.add(new PdfDrawCommand(CommandType.moveTo, new PdfDrawCommand.CommandParam(Float.TYPE, x),
            new PdfDrawCommand.CommandParam(Float.TYPE, this.pageHeight - y)));
    }

    /**
     * Draw an image on the current page, on position (x,y), without changing its size.
     *
     * @param image InputStream
     * @param x float
     * @param y float
     */
    public void drawImage(InputStream image, float x, float y) {
        this.checkPreconditions();
        try {
            BufferedImage bufImg = ImageIO.read(image);
            // The image is embedded into the document now, when queued, not when the page is
            // written.
            PDImageXObject imageObj = LosslessFactory.createFromImage(this.doc, bufImg);
            // Without a size the stream draws the image at its pixel size in points, so its pixel
            // height is subtracted to put its top edge at y.
            this.commands.add(new PdfDrawCommand(CommandType.drawImage, new PdfDrawCommand.CommandParam(PDImageXObject.class, imageObj),
                new PdfDrawCommand.CommandParam(Float.TYPE, x), new PdfDrawCommand.CommandParam(Float.TYPE, this.pageHeight - y
                    - imageObj.getHeight())));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     *
     * Draw an image on the current page, on position (x,y), sizing it so that its size equals the specified width and height.
     * If keepAspectRatio is true, the image will be made smaller in order to fit in the given width and height; no stretching
     * will be applied.
     *
     * @param image InputStream
     * @param x float
     * @param y float
     * @param width float
     * @param height float
     * @return the dimension of resized image
     */
    public Dimension drawImage(InputStream image, float x, float y, float width, float height,
        boolean keepAspectRatio) {
        this.checkPreconditions();
        try {
            BufferedImage bufImg = ImageIO.read(image);
            // If ImageIO finds no reader, nothing is queued and the returned Dimension is the
            // requested size.
            if (bufImg != null) {
                PDImageXObject imageObj = LosslessFactory.createFromImage(this.doc, bufImg);
                if (keepAspectRatio) {
                    float[] dimensions = calculateDimensions(bufImg.getWidth(), bufImg.getHeight(),
                            width, height);
                    width = dimensions[0];
                    height = dimensions[1];
                }
                this.commands.add(new PdfDrawCommand(CommandType.drawImage, new PdfDrawCommand.CommandParam(
                        PDImageXObject.class, imageObj),
                        new PdfDrawCommand.CommandParam(Float.TYPE, x),
                        new PdfDrawCommand.CommandParam(Float.TYPE, this.pageHeight - y - height),
                        new PdfDrawCommand.CommandParam(Float.TYPE, width),
                        new PdfDrawCommand.CommandParam(Float.TYPE, height)));
            }
        } catch (IOException ioe) {
            // Read failures are logged, not thrown, and the caller still gets a Dimension.
            Logger.APPLICATION.error(ioe);
        }
        // Rounded up to whole units, e.g. 200.4 becomes 201.
        return new Dimension((int)Math.ceil(width), (int) Math.ceil(height));
    }

    /**
     *
     * Draw a text string with the top left coordinates of its baseline given by (x,y). The string is automatically
     * split over lines so that it fits in the given width and height - if this is not possible, the text
     * will be truncated.
     *
     * You must set a font with setFont before you can use this method.
     *
     * @param str String
     * @param x float
     * @param y float
     * @param width float
     * @param height float
     */
    public void drawFloatingString(String str, float x, float y, float width, float height) {
        this.checkPreconditions();
        // The font is found by scanning this page's queued commands, so a font set on an earlier
        // page does not count here.
        Object[] fontDef = this.getCurrentFont();
        if (fontDef == null) {
            throw new IllegalStateException("You must set a font before drawing text");
        }
        PDFont font = (PDFont) fontDef[0];
        float fontSize = (Float) fontDef[1];
        try {
            List<String> wrappedStr = TextUtils.wrapAndClipText(font, fontSize, str, width, height);
            int count = wrappedStr.size();
            for (int i = 0; i < count; i++) {
                // Each line gets its own text block, so newLineAtOffset is measured from the page
                // origin and not from the previous line.
                this.commands.add(new PdfDrawCommand(CommandType.beginText));
                this.commands.add(new PdfDrawCommand(CommandType.newLineAtOffset, new PdfDrawCommand.CommandParam(Float.TYPE, x),
                    new PdfDrawCommand.CommandParam(Float.TYPE, this.pageHeight - y - fontSize - i * fontSize + (fontSize * 0.2F)
                    )));
                this.commands.add(new PdfDrawCommand(CommandType.showText, new PdfDrawCommand.CommandParam(String.class, wrappedStr
                    .get(i))));
                this.commands.add(new PdfDrawCommand(CommandType.endText));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     *
     * Draw a single line of text for maximum length of width with the top left coordinates
     * of its baseline given by (x,y). If the width of the drawn text exceeds width,
     * the last part (falling outside the 'clip rectangle') will not be shown.
     *
     * You must set a font with setFont before you can use this method.
     *
     * @param str String
     * @param x float
     * @param y float
     * @param width float
     */
    public void drawString(String str, float x, float y, float width) {
        this.checkPreconditions();
        Object[] fontDef = this.getCurrentFont();
        if (fontDef == null) {
            throw new IllegalStateException("You must set a font before drawing text");
        }
        PDFont font = (PDFont) fontDef[0];
        float fontSize = (Float) fontDef[1];
        try {
            String clippedStr = TextUtils.clipText(font, fontSize, str, width);
            this.commands.add(new PdfDrawCommand(CommandType.beginText));
            this.commands.add(new PdfDrawCommand(CommandType.newLineAtOffset, new PdfDrawCommand.CommandParam(Float.TYPE, x),
                new PdfDrawCommand.CommandParam(Float.TYPE, this.pageHeight - y - fontSize + (fontSize * 0.2F)
                )));
            this.commands.add(new PdfDrawCommand(CommandType.showText, new PdfDrawCommand.CommandParam(String.class, clippedStr)));
            this.commands.add(new PdfDrawCommand(CommandType.endText));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Convert the pages of a PDF document (contained in the given input stream) to images, and store the images
     * in an output stream.
     *
     * @param input InputStream
     * @param output OutputStream
     * @param imageType ImageType
     * @param resolution int represents dpi (dots per inch)
     *
     * @throws IOException If an IO error occurs.
     */
    public static void  pdfToImage(InputStream input, OutputStream output,
            ImageType imageType, int resolution) throws IOException {
        // Every page is written to the same output in sequence, so multi-page input yields several
        // images back to back in one stream.
        try (PDDocument doc = Loader.loadPDF(new RandomAccessReadBuffer(input))) {
            PDPageTree pages = doc.getDocumentCatalog().getPages();
            PDFRenderer pdfRenderer = new PDFRenderer(doc);
            for (int i = 0; i < pages.getCount(); i++) {
                // The same resolution drives rendering and the JPEG DPI metadata.
                BufferedImage img = pdfRenderer.renderImageWithDPI(i, resolution, org.apache.pdfbox.rendering.ImageType.RGB);
                if (ImageType.JPEG.equals(imageType)) {
                    ImageUtils.writeJpegWithDpi(img, output, resolution);
                } else {
                    // other formats: bmp, gif, png, for this formats was not found reliable DPI setter solution
                    ImageIO.write(img, imageType.getExtension(), output);
                }
            }
        }
    }

    /**
     * Convert the pages of a PDF document (contained in the given input stream) to images, and store the images
     * in an output stream.
     *
     * @param input InputStream
     * @param output OutputStream
     * @param imageType ImageType
     * @param width float
     * @param height float
     *
     * @throws IOException If an IO error occurs.
     */
    public static void  pdfToImage(InputStream input, OutputStream output,
            ImageType imageType, float width, float height) throws IOException {
        // The 72 dpi only ends up in JPEG metadata, matching PDF's 72 units per inch.
        PdfDocument.pdfToImage(input, output, imageType, width, height, 72);
    }

    /**
     * Convert the pages of a PDF document (contained in the given input stream) to images, and store the images
     * in an output stream.
     *
     * @param input InputStream
     * @param output OutputStream
     * @param imageType ImageType
     * @param width float
     * @param height float
     * @param dpi int represents dpi (dots per inch) to set as param of Generated image
     *
     * @throws IOException If an IO error occurs.
     */
    public static void  pdfToImage(InputStream input, OutputStream output,
            ImageType imageType, float width, float height, int dpi) throws IOException {
        try (PDDocument doc = Loader.loadPDF(new RandomAccessReadBuffer(input))) {
            PDPageTree pages = doc.getDocumentCatalog().getPages();
            int pageCount = 0;
            PDFRenderer pdfRenderer = new PDFRenderer(doc);
            for (PDPage page: pages) {
                PDRectangle  mediaBox = page.getMediaBox();
                float[] dimensions = PdfDocument.calculateDimensions(mediaBox.getWidth(),
                        mediaBox.getHeight(), width, height);
                // PDF units are 1/72 inch, so this is the dpi that maps the page width onto the fitted
                // width. Example: a 612x792 page into 306x400 fits to 306x396, giving 36 dpi.
                float resolution = 72f * dimensions[0] / mediaBox.getWidth();
                // pageCount follows the page tree's iteration order, so the index matches the page
                // being iterated.
                BufferedImage img = pdfRenderer.renderImageWithDPI(pageCount, resolution,
                        org.apache.pdfbox.rendering.ImageType.RGB);
                if (ImageType.JPEG.equals(imageType)) {
                    // dpi only goes into the JPEG metadata; the pixel size comes from resolution.
                    ImageUtils.writeJpegWithDpi(img, output, dpi);
                } else {
                    // other formats: bmp, gif, png
                    ImageIO.write(img, imageType.getExtension(), output);
                }
                pageCount++;
            }
        }
    }

    /**
     * Perform some basic 'sanity checks' for the class to be used.
     */
    private void checkPreconditions() {
        // Checked first so a saved document reports being closed, although pdPage is also null
        // then.
        if (doc == null) {
            throw new IllegalStateException("The document is closed already");
        }
        if (this.pdPage == null) {
            throw new IllegalStateException("You must add at least one page to the document");
        }
    }

    /**
     * Create a PDPageContentStream from the PDPage page object (with mode OVERWRITE), and execute all draw commands
     * on it. Once it is done, dispose of the PDPageContentStream and delete all draw commands (they are all executed
     * now).
     */
    private void executeCommands() {
        try {
            // OVERWRITE replaces any existing page content, and false leaves the content stream
            // uncompressed. This runs once per page.
            PDPageContentStream pageStream = new PDPageContentStream(this.doc, this.pdPage,
                AppendMode.OVERWRITE, false);
            for (PdfDrawCommand command : this.commands) {
                command.execute(pageStream);
            }
            pageStream.close();
            // Cleared only after every command ran; on failure the queue is kept.
            this.commands.clear();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     *
     * @return PDFont and its' size
     */
    private Object[] getCurrentFont() {
        Object[] result = null;
        // This is a bit of a hack, but it saves us from having to implement a complex data structure that
        // allows for associating font definitions to a point in the commands list. As long as we're consistent
        // in adding calls to PDPageStream.setFont in the correct (chronological) order, we will be able to 'find' the
        // current font in reverse order...
        for (int i = this.commands.size() - 1; i >= 0; i--) {
            PdfDrawCommand cmd = this.commands.get(i);
            if (cmd.getCommandType() == CommandType.setFont) {
                result = new Object[]{(PDFont)cmd.getParameters().get(0).getValue(),
                        (Float)cmd.getParameters().get(1).getValue()};
                break;
            }
        }
        return result;
    }

    /**
     * Keeping aspect ratio calculate dimensions on width, height that fits in given width and height.
     *
     * @param originalWidth float
     * @param originalHeight float
     * @param width float
     * @param height float
     * @return array with calculated width and height
     */
    private static float[] calculateDimensions(float originalWidth, float originalHeight,
            float width, float height) {
        float[] result = new float[2];
        float ratio = originalWidth / originalHeight;
        // Picks the side that constrains the fit. Example: a 400x200 image (ratio 2) into 300x100
        // gives 200x100; into 100x300 it gives 100x50.
        if (width >= height && height * ratio <= width
                || width < height && width / ratio > height) {
            result[0] = height * ratio;
            result[1] = height;
        } else {
            result[0] = width;
            result[1] = width / ratio;
        }
        return result;
    }

}
