/*
 * Renders the spreads held in the whiteboard interaction model through an ILayoutPrinter. The
 * constructor picks a print strategy from the print mode. startDocument, addSpreads and
 * finishDocument must then run in that order, which the printing flag enforces. For each matching
 * spread, addSpreadImpl draws a header line with the page range, spread info and status, then a
 * divider and each printable layout object through the strategy. Below the spread come the page
 * and document info stickers and an optional footer. PrintConfigurationUtils.mayPrint filters both
 * the objects and the stickers.
 */
package com.drasalor.lago.lfc.interaction.layout.print;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.print.printstrategy.IPrintStrategy;
import com.drasalor.lago.lfc.interaction.layout.print.printstrategy.PLRPrintStrategy;
import com.drasalor.lago.lfc.interaction.layout.print.printstrategy.PLRSwitchOutPrintStrategy;
import com.drasalor.lago.lfc.interaction.layout.print.printstrategy.StandardPrintStrategy;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutSpreadTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableConfigurationTO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints the spreads of the interaction model. Call startDocument(), then addSpreads() for each document to print and
 * finally finishDocument() to write the result.
 */
public class LayoutInteractionModelPrinter {

    public enum PrintMode {
        STANDARD(0),
        PLR(1),
        PLR_SWITCH_OUTS(2);

        public final int value;

        private PrintMode(int value) {
            this.value = value;
        }

        /**
         * Linear search over values(). An unknown code such as 3 returns null, and passing that
         * null to the constructor makes its switch throw NullPointerException.
         */
        public static PrintMode getEnum(int value) {
            for (PrintMode mode : PrintMode.values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return null;
        }
    }

    private final IWhiteboardPrelayoutInteractionModel interactionModel;
    private final ILayoutPrinter printer;
    private final LayoutPrintConfiguration printConfiguration;

    /**
     * True between startDocument and finishDocument; it blocks a second start while a document is
     * open.
     */
    private boolean printing = false;
    /**
     * Vertical space above the spread content; it is recomputed for each spread in addSpreadImpl
     * and handed to the strategy.
     */
    private float yOffset;

    private final PrintMode printMode;
    private final IPrintStrategy printStrategy;

    public LayoutInteractionModelPrinter(IWhiteboardPrelayoutInteractionModel interactionModel, PrintMode printMode,
            LayoutPrintConfiguration printConfiguration, ILayoutPrinter printer) {
        if (printer == null) {
            throw new IllegalArgumentException("The parameter printer may not be NULL");
        }
        if (interactionModel == null) {
            throw new IllegalArgumentException("The parameter model may not be NULL");
        }
        if (printConfiguration == null) {
            throw new IllegalArgumentException("The parameter printConfiguration may not be NULL");
        }
        this.interactionModel = interactionModel;
        this.printMode = printMode;
        this.printConfiguration = printConfiguration;
        this.printer = printer;
        // A ComoException while reading the limit is only logged, and construction goes on with
        // whatever limit the configuration already held.
        try {
            int maxImagesPerRasterfield = interactionModel.getLayoutDataProvider().getMaxImagesPerRasterfield();
            this.printConfiguration.setMaxImagesPerRasterfield(maxImagesPerRasterfield);
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
        }

        // STANDARD and any other non-null mode take the default branch, which also reads the
        // raster-field table configuration property and casts its value to
        // LayoutTableConfigurationTO.
        switch (this.printMode) {
            case PLR:
                printStrategy = new PLRPrintStrategy(printer, this.printConfiguration, this.interactionModel);
                break;
            case PLR_SWITCH_OUTS:
                printStrategy = new PLRSwitchOutPrintStrategy(printer, this.printConfiguration, this.interactionModel);
                break;
            default:
                printStrategy = new StandardPrintStrategy(printer, this.printConfiguration,
                        (LayoutTableConfigurationTO)interactionModel
                                .getPropertyData(LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_CONFIGURATION).getValue(),
                        this.interactionModel);
                break;
        }
    }

    public void startDocument() {
        if (printing) {
            throw new IllegalStateException(
                    "finishDocument() must be called first before a new document can be printed");
        }
        printing = true;
        printer.startDocument();
    }

