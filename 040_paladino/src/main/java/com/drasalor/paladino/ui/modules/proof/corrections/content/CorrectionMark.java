/*
 * Wraps one correction stub as a canvas component by answering geometry and hit-test queries and
 * building the canvas draw-command lists that render it. Old-style types (COMMON, GRAPHIC, TEXT,
 * BUYER) are fixed 14x14 icons centred on the stub position. Arrows keep their tail in the stub
 * position and their head in two fields, with the stub's signed width and height holding head
 * minus tail. Geometry setters write straight into the stub. The constructor builds the draw
 * commands, and changeGeometry rebuilds them after every successful change that is not a plain
 * move.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.lago.lfc.document.proof.TextSelection;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.lago.views.proof.correctiondocument.correctionmark.CorrectionTypeEnum;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.JavaScriptCanvasCall;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for a {@link CorrectionStubTO}, represented as a {@link IGraphicComponent} so that it can be drawn on the HTML5
 * Canvas.
 */
public class CorrectionMark extends AbstractGraphicComponent {

    /**
     * Angle in radians at which the ellipse number label sits on the outline; see drawNumberLabel
     * for where it lands.
     */
    private static final double NUM_LABEL_ANGLE = 2.7;
    /**
     * Half the side of an old-style icon: the stub stores the icon's centre, so subtracting this
     * gives its top-left corner, and doubling it gives the 14-pixel icon size.
     */
    private static final int OLD_STYLE_POS_OFFSET = 7;
    private static final double OLD_STYLE_MARK_SIZE = OLD_STYLE_POS_OFFSET * 2.0;

    /**
     * Backing transfer object; every position and size setter writes into it, so the mark has no
     * separate copy of its geometry.
     */
    private final CorrectionStubTO stub;
    private boolean selected = false;

    /**
     * Margin in pixels around a mark that still counts as a hit. It is also how far each end of an
     * arrow is pulled inwards for the selection marking.
     */
    private static final double HIT_TOLERANCE = 10.0;

    /**
     * Arrow head position, set only for ARROW stubs and kept in step with the stub by
     * changeArrowGeometry; for every other type it stays 0.
     */
    private int posXHead = 0;
    private int posYHead = 0;

    /**
     * Creates a new {@link CorrectionMark}.
     *
     * @param stub {@link CorrectionStubTO} on which this component is based. Needs to be non-null.
     */
    public CorrectionMark(final CorrectionStubTO stub) {
        // The component id comes from the stub's temporary correction id, and equals and hashCode
        // rely on it alone.
        super(new TempCorrId(stub.getTempCorrId()), IGraphicComponent.ComponentType.CORRECTION_MARK);
        this.stub = stub;

        // Per-type capability flags: document comments are fixed, free drawings and other shapes
        // can be moved, and highlight and strikeout marks follow text and can only be selected.
        // isMovable and isResizable later narrow these further.
        if (this.stub.getType() == CorrectionTypeEnum.DOCUMENT_COMMENT.value) {
            setSelectable(false);
            setMovable(false);
            setResizable(false);
            setDraggable(false);
        } else if (this.stub.getType() == CorrectionTypeEnum.FREE_DRAW.value) {
            setSelectable(true);
            setMovable(true);
            setResizable(false);
            setDraggable(false);
        } else if (this.stub.getType() == CorrectionTypeEnum.HIGHLIGHT.value
                || this.stub.getType() == CorrectionTypeEnum.STRIKEOUT.value) {
            setSelectable(true);
            setMovable(false);
            setResizable(false);
            setDraggable(false);
        } else {
            setSelectable(true);
            setMovable(true);
            setResizable(true);
            setDraggable(false);
        }

        // Head is tail plus the signed size, e.g. tail (100,50) with width -30 and height 20 gives
        // head (70,70). It must be set before createDrawCommands, which reads it for arrows.
        if (this.stub.getType() == CorrectionTypeEnum.ARROW.value) {
            posXHead = stub.getPosX() + this.stub.getWidth();
            posYHead = stub.getPosY() + this.stub.getHeight();
        }

        // Builds both the normal and the selected command lists once, so the component can be
        // drawn right after construction.
        createDrawCommands();
    }

    @Override
    public int getZorder() {
        return ContentLayer.CORRECTION_MARK.value;
    }

    @Override
    public int hashCode() {
        // Uses only the component id, which keeps it consistent with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + (getComponentId() == null ? 0 : getComponentId().hashCode());
        return result;
    }

    @SuppressWarnings("PMD.SimplifyBooleanReturns")
    @Override
    public boolean equals(final Object obj) {
        // Two marks are equal when their component ids are equal, whatever their stub contents.
        return this == obj || (obj instanceof CorrectionMark other && getComponentId().equals(other.getComponentId()));
    }

    @Override
    public boolean isMovable() {
        // A read-only stub blocks moving even when the capability flag allows it.
        return !stub.isReadOnly() && super.isMovable();
    }

