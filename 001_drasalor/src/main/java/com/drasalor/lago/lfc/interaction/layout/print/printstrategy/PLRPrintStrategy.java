/*
 * Prints raster-field detail boxes and an optional spread footer. For each layout object it draws
 * a bordered, filled rectangle, then draws the object's HTML details text as wrapped lines,
 * switching between bold and regular runs. The block is placed so that it ends at the object's far
 * edge. The inherited asset grid fills the height left above the text: each cell shows a wrapped
 * caption with its image below, and switch-out icons are added near the top-right corner. Every y
 * coordinate goes through translateY, so the offset set by setYOffsetOnSpread shifts everything
 * drawn for a spread.
 */
package com.drasalor.lago.lfc.interaction.layout.print.printstrategy;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.html.HtmlParser;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.layout.print.Dimension2dFloat;
import com.drasalor.lago.lfc.interaction.layout.print.ILayoutPrinter;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintUtils;
import com.drasalor.lago.lfc.interaction.layout.print.PrintPageFooter;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PLRPrintStrategy extends AbstractPrintStrategy {

    /**
     * Font size for the details text, read once from the prelayout settings in the constructor.
     */
    private float defaultTextSize;

    /**
     * Font size for asset captions; it is also the vertical step between caption lines and the
     * extra drop applied to the switch-out icons.
     */
    private float assetCaptionsSize;

    /**
     * Instantiates a new PLR print strategy.
     *
     * @param printer the printer
     * @param printConfiguration the print configuration
     * @param interactionModel the interaction model
     */
    public PLRPrintStrategy(ILayoutPrinter printer, LayoutPrintConfiguration printConfiguration,
            IWhiteboardPrelayoutInteractionModel interactionModel) {
        super(printer, printConfiguration, interactionModel);
        // Both sizes are captured here, so later changes to the prelayout settings do not affect
        // an existing strategy instance.
        this.defaultTextSize = interactionModel.getPrelayoutSettings().getRasterfieldDetailsDefaultTextSize();
        this.assetCaptionsSize = interactionModel.getPrelayoutSettings().getRasterfieldDetailsAssetCaptionSize();
    }

    /**
     * Prints the specified layout object.
     *
     * @param layoutObject the layout object
     */
    @Override
    public void printLayoutObject(LayoutObjectTO layoutObject) {
        // The rectangle is drawn first so that text and images printed afterwards appear on top of
        // the background.
        this.printer.setStrokeColor(layoutObject.getBorderColor());
        this.printer.setFillColor(layoutObject.getBackgroundColor());
        this.printer.drawRect(
                layoutObject.getX(),
                translateY(layoutObject.getY()),
                layoutObject.getWidth(),
                layoutObject.getHeight());

        try {
            // The text may use at most half the object height, rounded down; for example, a height
            // of 101 gives 50.
            float maxTextheight = (int) Math.floor(layoutObject.getHeight() * 0.5);
            // A 2-unit margin is kept on the left and right, so the text starts at x + 2 and may
            // be width - 4 wide.
            float maxTextWidth = layoutObject.getWidth() - 2 - 2;
            float textX = layoutObject.getX() + 2;
            
            /**
             * fetch detailsText from layout object
             * replace <br> tag with \n for wrapping
             */
            String detailsText = layoutObject.getDetailsText();
            // This stays EMPTY_BOX when there is no details text, and its dimension height is
            // still subtracted when the image area is computed below.
            LayoutPrintUtils.TextBox textBox = LayoutPrintUtils.TextBox.EMPTY_BOX;

            if (detailsText.length() > 0) {
                // Line breaks are turned into newline characters before HTML parsing so they
                // survive as plain-text breaks that the wrapper can honour.
                Map<String, String> replacement = new HashMap<>();
                replacement.put("<br>", "\n");
                String stripped = StringTools.replaceAll(detailsText, replacement);
                HtmlParser htmlParser = new HtmlParser();
                htmlParser.parse(stripped);
                String plainText = htmlParser.getText();
                textBox = LayoutPrintUtils.wrap(
                        this.printer,
                        plainText, defaultTextSize, maxTextWidth, maxTextheight,
                        true, 4);

                if (!LayoutPrintUtils.TextBox.EMPTY_BOX.equals(textBox)) {
                    String[] wrap = textBox.text;

                    // The top of the text block is chosen so that the wrapped block ends exactly
                    // at the object's far edge (translated y + height).
                    float detailsTextY = translateY(layoutObject.getY()) + layoutObject.getHeight() - textBox.dimension.getHeight();
                    this.printer.setTextColor(0);
                    char currentChar = 0;
                    Run currentRun = null;
                    StringBuilder line = null;
                    float lineTextWidth = maxTextWidth;
                    // This runs across all wrapped lines, counting every consumed character, and
                    // is used to map each plain-text position back to an HTML position for tag
                    // lookup.
                    int textIndex = 0;
                    for (String string : wrap) {
                        line = new StringBuilder();
                        for (int ind = 0; ind < string.length(); ind++) {
                            currentChar = string.charAt(ind);
                            int htmlIndex = htmlParser.asHtmlIndex(textIndex);
                            textIndex++;
                            // extra carriage return check
                            if (currentChar == '\n') {
                                // The remainder of this wrapped string is skipped; the newline has
                                // already been counted in textIndex, so the mapping for the next
                                // line continues after it.
                                break;
                            }
                            line.append(currentChar);

                            Set<String> tagNames = htmlParser.getTagNames(htmlIndex);
                            // The style of the current character is compared with the style of the
                            // next HTML position to find where a bold/regular run ends.
                            currentRun = getCurrentRun(tagNames);

                            Set<String> tagNamesToCome = htmlParser.getTagNames(htmlIndex + 1);
                            Run runToCome = getCurrentRun(tagNamesToCome);

                            if (line.length() > 0) {
                                // When the style changes, the collected segment is measured and
                                // drawn, and x advances by its width. For example, with "ab" bold
                                // and "cd" regular, "ab" is drawn in bold, then "cd" is drawn
                                // starting at x + width("ab").
                                if (currentRun != runToCome) {
                                    Dimension2dFloat dimension = this.printer.measureText(
                                            textBox.textSize, (currentRun == Run.BOLD), line.toString());
                                    this.printer.drawText(
                                            textX, detailsTextY, lineTextWidth, textBox.textSize, currentRun == Run.BOLD, line.toString());
                                    textX += dimension.getWidth();
                                    lineTextWidth -= dimension.getWidth();
                                    line = new StringBuilder();
                                }
                            }
                        }
                        // Whatever is left after the last style change is drawn in the style of
                        // the final character.
                        if (line.length() > 0) {
                            this.printer.drawText(
                                    textX, detailsTextY, lineTextWidth, textBox.textSize, currentRun == Run.BOLD, line.toString());
                        }

                        // Each new wrapped line starts again at the left margin, one text size
                        // further along, with the full width available.
                        textX = layoutObject.getX() + 2;
                        detailsTextY += textBox.textSize;
                        lineTextWidth = maxTextWidth;
                    }
                }
            }

            // raster field details asset matrix
            createImages(
                    layoutObject,
                    (layoutObject.getHeight() - textBox.dimension.getHeight()));
        } catch (Exception e) {
            // Any exception from text layout or image printing ends this object's printing and is
            // logged; the rectangle drawn earlier remains.
            Logger.APPLICATION.error("Couldn't load background image for layout object " + layoutObject.getId(), e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasSpreadFooter() {
        // Any configured footer other than NONE reports true, but printSpreadFooter only draws
        // something for HEAD_VARIANTS_INFO.
        return !this.printConfiguration.getRasterFieldDetailsPageFooter().equals(PrintPageFooter.NONE);
    }

    /** {@inheritDoc} */
    @Override
    public void printSpreadFooter(Locale locale, IPlaceholderDataProvider plchDataProvider, DokKeyObj docKey,
            float spreadWidth, float spreadHeight) {
        if (this.printConfiguration.getRasterFieldDetailsPageFooter().equals(PrintPageFooter.HEAD_VARIANTS_INFO)) {
            printFooterHeadVariantsInfo(locale, plchDataProvider, docKey, spreadWidth, spreadHeight);
        }
    }

    private void printFooterHeadVariantsInfo(Locale locale, IPlaceholderDataProvider plchDataProvider,
            DokKeyObj docKey, float spreadWidth, float spreadHeight) {
        ResourceMgr resMgr = ResourceMgr.getInstance(locale);

        // The separator line lies 13 units above the spread's bottom: 12 units for the text height
        // plus a 1-unit gap.
        float y = spreadHeight - 12 /*textHeight*/ - 1 /*textYOffset*/;
        this.printer.setStrokeColor(0);
        this.printer.setFillColor(0);
        this.printer.drawLine(10, y, spreadWidth - 10, y);
        // After the 1-unit gap, the 12-unit text row runs from spreadHeight - 12 down to
        // spreadHeight.
        y += 1 /* textYOffset*/;

        String footerName = this.printConfiguration.getPageFooterHeadVariantsInfoName();
        // A null or empty configured name falls back to the localized resource text.
        if (footerName == null || footerName.isEmpty()) {
            footerName = resMgr.getText(PreLayoutViewResId.PrintPageFooterHeadVariantsInfoName);
        }

        float footerNameWidth = this.printer.measureText(12, false, footerName)
                .getWidth();
        this.printer.drawText(10, y, footerNameWidth, 12, false, footerName);

        DateTimeFormatter formatter;
        // Only Locale.US gets the month-first 12-hour format; every other locale gets day-first
        // with a 24-hour clock.
        if (locale.equals(Locale.US)) {
            formatter = DateTimeFormatter.ofPattern("MM/dd/uuuu hh:mm:ss a");
        } else {
            formatter = DateTimeFormatter.ofPattern("dd-MM-uuuu HH:mm:ss");
        }
        String dateText = formatter.format(LocalDateTime.now());
        // The width is truncated to an int, and the date is right-aligned 10 units from the
        // spread's right edge.
        int dateTextWidth = (int) this.printer.measureText(12, false, dateText)
                .getWidth();
        this.printer.drawText(spreadWidth - 10 - dateTextWidth, y, dateTextWidth, 12, false, dateText);

        try {
            // Head variants are ordered by the project's variant-type sort field, or by
            // buying-office order when the model asks for it.
            Map<Integer, Map<Integer, Integer>> headVariants = plchDataProvider.getHeadVariantsAndEquivalences(
                    docKey, KvtData.findKvtField(
                            this.interactionModel.getLayoutDataProvider().getProjectVariantTypeSortOrderFieldName(
                                    this.interactionModel.getCustomerForHeadAndContentVariantPlaceholderStyle())),
                    false, this.interactionModel.sortInBuyingOfficeOrder());
            if (!headVariants.isEmpty()) {
                Iterator<Integer> headVariantKeyIter = headVariants.keySet().iterator();
                int kavkeyi;
                int foundIdx = -1;
                int idx = 0;
                // The page index is the position of the document's variant key in the map's key
                // iteration order, and the search stops at the first match.
                while (headVariantKeyIter.hasNext() && foundIdx < 0) {
                    kavkeyi = headVariantKeyIter.next();
                    if (kavkeyi == docKey.getDokkavkeyi()) {
                        foundIdx = idx;
                    }
                    idx++;
                }

                // For example, with keys 7, 12 and 30 and a document variant key of 12, foundIdx
                // is 1 and the text reads "<Page> 2/3". A key that is not found prints no index.
                if (foundIdx >= 0) {
                    String idxText = resMgr.getText(CommonResourcesResId.CommonTexts_Page) + " " + (foundIdx + 1) + "/"
                            + headVariants.size();
                    float idxTextWidth = this.printer.measureText(12, false, idxText)
                            .getWidth();
                    // The index is centred on the spread but pushed right so that it starts at
                    // least 20 units past the end of the footer name.
                    float idxTextPosX = (spreadWidth - idxTextWidth) /2;
                    if (idxTextPosX < 20 + footerNameWidth) {
                        idxTextPosX = 20 + footerNameWidth;
                    }
                    if (idxTextPosX + idxTextWidth > spreadWidth - 20 - dateTextWidth) {
                        idxTextWidth = idxTextPosX - 20 - dateTextWidth;
                    }
                    this.printer.drawText(idxTextPosX, y, dateTextWidth, 12, false, idxText);
                }
            }
        } catch (ComoException e) {
            // A failed head-variant lookup is logged; the line, name and date that were already
            // drawn stay on the page.
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Determines the run style for the given tag names.
     *
     * @param tagNames the tag names at the current position
     * @return BOLD, if a bold tag is present, otherwise REGULAR
     */
    private static Run getCurrentRun(Set<String> tagNames) {
        // Only a "b" tag counts as bold; any other tag set gives a regular run.
        if (tagNames.contains("b")) {
            return Run.BOLD;
        }
        return Run.REGULAR;
    }

    enum Run {
        BOLD, REGULAR
    }

    /**
     * Creates the images.
     *
     * @param layoutObject the layout object
     * @param availableHeight the available height
     */
    @Override
    protected void createImages(LayoutObjectTO layoutObject, float availableHeight) {
        // The asset grid is laid out first, and the switch-out icons are then drawn over the
        // top-right corner of the object.
        super.createImages(layoutObject, availableHeight);
        try {
            // The icons sit 16 units left of the right edge, and one caption size below the inner
            // top margin.
            LayoutPrintUtils.printSwitchoutIcons(
                    this.printer, layoutObject,
                    layoutObject.getX() + layoutObject.getWidth() - 2 - 14,
                    translateY(layoutObject.getY() + 2) + assetCaptionsSize);
        } catch (IOException e) {
            Logger.APPLICATION.error(e);
        }
    }

    @Override
    protected void placeAsset(String urlString, String caption, float assetCellX,
            float assetCellY, float assetCellWidth, float assetCellHeight) {
        // The caption takes the top of the cell, and the image gets the remaining height. For
        // example, a cell at y 100 with two caption lines of size 8 puts the image at y 116, 16
        // units shorter.
        float imageY = printText(caption, assetCellX, assetCellY, assetCellWidth, assetCellHeight);

        try {
            // A malformed URL raises a MalformedURLException, which is an IOException, so it is
            // logged like a failed image load.
            URL url = new URL(urlString);
            super.printAsset(assetCellX, imageY,
                    assetCellWidth, assetCellHeight - (imageY - assetCellY), url, null);
        } catch (IOException murle) {
            Logger.APPLICATION.error(murle.getLocalizedMessage(), murle);
        }
    }

    /**
     * Returns the y position just below the last caption line, or assetCellY unchanged when there
     * is no caption.
     */
    protected float printText(String caption, float assetCellX, float assetCellY,
            float assetCellWidth, float assetCellHeight) {
        float imageY = assetCellY;
        // A null or empty caption draws nothing, and the image keeps the whole cell.
        if (caption != null && caption.length() > 0) {
            this.printer.setTextColor(0);

            float captionTextX = assetCellX;
            float captionTextY = assetCellY;

            String[] wrap = LayoutPrintUtils.wrap(
                    this.printer,
                    caption, this.assetCaptionsSize, assetCellWidth, assetCellHeight).text;

            for (String line : wrap) {
                this.printer.drawText(captionTextX, captionTextY, assetCellWidth, this.assetCaptionsSize, false, line);
                captionTextY += this.assetCaptionsSize;
            }

            // This is the first free position below the captions, one caption size per wrapped
            // line.
            imageY = captionTextY;
        }
        return imageY;
    }
}