    /**
     * Prints every spread property whose dokkeyi and dokkavkeyi both match the given document. The
     * property's parent id names the group holding that spread's objects. Returns false when no
     * spread matched, and then nothing is drawn.
     */
    public boolean addSpreads(DokKeyObj document) {
        if (!printing) {
            throw new IllegalStateException("startDocument() must be called first");
        }
        boolean printed = false;
        for (final IPropertyId id : interactionModel.getAllProperties()) {
            final IPropertyData<?> propertyData = interactionModel.getPropertyData(id);
            if (propertyData.getValue() instanceof LayoutSpreadTO) {
                final LayoutSpreadTO spread = (LayoutSpreadTO)propertyData.getValue();
                if (spread.getDokkeyi() == document.getDokkeyi() && spread.getDokkavkeyi() == document.getDokkavkeyi()) {
                    addSpreadImpl(document, propertyData.getParentId(), spread);
                    printed = true;
                }
            }
        }
        return printed;
    }

    public void finishDocument(OutputStream outputStream) throws IOException {
        if (!printing) {
            throw new IllegalStateException("startDocument() must be called first");
        }
        try {
            // Resetting in finally means a new document can be started even after a failed close.
            printer.closeDocument(outputStream);
        } finally {
            printing = false;
        }
    }

    /**
     * Returns null when the spread has no sticker or the configuration forbids printing it.
     */
    private LayoutStickerTO getDocumentInfoSticker(LayoutSpreadTO spread) {
        LayoutStickerTO documentStickerTO = spread.getStickerTO();
        if (documentStickerTO != null && !PrintConfigurationUtils.mayPrint(printConfiguration, documentStickerTO)) {
            documentStickerTO = null;
        }
        return documentStickerTO;
    }

    private List<LayoutStickerTO> getPageInfoStickers(LayoutSpreadTO spread) {
        List<LayoutStickerTO> retStickers = new ArrayList<>();
        LayoutStickerTO stickerTO = null;

        // Any exception here, for example from a missing left page, is logged, and the stickers
        // collected so far are returned.
        try {
            stickerTO = spread.getLeftPageTO().getStickerTO();
            if (stickerTO != null && PrintConfigurationUtils.mayPrint(printConfiguration, stickerTO)) {
                retStickers.add(stickerTO);
            }

            if (spread.getRightPageTO() != null) {
                stickerTO = spread.getRightPageTO().getStickerTO();
                if (stickerTO != null && PrintConfigurationUtils.mayPrint(printConfiguration, stickerTO)) {
                    retStickers.add(stickerTO);
                }
            }
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
        }

        return retStickers;
    }