    @Override
    public boolean isResizable() {
        // Ignores the resizable flag set in the constructor: only RECT, ELLIPSE and ARROW stubs
        // that are not read-only report true.
        return !stub.isReadOnly()
                && (stub.getType() == CorrectionTypeEnum.RECT.value
                        || stub.getType() == CorrectionTypeEnum.ELLIPSE.value
                        || stub.getType() == CorrectionTypeEnum.ARROW.value);
    }

    @Override
    public double getWidth() {
        // Old-style icons always report 14; other marks report the absolute stub width, because an
        // arrow pointing left stores a negative width.
        return isOldStyle() ? OLD_STYLE_MARK_SIZE : Math.abs(stub.getWidth());
    }

    @Override
    public double getHeight() {
        // Same rule as getWidth, applied to height.
        return isOldStyle() ? OLD_STYLE_MARK_SIZE : Math.abs(stub.getHeight());
    }

    @Override
    public double getPosX() {
        // Returns the left edge of the bounding box: for old-style icons the stored centre minus
        // 7, and for arrows with a negative width the head x, e.g. posX 100 and width -30 give 70.
        int x = stub.getPosX();
        if (isOldStyle()) {
            x -= OLD_STYLE_POS_OFFSET;
        } else if (CorrectionTypeEnum.getEnum(stub.getType()) == CorrectionTypeEnum.ARROW && stub.getWidth() < 0) {
            x = stub.getPosX() + stub.getWidth();
        }
        return x;
    }

    @Override
    public double getPosY() {
        // Top edge by the same rule as getPosX, using the signed height for arrows.
        int y = stub.getPosY();
        if (isOldStyle()) {
            y -= OLD_STYLE_POS_OFFSET;
        } else if (CorrectionTypeEnum.getEnum(stub.getType()) == CorrectionTypeEnum.ARROW && stub.getHeight() < 0) {
            y = stub.getPosY() + stub.getHeight();
        }
        return y;
    }

    @Override
    public void setWidth(final double width) {
        // Ignored for old-style icons, whose size is fixed. It throws for arrows, whose size is
        // derived from the tail and head. Other values are rounded half-to-even by Math.rint
        // before being stored.
        if (!isOldStyle()) {
            if (stub.getType() == CorrectionTypeEnum.ARROW.value) {
                throw new IllegalArgumentException("not allowed for CorrectionMark objects of type ARROW");
            }
            stub.setWidth((int) Math.rint(width));
        }
    }

    @Override
    public void setHeight(final double height) {
        // Same rules as setWidth, applied to height.
        if (!isOldStyle()) {
            if (stub.getType() == CorrectionTypeEnum.ARROW.value) {
                throw new IllegalArgumentException("not allowed for CorrectionMark objects of type ARROW");
            }
            stub.setHeight((int) Math.rint(height));
        }
    }

    @Override
    public void setPosX(final double posX) {
        // Inverse of getPosX for old-style icons: adds the offset back so the stub keeps the
        // centre, e.g. setPosX(93) stores 100. Other types store the rounded value directly.
        stub.setPosX((int) Math.rint(posX + (isOldStyle() ? OLD_STYLE_POS_OFFSET : 0)));
    }

    @Override
    public void setPosY(final double posY) {
        // Vertical counterpart of setPosX, adding the offset back for old-style icons.
        stub.setPosY((int) Math.rint(posY + (isOldStyle() ? OLD_STYLE_POS_OFFSET : 0)));
    }

    @Override
    public boolean isLineShapedComponent() {
        // Only arrows are treated as lines, which changes how the canvas handles their selection
        // and dragging.
        return stub.getType() == CorrectionTypeEnum.ARROW.value;
    }

    @Override
    public boolean containsPosition(final double absX, final double absY) {
        // Hit test at the mark's own position, with no page offset.
        return containsPosition(absX, absY, 0.0, 0.0);
    }

    /**
     * The offsets shift the mark before testing, so a caller can test in coordinates whose origin
     * differs from the stub's. Old-style icons test their 14x14 box, arrows test the line, and
     * every other type tests the stub box grown by HIT_TOLERANCE. Negative sizes are allowed
     * because isInsideExpandedBounds sorts the corners.
     */
    public boolean containsPosition(final double absX, final double absY, final double offsetX, final double offsetY) {

        if (isOldStyle()) {
            return isInsideExpandedBounds(
                    absX,
                    absY,
                    getPosX() + offsetX,
                    getPosY() + offsetY,
                    getPosX() + offsetX + getWidth(),
                    getPosY() + offsetY + getHeight(),
                    HIT_TOLERANCE);
        } else {
            if (stub.getType() == CorrectionTypeEnum.ARROW.value) {
                return containsArrowPosition(absX, absY, offsetX, offsetY);
            } else {
                final double x1 = stub.getPosX() + offsetX;
                final double y1 = stub.getPosY() + offsetY;
                final double x2 = x1 + stub.getWidth();
                final double y2 = y1 + stub.getHeight();
                return isInsideExpandedBounds(absX, absY, x1, y1, x2, y2, HIT_TOLERANCE);
            }
        }
    }

