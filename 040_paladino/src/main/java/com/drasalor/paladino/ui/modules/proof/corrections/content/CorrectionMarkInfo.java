/*
 * Builds a canvas component that draws a filled box holding a correction's info text lines, taking
 * position, font, colours and limits from the shared correction stub. The constructor locks the
 * component against selection, moving, resizing and dragging, then computes the draw commands
 * once. Text is prepared in a fixed order (tabs to spaces, long lines split, line count capped,
 * longest line measured), and that measured length feeds getWidth, which the box placement and
 * size then use. The box sits below and right of the anchor unless it would pass the stub's
 * maximum width or height, in which case it flips to that side.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.proof.correctiondocument.contentids.CorrectionInfoId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.JavaScriptCanvasCall;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the information about a correction (text typed in the box at the
 * correction id)
 * 
 * LAGO
 * 
 * 
 */
public class CorrectionMarkInfo extends AbstractGraphicComponent {

    private static final String DEFAULT_FONT = "verdana";

    private final CorrectionStubTO stub;

    private int lineMaxLength;

    private static final int OLD_STYLE_POS_OFFSET = 7;

    public CorrectionMarkInfo(final CorrectionStubTO stub) {
        // The component id is built from the stub's temporary correction id, and equals and
        // hashCode rely on that id alone.
        super(new CorrectionInfoId(stub.getTempCorrId()), IGraphicComponent.ComponentType.CORRECTION_MARK_INFO);
        this.stub = stub;

        setSelectable(false);
        setMovable(false);
        setResizable(false);
        setDraggable(false);

        this.createDrawCommands();

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public int getZorder() {
        // A fixed layer, so the z-order comparator ranks every info box the same way against other
        // layers.
        return ContentLayer.CORRECTION_MARK_INFO.value;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public double getWidth() {
        // Integer arithmetic, so the halving truncates: 20 characters at font size 12 gives 20 *
        // 12 / 2 + 14 = 134.
        return (lineMaxLength * stub.getCorrectionDetailFontSize()) / 2 + 14;
    }

    @Override
    public double getHeight() {
        // Height comes from the configured line limit, not from how many lines are actually drawn:
        // font size 12 with a limit of 5 gives 14 + (60 + 1) = 75.
        return 14 + (stub.getCorrectionDetailFontSize() * stub.getCorrectionDetailLinesHeight() + 1);

    }

    @Override
    public double getPosX() {
        return stub.getPosX();

    }

    @Override
    public double getPosY() {
        return stub.getPosY();
    }

    @Override
    public void setWidth(final double width) {
        // Math.rint rounds to the nearest integer, with halves going to the even neighbour, so
        // 10.5 becomes 10 and 11.5 becomes 12. The other setters round the same way.
        stub.setWidth((int) Math.rint(width));
    }

    @Override
    public void setHeight(final double height) {
        stub.setHeight((int) Math.rint(height));
    }

    @Override
    public void setPosX(final double posX) {
        stub.setPosX((int) Math.rint(posX));

    }

    @Override
    public void setPosY(final double posY) {
        stub.setPosY((int) Math.rint(posY));
    }

    @Override
    public boolean isLineShapedComponent() {

        return false;
    }

    @Override
    public DnDDragCorner getStartingPointCorner() {
        return DnDDragCorner.NONE;
    }

    @Override
    public boolean changeGeometry(final DnDDragCorner dragCorner, final double deltaX, final double deltaY) {
        // not allowed to drag this kind of component
        return false;
    }

    /**
     * @return the stub
     */
    public CorrectionStubTO getStub() {
        return stub;
    }

    private void createDrawCommands() {

        final ArrayList<DrawCmd> drawCommands = new ArrayList<DrawCmd>();
        String[] inDocumentInfo = stub.getInDocumentInfo();
        // With no info lines the list stays empty and lineMaxLength keeps its previous value, so
        // nothing is drawn.
        if (inDocumentInfo == null || inDocumentInfo.length <= 0) {
            setDrawCommands(drawCommands);
            return;
        }

        // Tabs become single spaces first so that the split step can break on them and each counts
        // as one character.
        inDocumentInfo = replaceTabsBySpaces(inDocumentInfo);

        inDocumentInfo = splitLongLines(inDocumentInfo);

        inDocumentInfo = applyLineAmountLimitation(inDocumentInfo);

        // Must run before the box position and size are computed, because getWidth reads
        // lineMaxLength.
        calculateMaxLineLength(inDocumentInfo);

        int fontSize = stub.getCorrectionDetailFontSize();

        int initialXBackGround = calculateBoxInitialX();
        int initialYBackGround = calculateBoxInitialY();

        // Text is indented 7 units right of the box edge and moved 14 units down so the first
        // baseline falls inside the box.
        int initialXText = initialXBackGround + OLD_STYLE_POS_OFFSET;
        int initialYText = initialYBackGround + 14;

        final double rectWidth = getWidth();
        final double rectHeight = getHeight();

        // The box is filled before the text is added, so the text is drawn over the background.
        addBoxDrawCommands(drawCommands, initialXBackGround, initialYBackGround, rectWidth, rectHeight,
                new Color(stub.getCorrectionDetailBackgroundColor()));
        addTextDrawCommands(drawCommands, inDocumentInfo, fontSize, initialXText, initialYText, rectWidth,
                new Color(stub.getCorrectionDetailFontColor()), DEFAULT_FONT);
        setDrawCommands(drawCommands);
    }

    private void addBoxDrawCommands(final ArrayList<DrawCmd> drawCommands, int initialXBackGround,
            int initialYBackGround, double rectWidth, double rectHeight, Color backgroundColor) {
        setFillStyle(drawCommands, backgroundColor);
        fillRect(drawCommands, initialXBackGround, initialYBackGround, rectWidth, rectHeight);
    }

    private void addTextDrawCommands(final ArrayList<DrawCmd> drawCommands, String[] inDocumentInfo, int fontSize,
            int initialXText, int initialYText, double rectWidth, Color textColor, String fontName) {
        setFont(drawCommands, fontSize, fontName);
        setFillStyle(drawCommands, textColor);
        fillText(drawCommands, inDocumentInfo, fontSize, initialXText, initialYText, rectWidth);
    }

    /**
     * Lines whose length is above the range will be splitted on spaces. If not
     * splittable on spaces, they will be cut directly on the limit
     * 
     * @param inDocumentInfo the lines to process
     * @return the processed lines
     */
    private String[] splitLongLines(String[] inDocumentInfo) {
        final List<String> processedLines = new ArrayList<String>();
        String lineToAdd;
        int lineNum = 0;
        int posSplit;

        for (lineNum = 0; lineNum < inDocumentInfo.length; lineNum++) {
            lineToAdd = inDocumentInfo[lineNum];

            if (isLengthInsideRange(lineToAdd)) {
                processedLines.add(lineToAdd);

            } else {
                // The counter starts at the line index and stops at the array length plus 20,
                // which bounds the number of chunks one line can produce; whatever is left at that
                // point is added as is.
                int splitCount = lineNum;
                // prevent endless loop
                while (!isLengthInsideRange(lineToAdd) && splitCount < inDocumentInfo.length + 20) {
                    // The split point is the last space within the first max-width-minus-one
                    // characters. With a limit of 10, "hello big world" finds the space at index
                    // 5, emits "hello" and keeps " big world".
                    posSplit = lineToAdd.substring(0, stub.getCorrectionDetailMaxCharWitdh() - 1).lastIndexOf(" ");
                    // Zero or no space means there is no usable break, so the line is cut hard at
                    // max width minus one.
                    if (posSplit <= 0) {
                        posSplit = stub.getCorrectionDetailMaxCharWitdh() - 1;
                    }
                    final String split = lineToAdd.substring(0, posSplit).trim();
                    processedLines.add(split);
                    // The remainder keeps its leading space here; it is only trimmed when added as
                    // a chunk or as the final piece.
                    lineToAdd = lineToAdd.substring(posSplit);

                    splitCount++;
                }
                processedLines.add(lineToAdd.trim());

            }
        }

        return processedLines.toArray(new String[processedLines.size()]);
    }

    private boolean isLengthInsideRange(String key) {
        return key.length() <= stub.getCorrectionDetailMaxCharWitdh();
    }

    private String[] replaceTabsBySpaces(String[] inDocumentInfo) {
        return Arrays.stream(inDocumentInfo).map(item -> item.replace("\t", " ")).toArray(String[]::new);
    }

    private void calculateMaxLineLength(String[] inDocumentInfo) {
        // getAsInt cannot fail here, because the early return in createDrawCommands ensures at
        // least one line, and splitting never reduces the count.
        lineMaxLength = Arrays.stream(inDocumentInfo).mapToInt(String::length).max().getAsInt();
    }

    private String[] applyLineAmountLimitation(String[] inDocumentInfo) {
        // Equivalent to the limit being at least the line count; only when there are more lines
        // than the limit are the extra lines dropped from the end.
        if (stub.getCorrectionDetailLinesHeight() > inDocumentInfo.length
                || stub.getCorrectionDetailLinesHeight() == inDocumentInfo.length) {
            return inDocumentInfo;
        }
        return Arrays.copyOfRange(inDocumentInfo, 0, stub.getCorrectionDetailLinesHeight());
    }

    private int calculateBoxInitialY() {
        int initialYBackGround;
        // Offsets are relative to the anchor. With posY 500, height 75 and max height 560, 500 + 7
        // + 75 = 582 exceeds the limit, so the box starts at -82 and its bottom ends 7 units above
        // the anchor.
        if (getPosY() + OLD_STYLE_POS_OFFSET + getHeight() <= stub.getMaxHeight()) {
            initialYBackGround = OLD_STYLE_POS_OFFSET;
        } else {
            initialYBackGround = -OLD_STYLE_POS_OFFSET - (int) getHeight();
        }
        return initialYBackGround;
    }

    private int calculateBoxInitialX() {
        int initialXBackGround;
        if (getPosX() + OLD_STYLE_POS_OFFSET + getWidth() <= stub.getMaxWidth()) {
            initialXBackGround = OLD_STYLE_POS_OFFSET;
        } else {
            // Flips the box to the left of the anchor so that its right edge lies 7 units before
            // the anchor.
            initialXBackGround = -OLD_STYLE_POS_OFFSET - (int) getWidth();
        }
        return initialXBackGround;
    }

    private void setFillStyle(final ArrayList<DrawCmd> drawCommands, final Color backgroundColor) {
        // Alpha is always 255, so both box and text are drawn fully opaque.
        drawCommands.add(DrawCmdFactory.setFillStyle(backgroundColor.getRed(), backgroundColor.getGreen(),
                backgroundColor.getBlue(), 255.0));
    }

    private void setFont(final ArrayList<DrawCmd> drawCommands, final int fontSize, final String fontName) {
        drawCommands.add(DrawCmdFactory.setFont(fontName, fontSize, false, false));
    }

    private void fillText(final ArrayList<DrawCmd> drawCommands, String[] inDocumentInfo, int fontSize, int initialXText,
            int initialYText, double rectWidth) {
        for (int lineNum = 0; lineNum < inDocumentInfo.length; lineNum++) {
            final String lineToAdd = inDocumentInfo[lineNum];
            fillSingleLine(drawCommands, fontSize, initialXText, initialYText, rectWidth, lineNum, lineToAdd);
        }
    }

    private void fillSingleLine(final ArrayList<DrawCmd> drawCommands, final int fontSize, final int initialXText,
            final int initialYText, final double rectWidth, final int lineNum, final String lineToAdd) {
        // Each line is moved down by one font size from the previous one, plus 1: at size 12 the
        // third line sits at initialYText + 25.
        drawCommands.add(DrawCmdFactory.fillText(lineToAdd, initialXText, initialYText + ((fontSize * lineNum) + 1),
                (rectWidth - initialYText)));
    }

    private boolean fillRect(final ArrayList<DrawCmd> drawCommands, int initialXBackGround, int initialYBackGround,
            double rectWidth, double rectHeight) {
        return drawCommands
                .add(DrawCmdFactory.fillRect(initialXBackGround, initialYBackGround, rectWidth, rectHeight));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the component id, which keeps it consistent with equals.
        result = prime * result + ((getComponentId() == null) ? 0 : getComponentId().hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so subclasses never equal a CorrectionMarkInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CorrectionMarkInfo other = (CorrectionMarkInfo) obj;
        if (!getComponentId().equals(other.getComponentId())) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "CorrectionMarkInfo [stub=" + stub + ", visible=" + isVisible() + "]";
    }

    @Override
    public String buildJavaScriptCanvasCall(final String contextId, final double zoomFactor) {
        // Shares the base builder's context and zoom handling but asks for the correction-details
        // variant of the call.
        JavaScriptCanvasCall.Builder builder = super.createJSCallBuilder(contextId, zoomFactor);

        return builder.build().getJavaScriptCallForCorrectionMarkDetails();
    }

}