    private void addSpreadImpl(DokKeyObj docKey, String spreadGroupId, LayoutSpreadTO spread) {

        // Stickers are measured before addSpread, because their heights are part of the spread
        // height it receives.
        LayoutStickerTO documentStickerTO = getDocumentInfoSticker(spread);
        List<LayoutStickerTO> pageInfoStickerTOs = getPageInfoStickers(spread);
        int pageInfoStickersHeight = pageInfoStickerTOs.isEmpty() ? 0 : getPageInfoStickersHeight(pageInfoStickerTOs);
        int documentInfoStickerHeight = documentStickerTO != null ? getDocumentInfoStickerHeight(documentStickerTO) : 0;

        // The strategy learns the current spread before getAdditionalHeader is called, so the
        // header can depend on that document.
        printStrategy.spreadStarted(new DokKeyObj(spread.getDokkeyi(), spread.getDokkavkeyi()));

        float additionalHeaderHeight = 0;
        String additionalHeader = printStrategy.getAdditionalHeader();
        LayoutPrintUtils.TextBox wrap = null;
        if (additionalHeader != null && additionalHeader.length() > 0) {
            // The header is wrapped to the spread width minus 20 here only to learn its height; it
            // is wrapped again further down for drawing.
            wrap = LayoutPrintUtils.wrap(printer, additionalHeader, 12f, spread.getWidth() - 20, -1f);
            additionalHeaderHeight = wrap.dimension.getHeight();
        }

        // With no additional header the offset is 10 + 10 = 20; a header that wraps to a height of
        // 24 gives 44.
        yOffset = additionalHeaderHeight + 10f + 10f;
        printStrategy.setYOffsetOnSpread(yOffset);
        float y = 00f;
        // Adds the sticker heights, 20 more, and another 20 when the strategy has a footer, then
        // passes the sum through the strategy's translateY. Example: 800 + 24 + 30 + 20 + 20 = 894
        // before translation.
        float spreadHeight = printStrategy.translateY(spread.getHeight() + pageInfoStickersHeight
                + documentInfoStickerHeight + 10f + 10f + (printStrategy.hasSpreadFooter() ? 20 : 0));
        printer.addSpread(spread.getWidth(), spreadHeight);

        final String statusText = spread.getStatusName() != null ? spread.getStatusName() : "";
        final Dimension2dFloat statusTextDimension = printer.measureText(12f, false, statusText);
        // The status is right-aligned: its left edge is the spread width minus the 10 margin minus
        // the measured text width.
        printer.drawText(spread.getWidth() - 10f - statusTextDimension.getWidth(), y, statusTextDimension.getWidth(), 12f,
                false, statusText);

        // The page label is 3 when from and to are equal, otherwise for example 3-4.
        String wpText = "" + spread.getPageFrom();
        if (spread.getPageFrom() != spread.getPageTo()) {
            wpText += "-" + spread.getPageTo();
        }
        final Dimension2dFloat wpTextDimension = printer.measureText(12f, false, wpText);
        printer.drawText(10f, y, wpTextDimension.getWidth(), 12f, false, wpText);
        // Spread info starts 5 after the page label and gets the remaining width up to the status
        // text.
        printer.drawText(10f + wpTextDimension.getWidth() + 5f, y,
                spread.getWidth() - 10f - statusTextDimension.getWidth() - 10f, 12f, false, spread.getSpreadInfo());
        y += 12f;
        if (additionalHeader != null && additionalHeader.length() > 0) {
            wrap = LayoutPrintUtils.wrap(printer, additionalHeader, 12f, spread.getWidth() - 20, -1f);
            for (String l: wrap.text) {
                printer.drawText(10f, y, spread.getWidth() - 10f, 12f, false, l);
                y += 12f;
            }
        }

        y += 1f;
        printer.drawLine(10f, y, spread.getWidth() - 10f, y);

        final PropertiesGroup spreadGroup = interactionModel.getGroup(spreadGroupId);
        // Only values that are LayoutObjectTO and allowed by the configuration are printed; other
        // properties in the group are skipped.
        for (final IPropertyData<?> propertyData : spreadGroup.getProperties()) {
            final Object value = propertyData.getValue();
            if (value instanceof LayoutObjectTO) {
                final LayoutObjectTO object = (LayoutObjectTO)value;
                if (PrintConfigurationUtils.mayPrint(printConfiguration, object)) {
                    printStrategy.printLayoutObject(object);
                }
            }
        }

        // Stickers start at the translated bottom of the spread content.
        float posY = printStrategy.translateY(spread.getHeight());

        if (pageInfoStickerTOs != null && !pageInfoStickerTOs.isEmpty()) {
            printPageStickers(posY, spread, pageInfoStickerTOs);
            posY += pageInfoStickersHeight + 2;
        }

        if (documentStickerTO != null) {
            printDocumentInfoSticker(posY, spread, documentStickerTO);
            posY += documentInfoStickerHeight;
        }

        if (printStrategy.hasSpreadFooter()) {
            // The footer receives the full spreadHeight computed above, sticker space included.
            printStrategy.printSpreadFooter(interactionModel.getLocale(),
                    interactionModel.getLayoutModel().getPlaceholderDataProvider(), docKey, spread.getWidth(), spreadHeight);
        }
    }