    /**
     * A point hits an arrow only if it is inside the grown box and also within 10 pixels of the
     * shaft. A steep or diagonal arrow therefore does not catch clicks in the empty corners of its
     * box. Non-arrows get an empty array and return false.
     */
    private boolean containsArrowPosition(final double absX, final double absY, final double offsetX, final double offsetY) {
        final double[] tailAndHead = getTailAndHeadPositions(false);
        if (tailAndHead.length < 4) {
            return false;
        }
        final double x1 = tailAndHead[0] + offsetX;
        final double y1 = tailAndHead[1] + offsetY;
        final double x2 = tailAndHead[2] + offsetX;
        final double y2 = tailAndHead[3] + offsetY;
        return isInsideExpandedBounds(absX, absY, x1, y1, x2, y2, HIT_TOLERANCE)
                && distanceToLineSegment(absX, absY, x1, y1, x2, y2) <= HIT_TOLERANCE;
    }

    /**
     * Orders the two corners with min and max, then grows the box by the tolerance on every side,
     * e.g. (20,10)-(0,0) with tolerance 10 accepts x in [-10,30] and y in [-10,20].
     */
    private static boolean isInsideExpandedBounds(final double absX, final double absY, final double x1, final double y1, final double x2, final double y2,
            final double tolerance) {
        final double left = Math.min(x1, x2) - tolerance;
        final double right = Math.max(x1, x2) + tolerance;
        final double top = Math.min(y1, y2) - tolerance;
        final double bottom = Math.max(y1, y2) + tolerance;
        return absX >= left && absX <= right && absY >= top && absY <= bottom;
    }

    /**
     * Projects the point onto the line, clamps the projection factor to [0,1] so the nearest point
     * stays on the segment, and returns the distance to it. For example, segment (0,0)-(10,0) and
     * point (15,3) give a raw factor 1.5, clamped to 1, so the distance is hypot(5,3), about 5.83.
     * A zero-length segment falls back to the distance from its single point.
     */
    private static double distanceToLineSegment(final double pointX, final double pointY, final double lineX1, final double lineY1, final double lineX2, final double lineY2) {
        final double deltaX = lineX2 - lineX1;
        final double deltaY = lineY2 - lineY1;
        final double lengthSquared = deltaX * deltaX + deltaY * deltaY;
        if (lengthSquared == 0.0) {
            return Math.hypot(pointX - lineX1, pointY - lineY1);
        }

        final double rawProjection = ((pointX - lineX1) * deltaX + (pointY - lineY1) * deltaY) / lengthSquared;
        final double projection = Math.clamp(rawProjection, 0.0, 1.0);
        final double projectionX = lineX1 + projection * deltaX;
        final double projectionY = lineY1 + projection * deltaY;
        return Math.hypot(pointX - projectionX, pointY - projectionY);
    }

    @Override
    public DnDDragCorner getStartingPointCorner() {
        // For arrows, the corner of the bounding box where the tail sits, worked out from the tail
        // and head; other types have no distinguished corner.
        if (stub.getType() == CorrectionTypeEnum.ARROW.value) {
            return CanvasUtil.getStartingPointCorner(stub.getPosX(), stub.getPosY(), posXHead, posYHead);
        } else {
            return DnDDragCorner.NONE;
        }
    }

    @Override
    public boolean changeGeometry(final DnDDragCorner dragCorner, final double deltaX, final double deltaY) {
        // A null corner changes nothing and reports failure.
        if (dragCorner == null) {
            return false;
        }

        boolean success = false;
        if (stub.getType() == CorrectionTypeEnum.ARROW.value) {
            // Arrow deltas are cast to int, which truncates toward zero, so a delta of 2.9 moves
            // the arrow by 2.
            success = changeArrowGeometry(dragCorner, (int) deltaX, (int) deltaY);
        } else {
            success = super.basicChangeGeometry(dragCorner, deltaX, deltaY);
        }

        // A plain move leaves the draw commands unchanged, because they are built relative to the
        // component's own origin; resizing changes the shape and needs a rebuild.
        if (success && dragCorner != DnDDragCorner.MOVE) {
            createDrawCommands();
        }
        return success;
    }