    /**
     * Print multiple stickers below the spread in a single row
     */
    private void printPageStickers(float posY, LayoutSpreadTO spread, List<LayoutStickerTO> pageInfoStickerTOs) {
        int posX = 10;
        // Stickers share the width between the 10 margins, each narrowed by 1 and placed width + 2
        // apart. For a 600-wide spread with two stickers, width = 580 / 2 - 1 = 289, giving left
        // edges at 10 and 301.
        float width = (spread.getWidth() - 20f) / (float)pageInfoStickerTOs.size() - 1;

        for (LayoutStickerTO pageStickerTO : pageInfoStickerTOs) {
            printPageSticker(posX, posY, width, pageStickerTO);
            posX += width + 2;
        }
    }

    private void printPageSticker(float posX, float posY, float width, LayoutStickerTO pageInfoStickerTO) {
        // A black separator line goes above the sticker; colours are set through separate calls
        // before each drawing step.
        printer.setStrokeColor(0x000000);
        printer.setFillColor(0x000000);
        printer.drawLine(posX, posY, width + posX, posY);

        // The text is split on newlines and drawn line by line, each line moving posY down by the
        // text size. The background rectangle uses the height measured for the whole text.
        String[] lines = pageInfoStickerTO.getText().split("\n");
        Dimension2dFloat textBounds = printer.measureText(pageInfoStickerTO.getTextSize(), false, pageInfoStickerTO.getText());
        textBounds.setWidth(width);

        printer.setStrokeColor(pageInfoStickerTO.getBackgroundColor());
        printer.setFillColor(pageInfoStickerTO.getBackgroundColor());
        printer.drawRect(posX, posY + 1, width, textBounds.getHeight());
        printer.setTextColor(pageInfoStickerTO.getTextColor());
        for (String line : lines) {
            printer.drawText(posX, posY, textBounds.getWidth(), pageInfoStickerTO.getTextSize(), false, line);
            posY += pageInfoStickerTO.getTextSize();
        }
    }

    /**
     * Calculate the total height that the page info stickers take up when printed
     */
    private int getPageInfoStickersHeight(List<LayoutStickerTO> pageInfoStickerTOs) {
        // Stickers print side by side, so the row height is the tallest sticker, not the sum.
        // Heights 18.4 and 23.2 give ceil(23.2) = 24.
        double maxHeight = 0.0;
        for (int i = 0; pageInfoStickerTOs != null && i < pageInfoStickerTOs.size(); i++) {
            final Dimension2dFloat textBounds =
                    printer.measureText(pageInfoStickerTOs.get(i).getTextSize(), false, pageInfoStickerTOs.get(i).getText());
            if (textBounds.getHeight() > maxHeight) {
                maxHeight = textBounds.getHeight();
            }
        }
        return (int)Math.ceil(maxHeight);
    }

    private void printDocumentInfoSticker(float posY, LayoutSpreadTO spread, LayoutStickerTO documentInfoStickerTO) {
        // Unlike the page stickers, this sticker spans the full width between the 10 margins.
        int posX = 10;
        printer.setStrokeColor(0x000000);
        printer.setFillColor(0x000000);
        printer.drawLine(posX, posY, spread.getWidth() - 10f, posY);

        String[] lines = documentInfoStickerTO.getText().split("\n");
        final Dimension2dFloat textBounds =
                printer.measureText(documentInfoStickerTO.getTextSize(), false, documentInfoStickerTO.getText());
        textBounds.setWidth(spread.getWidth() - 2 * posX);

        printer.setStrokeColor(documentInfoStickerTO.getBackgroundColor());
        printer.setFillColor(documentInfoStickerTO.getBackgroundColor());
        printer.drawRect(posX, posY + 1f, spread.getWidth() - 2 * posX, textBounds.getHeight());
        printer.setTextColor(documentInfoStickerTO.getTextColor());
        for (String line : lines) {
            printer.drawText(posX, posY, textBounds.getWidth(), documentInfoStickerTO.getTextSize(), false, line);
            posY += documentInfoStickerTO.getTextSize();
        }
    }

    private int getDocumentInfoStickerHeight(LayoutStickerTO documentInfoStickerTO) {
        final Dimension2dFloat textBounds =
                printer.measureText(documentInfoStickerTO.getTextSize(), false, documentInfoStickerTO.getText());
        // Rounded up, so the reserved space is never smaller than the measured text.
        return (int)Math.ceil(textBounds.getHeight());
    }
}