    private boolean changeArrowGeometry(final DnDDragCorner dragCorner, final int deltaX, final int deltaY) {
        // Moving shifts the tail and head by the same amount, so the signed width and height stay
        // the same.
        if (dragCorner == DnDDragCorner.MOVE) {
            stub.setPosX(stub.getPosX() + deltaX);
            stub.setPosY(stub.getPosY() + deltaY);
            posXHead = posXHead + deltaX;
            posYHead = posYHead + deltaY;
            return true;
        } else {
            // Only the tail corner or the one opposite it (the head) can be dragged, and any other
            // corner is rejected. After an end moves, the width and height are recomputed as head
            // minus tail. For example, tail (100,50), head (70,70) and a head drag of (+10,-5)
            // give head (80,65), width -20 and height 15.
            final DnDDragCorner tailCorner = getStartingPointCorner();
            if (dragCorner == tailCorner || dragCorner == tailCorner.oppositeCorner()) {
                if (dragCorner == tailCorner) {
                    stub.setPosX(stub.getPosX() + deltaX);
                    stub.setPosY(stub.getPosY() + deltaY);
                } else {
                    posXHead += deltaX;
                    posYHead += deltaY;
                }
                stub.setWidth(posXHead - stub.getPosX());
                stub.setHeight(posYHead - stub.getPosY());
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the backing stub itself, so changes made to it show up in this mark's geometry.
     */
    public CorrectionStubTO getStub() {
        return stub;
    }

    @Override
    public String toString() {
        return "CorrectionMark [stub=" + stub + ", selected=" + selected + ", visible=" + isVisible() + "]";
    }

    /**
     * These four types are drawn as fixed-size icons centred on the stub position instead of
     * shapes with a stored size.
     */
    private boolean isOldStyle() {
        final CorrectionTypeEnum corrType = CorrectionTypeEnum.getEnum(stub.getType());
        return (corrType == CorrectionTypeEnum.COMMON)
                || (corrType == CorrectionTypeEnum.GRAPHIC)
                || (corrType == CorrectionTypeEnum.TEXT)
                || (corrType == CorrectionTypeEnum.BUYER);
    }

    /**
     * Returns {tailX, tailY, headX, headY} for arrows and an empty array otherwise, so callers
     * check for at least four entries. With forMarking, each end moves HIT_TOLERANCE along the
     * line toward the other: (0,0)-(100,0) becomes (10,0)-(90,0). For a vertical line, the
     * division yields infinity, atan gives pi/2, and only y is pulled in.
     */
    private double[] getTailAndHeadPositions(final boolean forMarking) {
        if (CorrectionTypeEnum.getEnum(stub.getType()) != CorrectionTypeEnum.ARROW) {
            return new double[] {};
        }
        double x1 = stub.getPosX();
        double y1 = stub.getPosY();
        double x2 = posXHead;
        double y2 = posYHead;
        if (forMarking) {
            // pull both ends inwards along the line so the selection marking stays clear of the arrow ends
            final double angle = Math.atan((y2 - y1) / (x2 - x1));

            final double dX = Math.abs(HIT_TOLERANCE * Math.cos(angle));
            final double dY = Math.abs(HIT_TOLERANCE * Math.sin(angle));
            if (x1 <= x2) {
                x1 = x1 + dX;
                x2 = x2 - dX;
            } else {
                x1 = x1 - dX;
                x2 = x2 + dX;
            }
            if (y1 <= y2) {
                y1 = y1 + dY;
                y2 = y2 - dY;
            } else {
                y1 = y1 - dY;
                y2 = y2 + dY;
            }
        }
        return new double[] {x1, y1, x2, y2};
    }

    /**
     * Uses the arrow's own ends as the bounds, giving coordinates relative to the arrow's bounding
     * box.
     */
    private static double[] translateToComponentRelative(final double[] tailAndHead) {
        return translateToComponentRelative(tailAndHead, tailAndHead);
    }

    /**
     * Subtracts the smaller x and y of the bounds so the points are relative to the box's
     * top-left, the same origin getPosX and getPosY report. For example, tail (100,50) and head
     * (70,70) become (30,0) and (0,20). Missing or short input gives an empty array.
     */
    private static double[] translateToComponentRelative(final double[] tailAndHead, final double[] boundingTailAndHead) {
        if (tailAndHead == null || tailAndHead.length < 4 || boundingTailAndHead == null || boundingTailAndHead.length < 4) {
            return new double[] {};
        }
        double x1 = tailAndHead[0];
        double y1 = tailAndHead[1];
        double x2 = tailAndHead[2];
        double y2 = tailAndHead[3];

        final double minX = Math.min(boundingTailAndHead[0], boundingTailAndHead[2]);
        final double minY = Math.min(boundingTailAndHead[1], boundingTailAndHead[3]);

        x1 -= minX;
        x2 -= minX;

        y1 -= minY;
        y2 -= minY;

        return new double[] {x1, y1, x2, y2};
    }

    /**
     * Order matters: the normal commands are stored first as a copy, then the selection overlay is
     * appended to the same list. The selected list therefore draws the mark plus its overlay, and
     * the copy keeps those later additions out of the list passed to setDrawCommands.
     */
    private void createDrawCommands() {
        final ArrayList<DrawCmd> drawCommands = new ArrayList<>();
        addDrawCommands(drawCommands);
        setDrawCommands(new ArrayList<>(drawCommands));
        addDrawCommandsForSelected(drawCommands);
        setDrawCommandsForSelected(drawCommands);
    }

    /**
     * Sets up a 2-pixel stroke in the stub's colour, adds the shape for the type, and closes the
     * path. The number label goes last so it is drawn over the shape.
     */
    private void addDrawCommands(final List<DrawCmd> drawCommands) {
        drawCommands.add(DrawCmdFactory.beginPath());
        drawCommands.add(DrawCmdFactory.setLineWidth(2));

        final int[] color = DrawCmdFactory.parseColor(stub.getColor());
        drawCommands.add(DrawCmdFactory.setStrokeStyle(color[0], color[1], color[2], 1.0));
        addCorrectionTypeDrawCommands(drawCommands, color);
        drawCommands.add(DrawCmdFactory.closePath());
        drawCommands.addAll(drawNumberLabel());
    }

    /**
     * An unknown type code adds no shape, though the number label is still drawn.
     */
    private void addCorrectionTypeDrawCommands(final List<DrawCmd> drawCommands, final int[] color) {
        final CorrectionTypeEnum correctionType = CorrectionTypeEnum.getEnum(stub.getType());
        if (correctionType == null) {
            return;
        }
        switch (correctionType) {
            case COMMON:
                addCommonDrawCommands(drawCommands, color);
                break;
            case TEXT:
                addTextDrawCommands(drawCommands, color);
                break;
            case GRAPHIC:
                addGraphicDrawCommands(drawCommands, color);
                break;
            case BUYER:
                addBuyerDrawCommands(drawCommands, color);
                break;
            case RECT:
                addRectDrawCommands(drawCommands);
                break;
            case ELLIPSE:
                addEllipseDrawCommands(drawCommands);
                break;
            case ARROW:
                drawCommands.addAll(drawArrow());
                break;
            case FREE_DRAW:
                addFreeDrawCommands(drawCommands);
                break;
            case HIGHLIGHT:
                addHighlightDrawCommands(drawCommands, color);
                break;
            case STRIKEOUT:
                addStrikeoutDrawCommands(drawCommands);
                break;
            default:
                break;
        }
    }

    /**
     * Filled circle of radius 7 centred in the 14x14 icon box.
     */
    private static void addCommonDrawCommands(final List<DrawCmd> drawCommands, final int[] color) {
        addFillStyle(drawCommands, color, 1.0);
        drawCommands.add(DrawCmdFactory.moveTo(OLD_STYLE_POS_OFFSET, OLD_STYLE_POS_OFFSET));
        drawCommands.add(
                DrawCmdFactory.arc(OLD_STYLE_POS_OFFSET, OLD_STYLE_POS_OFFSET, OLD_STYLE_POS_OFFSET, 0, 2 * Math.PI, false));
        drawCommands.add(DrawCmdFactory.strokePath());
        drawCommands.add(DrawCmdFactory.fillPath());
    }

    /**
     * Filled triangle with its apex at the top centre and its base along the bottom of the icon
     * box.
     */
    private static void addTextDrawCommands(final List<DrawCmd> drawCommands, final int[] color) {
        addFillStyle(drawCommands, color, 1.0);
        drawCommands.add(DrawCmdFactory.moveTo(0, OLD_STYLE_MARK_SIZE));
        drawCommands.add(DrawCmdFactory.lineTo(OLD_STYLE_POS_OFFSET, 0));
        drawCommands.add(DrawCmdFactory.lineTo(OLD_STYLE_MARK_SIZE, OLD_STYLE_MARK_SIZE));
        drawCommands.add(DrawCmdFactory.lineTo(0, OLD_STYLE_MARK_SIZE));
        drawCommands.add(DrawCmdFactory.strokePath());
        drawCommands.add(DrawCmdFactory.fillPath());
    }

    /**
     * Filled square covering the whole icon box.
     */
    private static void addGraphicDrawCommands(final List<DrawCmd> drawCommands, final int[] color) {
        addFillStyle(drawCommands, color, 1.0);
        drawCommands.add(DrawCmdFactory.moveTo(0, 0));
        drawCommands.add(DrawCmdFactory.fillRect(0, 0, OLD_STYLE_MARK_SIZE, OLD_STYLE_MARK_SIZE));
    }

    /**
     * Filled diamond whose points touch the middle of each side of the icon box.
     */
    private static void addBuyerDrawCommands(final List<DrawCmd> drawCommands, final int[] color) {
        addFillStyle(drawCommands, color, 1.0);
        drawCommands.add(DrawCmdFactory.moveTo(0, OLD_STYLE_POS_OFFSET));
        drawCommands.add(DrawCmdFactory.lineTo(OLD_STYLE_POS_OFFSET, 0));
        drawCommands.add(DrawCmdFactory.lineTo(OLD_STYLE_MARK_SIZE, OLD_STYLE_POS_OFFSET));
        drawCommands.add(DrawCmdFactory.lineTo(OLD_STYLE_POS_OFFSET, OLD_STYLE_MARK_SIZE));
        drawCommands.add(DrawCmdFactory.lineTo(0, OLD_STYLE_POS_OFFSET));
        drawCommands.add(DrawCmdFactory.strokePath());
        drawCommands.add(DrawCmdFactory.fillPath());
    }

    /**
     * Outline of the stub box from the component origin, using the stored signed size.
     */
    private void addRectDrawCommands(final List<DrawCmd> drawCommands) {
        drawCommands.add(DrawCmdFactory.moveTo(0, 0));
        drawCommands.add(DrawCmdFactory.strokeRect(0, 0, stub.getWidth(), stub.getHeight()));
    }

    private void addEllipseDrawCommands(final List<DrawCmd> drawCommands) {
        // Ellipse inscribed in the stub box, drawn from the component origin.
        drawCommands.add(DrawCmdFactory.ellipse(0, 0, stub.getWidth(), stub.getHeight()));
        drawCommands.add(DrawCmdFactory.strokePath());
    }

    /**
     * Round caps and the JOIN line style smooth the joints between the short segments, which are
     * all stroked once at the end.
     */
    private void addFreeDrawCommands(final List<DrawCmd> drawCommands) {
        drawCommands.add(DrawCmdFactory.setLineJoin(DrawCmdFactory.LineJoinStyleEnum.JOIN));
        drawCommands.add(DrawCmdFactory.setLineCap(DrawCmdFactory.LineCapStyleEnum.ROUND));
        addFreeDrawLines(drawCommands);
        drawCommands.add(DrawCmdFactory.strokePath());
    }

    /**
     * Fewer than two points gives no line. Otherwise each consecutive pair of points becomes its
     * own moveTo and lineTo segment.
     */
    private void addFreeDrawLines(final List<DrawCmd> drawCommands) {
        if (stub.getFreeDrawPoints().size() <= 1) {
            return;
        }
        double lastX = stub.getFreeDrawPoints().get(0).x;
        double lastY = stub.getFreeDrawPoints().get(0).y;
        for (int i = 1; i < stub.getFreeDrawPoints().size(); ++i) {
            final double currentX = stub.getFreeDrawPoints().get(i).x;
            final double currentY = stub.getFreeDrawPoints().get(i).y;
            drawCommands.add(DrawCmdFactory.moveTo(lastX, lastY));
            drawCommands.add(DrawCmdFactory.lineTo(currentX, currentY));
            lastX = currentX;
            lastY = currentY;
        }
    }

    /**
     * One highlighted box per text selection, drawn in selection order.
     */
    private void addHighlightDrawCommands(final List<DrawCmd> drawCommands, final int[] color) {
        for (final TextSelection selection : stub.getTextSelection()) {
            addHighlightSelectionDrawCommands(drawCommands, color, selection);
        }
    }

    /**
     * The border is opaque and the fill is half transparent, inset by one pixel on each side so it
     * does not cover the border, e.g. a 40x12 selection at (5,5) is filled at (6,6) with size
     * 38x10.
     */
    private static void addHighlightSelectionDrawCommands(final List<DrawCmd> drawCommands, final int[] color, final TextSelection selection) {
        drawCommands.add(DrawCmdFactory.setStrokeStyle(color[0], color[1], color[2], 1.0));
        drawCommands.add(DrawCmdFactory.moveTo(selection.getX(), selection.getY()));
        drawCommands.add(DrawCmdFactory.strokeRect(selection.getX(), selection.getY(), selection.getWidth(), selection.getHeight()));
        addFillStyle(drawCommands, color, 0.5);
        drawCommands.add(DrawCmdFactory.fillRect(
                selection.getX() + 1.0,
                selection.getY() + 1.0,
                selection.getWidth() - 2.0,
                selection.getHeight() - 2.0));
    }

    /**
     * Adds one line per selection and strokes them all together at the end.
     */
    private void addStrikeoutDrawCommands(final List<DrawCmd> drawCommands) {
        for (final TextSelection selection : stub.getTextSelection()) {
            addStrikeoutSelectionDrawCommands(drawCommands, selection);
        }
        drawCommands.add(DrawCmdFactory.strokePath());
    }

    private static void addStrikeoutSelectionDrawCommands(final List<DrawCmd> drawCommands, final TextSelection selection) {
        // The line sits one pixel above the vertical middle, e.g. y 20 and height 10 give 24.
        final double strikeoutY = selection.getY() + selection.getHeight() / 2.0 - 1.0;
        drawCommands.add(DrawCmdFactory.moveTo(selection.getX(), strikeoutY));
        drawCommands.add(DrawCmdFactory.lineTo(selection.getX() + selection.getWidth(), strikeoutY));
    }

    private static void addFillStyle(final List<DrawCmd> drawCommands, final int[] color, final double alpha) {
        drawCommands.add(DrawCmdFactory.setFillStyle(color[0], color[1], color[2], alpha));
    }

    /**
     * Appends the selection overlay: a line marking for arrows, the 14x14 box for old-style icons,
     * and the stub box for other types. FREE_DRAW stubs stop early and get no overlay, because
     * isResizable is false for that type.
     */
    private void addDrawCommandsForSelected(final ArrayList<DrawCmd> drawCommands) {
        if (CorrectionTypeEnum.ARROW == CorrectionTypeEnum.getEnum(stub.getType())) {
            addArrowSelectionDrawCommands(drawCommands);
        } else if (isOldStyle()) {
            drawCommands.addAll(DrawCmdFactory.getRectComponentSelection(0, 0, OLD_STYLE_MARK_SIZE, OLD_STYLE_MARK_SIZE, false));
        } else {
            if (CorrectionTypeEnum.FREE_DRAW == CorrectionTypeEnum.getEnum(stub.getType()) && !isResizable()) {
                return;
            }
            drawCommands.addAll(DrawCmdFactory.getRectComponentSelection(0, 0, stub.getWidth(), stub.getHeight(), true));
        }
        // Stores the combined list here as well; createDrawCommands stores it again right after,
        // which also covers the early return.
        setDrawCommandsForSelected(drawCommands);
    }

    /**
     * The marking uses the pulled-in ends, but it is translated against the full arrow's bounds.
     * It therefore stays in line with the drawn arrow, which uses the same origin.
     */
    private void addArrowSelectionDrawCommands(final List<DrawCmd> drawCommands) {
        final double[] tailAndHead = getTailAndHeadPositions(true);
        final double[] arrowBounds = getTailAndHeadPositions(false);
        final double[] relTailAndHead = translateToComponentRelative(tailAndHead, arrowBounds);
        if (relTailAndHead.length < 4) {
            return;
        }
        drawCommands.addAll(
                DrawCmdFactory.getLineComponentSelection(relTailAndHead[0], relTailAndHead[1], relTailAndHead[2], relTailAndHead[3], true));
    }

    /**
     * Draws the shaft from tail to head, then two short strokes from the head that form the arrow
     * head, all relative to the arrow's bounding box. Non-arrows get an empty list.
     */
    private List<DrawCmd> drawArrow() {
        final List<DrawCmd> commands = new ArrayList<>();
        if (CorrectionTypeEnum.getEnum(stub.getType()) != CorrectionTypeEnum.ARROW) {
            return commands;
        }

        // Arrow-head length back along the shaft and its half-spread across it, in pixels.
        final int ARROW_HEAD_WIDTH = 12;
        final int ARROW_HEAD_HEIGHT = 4;

        final double[] tailAndHead = getTailAndHeadPositions(false);
        final double[] relTailAndHead = translateToComponentRelative(tailAndHead);
        if (relTailAndHead.length < 4) {
            return commands;
        }

        final double x1 = relTailAndHead[0];
        final double y1 = relTailAndHead[1];
        final double x2 = relTailAndHead[2];
        final double y2 = relTailAndHead[3];

        final int[] color = DrawCmdFactory.parseColor(stub.getColor());
        commands.add(DrawCmdFactory.beginPath());
        // The shaft is drawn 3 pixels wide, one more than the 2-pixel width addDrawCommands sets
        // for other shapes.
        commands.add(DrawCmdFactory.setLineWidth(3));
        commands.add(DrawCmdFactory.setStrokeStyle(color[0], color[1], color[2], 1.0));
        commands.add(DrawCmdFactory.setLineCap(DrawCmdFactory.LineCapStyleEnum.ROUND));
        commands.add(DrawCmdFactory.setLineJoin(DrawCmdFactory.LineJoinStyleEnum.JOIN));

        // draw the arrow shaft
        commands.add(DrawCmdFactory.moveTo(x1, y1));
        commands.add(DrawCmdFactory.lineTo(x2, y2));

        // Calculate the angle of the line
        final double angle = Math.atan((y2 - y1) / (x2 - x1));

        // add one line which represents one side of the arrow head
        double x = -ARROW_HEAD_WIDTH * Math.cos(angle) - (-ARROW_HEAD_HEIGHT) * Math.sin(angle) + x2;
        double y = -ARROW_HEAD_WIDTH * Math.sin(angle) + (-ARROW_HEAD_HEIGHT) * Math.cos(angle) + y2;
        if (x2 < x1) {
            x = x2 - (x - x2);
            y = y2 - (y - y2);
        }
        commands.add(DrawCmdFactory.moveTo(x2, y2));
        commands.add(DrawCmdFactory.lineTo(x, y));

        // add one line which represents the other side of the arrow head
        x = (int) (-ARROW_HEAD_WIDTH * Math.cos(angle) - ARROW_HEAD_HEIGHT * Math.sin(angle) + x2);
        y = (int) (-ARROW_HEAD_WIDTH * Math.sin(angle) + ARROW_HEAD_HEIGHT * Math.cos(angle) + y2);
        if (x2 < x1) {
            x = x2 - (x - x2);
            y = y2 - (y - y2);
        }
        commands.add(DrawCmdFactory.moveTo(x2, y2));
        commands.add(DrawCmdFactory.lineTo(x, y));
        commands.add(DrawCmdFactory.closePath());
        commands.add(DrawCmdFactory.strokePath());

        return commands;
    }

    /**
     * Draws a 12x7 white box with a thin black border holding the stub number. Its default place
     * is (2,2) inside the component, and its text baseline is 6 pixels below the box top.
     */
    private List<DrawCmd> drawNumberLabel() {

        final List<DrawCmd> commands = new ArrayList<>();
        final double labelWidth = 12, labelHeight = 7;
        double left = 2;
        double top = 2;
        if (stub.getType() == CorrectionTypeEnum.ARROW.value) {
            final DnDDragCorner tailCorner = getStartingPointCorner();
            // For arrows the label moves to the tail's corner, 2 pixels in from the edges. For
            // example, a 30x20 box with the tail at BOTTOM_RIGHT puts it at (16,11). TOP_LEFT and
            // any other corner keep (2,2).
            switch (tailCorner) {
                case TOP_RIGHT:
                    left = getWidth() - labelWidth - 2;
                    top = 2;
                    break;

                case BOTTOM_RIGHT:
                    left = getWidth() - labelWidth - 2;
                    top = getHeight() - labelHeight - 2;
                    break;

                case BOTTOM_LEFT:
                    left = 2;
                    top = getHeight() - labelHeight - 2;
                    break;
                default:
                    // Do Nothing
            }
        } else if (stub.getType() == CorrectionTypeEnum.ELLIPSE.value) {
            // Puts the label on the ellipse outline at NUM_LABEL_ANGLE, measured from the box's
            // top-left. For example, a 100x60 ellipse gives a left of about 4.8 and a top of about
            // 12.8.
            left = stub.getWidth() / 2.0 * (Math.cos(NUM_LABEL_ANGLE) + 1);
            top = stub.getHeight() / 2.0 * Math.sin(NUM_LABEL_ANGLE);
        }

        commands.add(DrawCmdFactory.beginPath());
        commands.add(DrawCmdFactory.setLineWidth(0.3));
        commands.add(DrawCmdFactory.setFillStyle(255, 255, 255, 1.0));
        commands.add(DrawCmdFactory.setStrokeStyle(0, 0, 0, 1.0));
        commands.add(DrawCmdFactory.moveTo(left, top));
        commands.add(DrawCmdFactory.fillRect(left, top, labelWidth, labelHeight));
        commands.add(DrawCmdFactory.strokeRect(left, top, labelWidth, labelHeight));
        commands.add(DrawCmdFactory.setFont("times", 7.0, false, false));
        commands.add(DrawCmdFactory.setFillStyle(0, 0, 0, 1.0));
        commands.add(DrawCmdFactory.fillText(Integer.toString(stub.getNumber()), left, top + 6, labelWidth));
        commands.add(DrawCmdFactory.closePath());

        return commands;
    }

    @Override
    public String buildJavaScriptCanvasCall(final String contextId, final double zoomFactor) {
        // Produces an empty string when the in-document info is missing or has fewer than nine
        // entries. Entries 0, 1, 2 and 8 supply title, assignment, description and status. From
        // each, only the trimmed text between its first and second colon is used. An entry with no
        // colon makes split return a single element, so index 1 throws
        // ArrayIndexOutOfBoundsException.
        final JavaScriptCanvasCall.Builder builder = super.createJSCallBuilder(contextId, zoomFactor);

        final CorrectionStubTO stubTo = this.getStub();
        final String[] inDocInfo = stubTo.getInDocumentInfo();

        if (inDocInfo == null || inDocInfo.length < 9) {
            return "";
        }

        builder.withTitle(inDocInfo[0].split(":")[1].trim())
        .withAssignment(inDocInfo[1].split(":")[1].trim())
        .withDescription(inDocInfo[2].split(":")[1].trim())
        .withStatus(inDocInfo[8].split(":")[1].trim())
        .withResizeable(Boolean.toString(isResizable()))
        .withMoveable(Boolean.toString(isMovable()))
        .withElementKey("" + stubTo.getElementKey());

        // The resize and move flags are passed as the strings "true" or "false", taken from the
        // overridden checks, which include the read-only state.
        return builder.build().getJavaScriptCallForCorrectionMark();
    }
}
