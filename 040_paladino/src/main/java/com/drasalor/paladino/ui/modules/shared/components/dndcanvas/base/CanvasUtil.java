/*
 * Geometry and snapping helpers for a drag-and-drop canvas. They find which drag handle a pointer
 * hits, compute resized rectangles, and clamp the pointer into component drag bounds. They also
 * snap pointer positions to grid lines, other components' edges and centres, or raster alignment
 * guides. A typical drag computes candidate lines first with the calculate*Lines methods and then
 * passes them to a snapMousePosition* method. That method returns an unzoomed canvas point shifted
 * by the chosen snap delta. Everything reads the shared DndCanvasState: mouse-down position
 * (unzoomed), zoom factor, drag corner, dragged and selected components, and snapConfig. Pointer
 * positions arrive zoomed while component geometry is unzoomed, so most methods convert between
 * the two.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Holds only static members; the private constructor below prevents instances.
 */
public final class CanvasUtil {

    /**
     * Half-size, in canvas units, of the square around an edge or line endpoint that counts as a
     * handle hit. For example, a rect with left 100 treats pointer x 92..108 as near its left
     * edge.
     */
    public static final int DRAG_HANDLE_SIZE = 10;
    /**
     * Maximum distance in canvas units for component guides, raster alignment and centre snapping.
     * The constant-grid resize and guide consolidation divide it by the zoom factor instead of
     * using it raw.
     */
    public static final int SNAP_DELTA = 5;
    /**
     * Epsilon added to the drag bounds on each side, so that floating-point rounding
     * does not prevent interaction at the exact boundary.
     */
    private static final double DRAG_BOUNDS_COMPARE_DELTA = 0.1D;
    /** Sentinel returned by distance helpers when no snap line is in range. */
    private static final double NO_LINE_SNAP_DELTA = -1;

    /**
     * Per-axis snap shift; null means that axis did not snap, which differs from a snap with zero
     * distance.
     */
    private record SnapDeltas(Double deltaX, Double deltaY) {
    }

    /**
     * Result of snapping a mouse position for a constant-grid resize.
     *
     * @param mousePos   the snapped mouse position (canvas coordinates)
     * @param guideLines guide lines through the target grid lines so the snap is visible
     */
    public record ResizeGridSnapResult(Point mousePos, List<Line> guideLines) {

        /**
         * A null list becomes empty and any other list is copied, so later changes by the caller
         * do not affect the result.
         */
        public ResizeGridSnapResult {
            guideLines = guideLines == null ? Collections.emptyList() : List.copyOf(guideLines);
        }
    }

    /**
     * A snapped coordinate together with the grid line found within 0.1 of it; the line is null
     * when no source line matches, and then no guide is drawn for that axis.
     */
    private record ResizeGridTarget(double coordinate, Line line) {
    }

    /**
     * Bundles everything a snap-line check needs: the unzoomed candidate rect, the widened drag
     * bounds, the component, the state, and whether component-guide rules with a fixed SNAP_DELTA
     * apply instead of grid-derived distances.
     */
    private record SnapLineContext(Rect rect, Rect dragBounds, DndComponent component, DndCanvasState state,
                                   boolean componentGuide) {
    }

    /**
     * Tells which part of the candidate rect matched a line; MIDDLE makes the drawn guide reach
     * only to the rect centre.
     */
    private enum SnapCheck {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        MIDDLE
    }

    private CanvasUtil() {
    }

    /**
     * Applies the pointer delta to the edges the corner addresses: left or top handles move the
     * origin and shrink the size, right or bottom handles only change the size. Example: TOP_LEFT
     * on (10,10,50,40) with delta (5,-5) gives left 15, width 45, top 5, height 45.
     */
    public static Rect calculateResizedRect(DnDDragCorner dragCorner, double posX, double posY, double width, double height, double deltaX, double deltaY) {
        var result = new Rect(posX, posY, width, height);
        switch (dragCorner) {
            case TOP -> {
                result.top = posY + deltaY;
                result.height = height - deltaY;
            }
            case BOTTOM -> result.height = height + deltaY;
            case LEFT -> {
                result.left = posX + deltaX;
                result.width = width - deltaX;
            }
            case RIGHT -> result.width = width + deltaX;
            case TOP_LEFT -> {
                result.top = posY + deltaY;
                result.height = height - deltaY;
                result.left = posX + deltaX;
                result.width = width - deltaX;
            }
            case TOP_RIGHT -> {
                result.top = posY + deltaY;
                result.height = height - deltaY;
                result.width = width + deltaX;
            }
            case BOTTOM_LEFT -> {
                result.height = height + deltaY;
                result.left = posX + deltaX;
                result.width = width - deltaX;
            }
            case BOTTOM_RIGHT -> {
                result.height = height + deltaY;
                result.width = width + deltaX;
            }
            // MOVE, NONE and any other non-resize corner yield null, so callers must check the
            // result before using it.
            default -> {
                return null;
            }
        }
        // prevent negative rect values
        if (result.height < 0) {
            result.top += result.height;
            result.height = Math.abs(result.height);
        }
        if (result.width < 0) {
            result.left += result.width;
            result.width = Math.abs(result.width);
        }
        return result;
    }

    /**
     * Calculates drag corner for component depending on mouse event values and defined drag handle size
     *
     * @param cmp gives components position, size and draw shape (rectangle, straight line)
     * @param absX, absY give mouse pointer position
     */
    public static DnDDragCorner getDragCorner(final DndComponent cmp, final double absX, final double absY) {
        // Without a component there is nothing to hit. Otherwise the order is: a shape-specific
        // hit test, then a resize handle downgraded to MOVE for non-resizable components, then
        // MOVE downgraded to NONE for non-movable ones.
        if (cmp == null) {
            return DnDDragCorner.NONE;
        }
        DnDDragCorner dragCorner;
        // Line-shaped components only have handles at their two endpoints, not on the four edges
        // of their bounding box.
        if (cmp.isLineShaped()) {
            dragCorner = getLineComponentDragCorner(cmp.getPosX(), cmp.getPosY(), cmp.getWidth(), cmp.getHeight(), cmp.getStartingPointCorner(), absX, absY);
        } else {
            dragCorner = getRectComponentDragCorner(cmp.getPosX(), cmp.getPosY(), cmp.getWidth(), cmp.getHeight(), absX, absY);
        }
        // a component that cannot be resized is moved instead
        if (dragCorner.isResizeOption() && !cmp.isResizable()) {
            dragCorner = DnDDragCorner.MOVE;
        }
        // Runs after the resize downgrade, so a component that is neither resizable nor movable
        // ends at NONE even when a handle was hit.
        if (dragCorner == DnDDragCorner.MOVE && !cmp.isMovable()) {
            dragCorner = DnDDragCorner.NONE;
        }

        return dragCorner != null ? dragCorner : DnDDragCorner.NONE;
    }

    /**
     * Detects line starting point corner (top_left, top_right, bottom_left, bottom_right) depending on
     * component x, y coordinates
     *
     * @return detected corner
     */
    public static DnDDragCorner getStartingPointCorner(double startX, double startY, double endX, double endY) {
        // starts on the left
        if (startX <= endX) {
            // Ties count as left and top, so a vertical line from (5,0) to (5,10) is TOP_LEFT and
            // one from (5,10) to (5,0) is BOTTOM_LEFT.
            if (startY <= endY) {
                return DnDDragCorner.TOP_LEFT;
            } else {
                return DnDDragCorner.BOTTOM_LEFT;
            }
        } // starts on the right
        else {
            if (startY <= endY) {
                return DnDDragCorner.TOP_RIGHT;
            } else {
                return DnDDragCorner.BOTTOM_RIGHT;
            }
        }
    }

    /**
     * Rejects pointers beyond the handle margin outside the rect first, so the near-edge flags
     * below are only evaluated inside that widened band.
     */
    private static DnDDragCorner getRectComponentDragCorner(final double left, final double top, final double width, final double height, final double x, final double y) {
        if (!isWithinRectWithTolerance(left, top, width, height, x, y, DRAG_HANDLE_SIZE)) {
            return DnDDragCorner.NONE;
        }

        // Each flag tests only one axis against one edge line; the earlier band check keeps them
        // from firing far along the edge's extension.
        boolean nearLeft = Math.abs(x - left) <= DRAG_HANDLE_SIZE;
        boolean nearRight = Math.abs(x - (left + width)) <= DRAG_HANDLE_SIZE;
        boolean nearTop = Math.abs(y - top) <= DRAG_HANDLE_SIZE;
        boolean nearBottom = Math.abs(y - (top + height)) <= DRAG_HANDLE_SIZE;

        // Corners are tested before single edges so the overlap of two edge bands resolves to the
        // corner. On rects narrower than twice the handle size both left and right can be near;
        // the earlier test then wins. For example, a width-15 rect hit 8 units right of its left
        // edge resolves to the left side.
        if (nearLeft && nearTop) {
            return DnDDragCorner.TOP_LEFT;
        }
        if (nearRight && nearTop) {
            return DnDDragCorner.TOP_RIGHT;
        }
        if (nearLeft && nearBottom) {
            return DnDDragCorner.BOTTOM_LEFT;
        }
        if (nearRight && nearBottom) {
            return DnDDragCorner.BOTTOM_RIGHT;
        }
        if (nearLeft) {
            return DnDDragCorner.LEFT;
        }
        if (nearRight) {
            return DnDDragCorner.RIGHT;
        }
        if (nearTop) {
            return DnDDragCorner.TOP;
        }
        if (nearBottom) {
            return DnDDragCorner.BOTTOM;
        }

        // Inside the band but away from every edge the pointer grabs the body.
        return DnDDragCorner.MOVE;
    }

    /**
     * Inclusive containment test on all four edges, without any tolerance.
     */
    private static boolean isWithinRect(final double left, final double top, final double width, final double height, final double x, final double y) {
        return x >= left
                && x <= left + width
                && y >= top
                && y <= top + height;
    }

    /**
     * Same inclusive test with every side pushed outward by the tolerance, so a rect 100 wide with
     * tolerance 10 accepts x from left-10 to left+110.
     */
    private static boolean isWithinRectWithTolerance(final double left, final double top, final double width, final double height, final double x, final double y,
                                                     final double tolerance) {
        return x >= left - tolerance
                && x <= left + width + tolerance
                && y >= top - tolerance
                && y <= top + height + tolerance;
    }

    /**
     * The component's position and size describe the bounding box of the line; the starting-point
     * corner says which box corner is the line start, and the end is the diagonally opposite
     * corner.
     */
    private static DnDDragCorner getLineComponentDragCorner(double posX, double posY, double width, double height, DnDDragCorner startingPointCorner, double x, double y) {
        DnDDragCorner corner = DnDDragCorner.NONE;
        if (startingPointCorner == null) {
            return corner;
        }

        double startX;
        double startY;
        double endX;
        double endY;

        // Maps the starting corner to concrete endpoints; for example BOTTOM_LEFT on box
        // (0,0,100,50) gives start (0,50) and end (100,0).
        switch (startingPointCorner) {
            case TOP_LEFT:
                startX = posX;
                startY = posY;
                endX = posX + width;
                endY = posY + height;
                break;
            case TOP_RIGHT:
                startX = posX + width;
                startY = posY;
                endX = posX;
                endY = posY + height;
                break;
            case BOTTOM_LEFT:
                startX = posX;
                startY = posY + height;
                endX = posX + width;
                endY = posY;
                break;
            case BOTTOM_RIGHT:
                startX = posX + width;
                startY = posY + height;
                endX = posX;
                endY = posY;
                break;
            default:
                return DnDDragCorner.NONE;
        }

        // use startingPointCorner for first corner, else for second use opposite
        if ((x >= startX - DRAG_HANDLE_SIZE && x <= startX + DRAG_HANDLE_SIZE) && (y >= startY - DRAG_HANDLE_SIZE && y <= startY + DRAG_HANDLE_SIZE)) {
            // The start square is checked first, so on a line short enough for both squares to
            // overlap the start handle wins.
            corner = startingPointCorner;
        } else if ((x >= endX - DRAG_HANDLE_SIZE && x <= endX + DRAG_HANDLE_SIZE) && (y >= endY - DRAG_HANDLE_SIZE && y <= endY + DRAG_HANDLE_SIZE)) {
            // The end handle is reported as the corner opposite the starting corner, so resize
            // logic treats it as that box corner.
            corner = startingPointCorner.oppositeCorner();
        } else if (x >= posX && x <= posX + width && y >= posY && y <= posY + height) {
            corner = DnDDragCorner.MOVE;
        }

        return corner;
    }

    /**
     * The mouse-down position is stored unzoomed, so it is scaled before subtracting and the
     * result stays in zoomed units. Example: zoom 2, mouse down (50,30), pointer (120,70) gives
     * (20,10), which is 10 by 5 canvas units.
     */
    public static Point getMouseDelta(Point zoomedMousePos, DndCanvasState state) {
        double zoomedMouseDownPosX = state.mouseDownPosX * state.getZoomFactor();
        double zoomedMouseDownPosY = state.mouseDownPosY * state.getZoomFactor();
        return new Point(zoomedMousePos.x - zoomedMouseDownPosX, zoomedMousePos.y - zoomedMouseDownPosY);
    }

    public static Point putMousePosIntoDragBoundsOnResize(Point zoomedMousePos, DndCanvasState state) {
        // Resize interaction is allowed only if one component is selected
        if (state.getDraggedComponents().size() != 1) {
            // With zero or several dragged components the pointer is returned as an unclamped
            // copy.
            return new Point(zoomedMousePos.x, zoomedMousePos.y);
        }
        // Uses the drag bounds widened by DRAG_BOUNDS_COMPARE_DELTA so a pointer exactly on the
        // limit is not pulled inward by rounding.
        Rect bounds = getComponentDragBoundsToCompare(state.getDraggedComponents().get(0));

        Point pos = new Point(zoomedMousePos.x, zoomedMousePos.y);

        // Max then min on each axis clamps into the zoomed bounds; if the bounds were inverted the
        // upper limit would win.
        pos.x = Math.max(zoomedMousePos.x, bounds.left * state.getZoomFactor());
        pos.x = Math.min(pos.x, (bounds.left + bounds.width) * state.getZoomFactor());

        pos.y = Math.max(zoomedMousePos.y, bounds.top * state.getZoomFactor());
        pos.y = Math.min(pos.y, (bounds.top + bounds.height) * state.getZoomFactor());

        return pos;
    }

    public static Point putMousePosIntoDragBoundsOnMove(final Point zoomedMousePos, final DndCanvasState state) {
        // The result stays in zoomed coordinates, like the input.
        final var z = state.getZoomFactor();
        // Each dragged component is allowed to move only inside its drag bounds, preserving its grab offset from
        // the cursor. The group is therefore constrained by the most restrictive component, so no component can
        // leave its bounds.
        var groupMinX = Double.NEGATIVE_INFINITY;
        var groupMaxX = Double.POSITIVE_INFINITY;
        var groupMinY = Double.NEGATIVE_INFINITY;
        var groupMaxY = Double.POSITIVE_INFINITY;
        for (final var component : state.getDraggedComponents()) {
            // Grab offset in zoomed units between the mouse-down point and the component origin;
            // keeping it constant lets the cursor limits be derived from the component limits.
            final var offset = new Point(
                    (state.mouseDownPosX - component.getPosX()) * z,
                    (state.mouseDownPosY - component.getPosY()) * z);
            final var bounds = getComponentDragBoundsToCompare(component);
            // Cursor range that keeps this component inside its bounds. Example at zoom 1: mouse
            // down x 120, posX 100 (offset 20), width 50, widened bounds -0.1..500.1 give minX
            // 19.9 and maxX 470.1.
            final var minX = bounds.left * z + offset.x;
            final var maxX = (bounds.left + bounds.width - component.getWidth()) * z + offset.x;
            final var minY = bounds.top * z + offset.y;
            final var maxY = (bounds.top + bounds.height - component.getHeight()) * z + offset.y;
            // Intersects the ranges of all dragged components. With none dragged the limits stay
            // infinite and clamping leaves the pointer unchanged.
            groupMinX = Math.max(groupMinX, minX);
            groupMaxX = Math.min(groupMaxX, maxX);
            groupMinY = Math.max(groupMinY, minY);
            groupMaxY = Math.min(groupMaxY, maxY);
        }
        var x = zoomedMousePos.x;
        var y = zoomedMousePos.y;
        // If two opposite constraints cross, clamping cannot satisfy both and would
        // flip the position. In that case keep the unclamped cursor position.
        if (groupMinX <= groupMaxX) {
            x = Math.clamp(x, groupMinX, groupMaxX);
        }
        if (groupMinY <= groupMaxY) {
            y = Math.clamp(y, groupMinY, groupMaxY);
        }
        // A new point is returned; the caller's point is not modified.
        return new Point(x, y);
    }

    /**
     * Grid and edge snapping that uses the grid-derived snap distances, not the fixed
     * component-guide distance.
     */
    public static Point snapMousePositionForMovedComponent(Point zoomedMousePos, List<Line> snapLines, DndCanvasState state) {
        return snapMousePositionForMovedComponent(zoomedMousePos, snapLines, state, false);
    }

    /**
     * Alignment-guide variant. Raster layout snaps the bounding box of the whole selection; other
     * layouts reuse the per-component path in guide mode with the fixed SNAP_DELTA.
     */
    public static Point snapMousePositionForMovedComponentToAlignmentGuides(final Point zoomedMousePos,
                                                                            final List<Line> snapLines,
                                                                            final DndCanvasState state) {
        if (state.getLayoutMode() == LayoutMode.RASTER) {
            // Union of the dragged or selected components, falling back to the first dragged or
            // selected component.
            final Rect original = rasterSelectionBounds(state, getSnapReferenceComponent(state));
            if (original == null) {
                // With nothing to align, the pointer is only unzoomed.
                return new Point(zoomedMousePos.x / state.getZoomFactor(), zoomedMousePos.y / state.getZoomFactor());
            }
            final Point movement = getMouseDelta(zoomedMousePos, state);
            // Where the selection would land if it followed the pointer exactly, in canvas units.
            final Rect desired = new Rect(original.left + movement.x / state.getZoomFactor(),
                    original.top + movement.y / state.getZoomFactor(), original.width, original.height);
            final Rect snapped = snapRasterBoundsToAlignmentGuides(desired, DnDDragCorner.MOVE, snapLines);
            // The shift the snap applied to the selection origin is applied to the unzoomed
            // pointer as well. Example: desired left 97 snapped to a guide at 100 moves the
            // pointer x by +3.
            return new Point(
                    zoomedMousePos.x / state.getZoomFactor() + snapped.left - desired.left,
                    zoomedMousePos.y / state.getZoomFactor() + snapped.top - desired.top);
        }
        return snapMousePositionForMovedComponent(zoomedMousePos, snapLines, state, true);
    }

    /**
     * Snapped overlay bounds plus the guides that caused the snap. The guide list is copied, and
     * List.copyOf rejects a null list.
     */
    public record RasterAlignmentSnapResult(Rect bounds, List<Line> guideLines) {

        public RasterAlignmentSnapResult {
            guideLines = List.copyOf(guideLines);
        }
    }

    public static RasterAlignmentSnapResult snapRasterBoundsToAlignmentGuides(
            final Rect overlayBounds,
            final List<Rect> anchorBounds,
            final Rect pageBounds,
            final DnDDragCorner corner) {
        // Guides are computed first and then the overlay is snapped against exactly those guides,
        // so the drawn guides and the applied snap always agree.
        final List<Line> guides = calculateRasterAlignmentGuideLines(overlayBounds, pageBounds, anchorBounds, corner);
        return new RasterAlignmentSnapResult(
                snapRasterBoundsToAlignmentGuides(overlayBounds, corner, guides),
                guides);
    }

    public static List<Line> calculateRasterAlignmentGuideLines(
            final Rect overlayBounds,
            final Rect pageBounds,
            final List<Rect> anchorBounds,
            final DnDDragCorner corner) {
        // A degenerate overlay or missing anchors yields no guides.
        if (overlayBounds == null || overlayBounds.getWidth() <= 0 || overlayBounds.getHeight() <= 0
                || anchorBounds == null || anchorBounds.isEmpty()) {
            return Collections.emptyList();
        }
        // Without page bounds the guides span the union of the overlay and every non-null anchor.
        Rect bounds = pageBounds;
        if (bounds == null) {
            bounds = new Rect(overlayBounds.left, overlayBounds.top, overlayBounds.width, overlayBounds.height);
            for (final Rect anchor : anchorBounds) {
                if (anchor != null) {
                    bounds = unionBounds(bounds, anchor);
                }
            }
        }
        // The vertical list holds x coordinates for vertical guides and the horizontal list holds
        // y coordinates for horizontal guides.
        final List<Double> vertical = new ArrayList<>();
        final List<Double> horizontal = new ArrayList<>();
        for (final Rect anchor : anchorBounds) {
            if (anchor != null) {
                // Each anchor contributes its start, centre and end on each axis, but only those
                // inside the page extent.
                addRasterAnchorCoordinates(vertical, anchor.getLeft(), anchor.getWidth(), bounds.getLeft(), bounds.getRight());
                addRasterAnchorCoordinates(horizontal, anchor.getTop(), anchor.getHeight(), bounds.getTop(), bounds.getBottom());
            }
        }

        // Null when no anchor coordinate lies within SNAP_DELTA of a relevant overlay edge or
        // centre on that axis.
        final Double x = nearestRasterAlignmentCoordinate(overlayBounds, corner, vertical, true);
        final Double y = nearestRasterAlignmentCoordinate(overlayBounds, corner, horizontal, false);
        // At most one guide per axis, so the list holds zero, one or two lines.
        final List<Line> lines = new ArrayList<>(2);
        if (x != null) {
            // The vertical guide spans the full height of the page extent.
            lines.add(new Line(new Point(x, bounds.getTop()), new Point(x, bounds.getBottom())));
        }
        if (y != null) {
            lines.add(new Line(new Point(bounds.getLeft(), y), new Point(bounds.getRight(), y)));
        }

        return lines;
    }

    public static Rect snapRasterBoundsToAlignmentGuides(
            final Rect overlayBounds,
            final DnDDragCorner corner,
            final List<Line> guides) {
        // Nothing to snap: the same rect instance is returned unchanged.
        if (overlayBounds == null || overlayBounds.getWidth() <= 0 || overlayBounds.getHeight() <= 0
                || guides == null || guides.isEmpty()) {
            return overlayBounds;
        }

        // Vertical guides contribute their x position and horizontal guides their y position;
        // lines of other orientation are ignored.
        final List<Double> vertical = guides.stream()
                .filter(Line::isVertical)
                .map(line -> line.begin.x)
                .toList();
        final List<Double> horizontal = guides.stream()
                .filter(Line::isHorizontal)
                .map(line -> line.begin.y)
                .toList();
        // Deltas are signed target minus overlay anchor. Example: overlay left 97 width 50 has
        // anchors 97, 147 and 122; a guide at 100 gives dx +3, moving left to 100.
        final Double x = nearestRasterAlignmentDelta(overlayBounds, corner, vertical, true);
        final Double y = nearestRasterAlignmentDelta(overlayBounds, corner, horizontal, false);
        // An axis without a guide in range stays put.
        final double dx = x == null ? 0 : x;
        final double dy = y == null ? 0 : y;
        // During a resize only the dragged edge moves, so the size changes; a move shifts the
        // whole rect and keeps its size.
        if (corner != null && corner.isResizeOption()) {
            return snapRasterResizeBounds(overlayBounds, corner, dx, dy);
        }
        return new Rect(overlayBounds.left + dx, overlayBounds.top + dy, overlayBounds.width, overlayBounds.height);
    }

    private static Rect snapRasterResizeBounds(final Rect bounds, final DnDDragCorner corner,
                                               final double deltaX, final double deltaY) {
        // Rebuilds the rect from its four edges after moving only the active ones. Example:
        // BOTTOM_RIGHT with dx 3 keeps left and grows width by 3, while LEFT with dx 3 moves left
        // and shrinks width by 3.
        final double left = bounds.getLeft() + (resizesLeft(corner) ? deltaX : 0.0);
        // The right edge moves only for horizontal handles that are not on the left side.
        final double right = bounds.getRight() + (resizesHorizontally(corner) && !resizesLeft(corner) ? deltaX : 0.0);
        final double top = bounds.getTop() + (resizesTop(corner) ? deltaY : 0.0);
        final double bottom = bounds.getBottom() + (resizesVertically(corner) && !resizesTop(corner) ? deltaY : 0.0);
        return new Rect(left, top, right - left, bottom - top);
    }

    private static void addRasterAnchorCoordinates(final List<Double> coordinates, final double start,
                                                   final double size, final double minimum, final double maximum) {
        // Adds start, centre and end, for example 10, 20 and 30 for start 10 and size 20. Values
        // outside the inclusive range or already present are skipped.
        for (final double coordinate : new double[]{start, start + size / 2.0, start + size}) {
            if (coordinate >= minimum && coordinate <= maximum && !coordinates.contains(coordinate)) {
                coordinates.add(coordinate);
            }
        }
    }

    /**
     * Closest anchor coordinate to any relevant overlay anchor within SNAP_DELTA. Coordinates are
     * scanned in ascending order and only a strictly smaller distance replaces the best, so on a
     * tie the lower coordinate wins: anchor 97 against 94 and 100 picks 94.
     */
    private static Double nearestRasterAlignmentCoordinate(
            final Rect bounds,
            final DnDDragCorner corner,
            final List<Double> coordinates,
            final boolean vertical) {
        Double target = null;
        double distance = Double.POSITIVE_INFINITY;
        for (final double coordinate : coordinates.stream().sorted().toList()) {
            // Which overlay anchors count depends on the corner; an inactive resize axis supplies
            // none, so that axis never snaps.
            for (final double anchor : rasterOverlayAnchors(bounds, corner, vertical)) {
                final double candidateDistance = Math.abs(coordinate - anchor);
                if (candidateDistance <= SNAP_DELTA && candidateDistance < distance) {
                    distance = candidateDistance;
                    target = coordinate;
                }
            }
        }
        return target;
    }

    private static Double nearestRasterAlignmentDelta(
            final Rect bounds,
            final DnDDragCorner corner,
            final List<Double> coordinates,
            final boolean vertical) {
        // Finds the target first, then measures it again from the nearest overlay anchor to get a
        // signed shift.
        final Double target = nearestRasterAlignmentCoordinate(bounds, corner, coordinates, vertical);
        Double delta = null;
        if (target != null) {
            for (final double anchor : rasterOverlayAnchors(bounds, corner, vertical)) {
                final double candidate = target - anchor;
                // Among the overlay anchors, keeps the shift with the smallest magnitude still
                // within SNAP_DELTA; equal magnitudes keep the first.
                if (Math.abs(candidate) <= SNAP_DELTA && (delta == null || Math.abs(candidate) < Math.abs(delta))) {
                    delta = candidate;
                }
            }
        }
        return delta;
    }

    /**
     * For moves and null corners all three of start, end and centre can align; for resizes only
     * the dragged edge, or nothing on an axis the handle does not resize.
     */
    private static double[] rasterOverlayAnchors(final Rect bounds, final DnDDragCorner corner, final boolean vertical) {
        final double start = vertical ? bounds.getLeft() : bounds.getTop();
        final double size = vertical ? bounds.getWidth() : bounds.getHeight();
        if (corner != null && corner.isResizeOption()) {
            final boolean activeAxis = vertical ? resizesHorizontally(corner) : resizesVertically(corner);
            if (!activeAxis) {
                return new double[0];
            }
            final boolean resizeStart = vertical ? resizesLeft(corner) : resizesTop(corner);
            // Picks the edge the handle drags: left or top for start-side handles, otherwise right
            // or bottom.
            final double activeEdge = resizeStart ? start : start + size;
            return new double[]{activeEdge};
        }
        return new double[]{start, start + size, start + size / 2.0};
    }

    /**
     * Smallest rect covering both inputs.
     */
    private static Rect unionBounds(final Rect first, final Rect second) {
        final double left = Math.min(first.getLeft(), second.getLeft());
        final double top = Math.min(first.getTop(), second.getTop());
        return new Rect(left, top,
                Math.max(first.getRight(), second.getRight()) - left,
                Math.max(first.getBottom(), second.getBottom()) - top);
    }

    /**
     * Union of the dragged components, else the selected ones; the fallback is used only when both
     * lists are empty. Null entries are skipped, and null is returned when nothing remains.
     */
    private static Rect rasterSelectionBounds(final DndCanvasState state, final DndComponent fallback) {
        Rect bounds = null;
        final List<DndComponent> components = getSnapMovedComponents(state);
        for (final DndComponent component : components.isEmpty() && fallback != null ? List.of(fallback) : components) {
            if (component == null) {
                continue;
            }
            final Rect componentBounds = new Rect(component.getPosX(), component.getPosY(), component.getWidth(), component.getHeight());
            bounds = bounds == null ? componentBounds : unionBounds(bounds, componentBounds);
        }
        return bounds;
    }

    /**
     * Carries the change seen on the single previewed component over to the whole selection's
     * bounding box.
     */
    private static Rect rasterSelectionPreviewBounds(final Rect componentPreview, final DndComponent component,
                                                     final DndCanvasState state, final boolean resize) {
        final Rect original = rasterSelectionBounds(state, component);
        if (original == null || component == null || componentPreview == null) {
            return componentPreview;
        }
        // A resize with a non-resize corner cannot be transferred, so the preview is returned as
        // it is.
        if (resize && (state.dragCorner == null || !state.dragCorner.isResizeOption())) {
            return componentPreview;
        }
        // The shift is measured on the edge the handle moves. Example: component x 100 width 50
        // with a BOTTOM_RIGHT preview whose right edge is 160 gives dx 10, and the union is then
        // resized by 10.
        final double dx = resize && !resizesLeft(state.dragCorner)
                ? componentPreview.getRight() - component.getPosX() - component.getWidth()
                : componentPreview.getLeft() - component.getPosX();
        final double dy = resize && !resizesTop(state.dragCorner)
                ? componentPreview.getBottom() - component.getPosY() - component.getHeight()
                : componentPreview.getTop() - component.getPosY();
        // calculateResizedRect cannot return null here because non-resize corners were rejected
        // above.
        return resize
                ? calculateResizedRect(state.dragCorner, original.left, original.top, original.width, original.height, dx, dy)
                : new Rect(original.left + dx, original.top + dy, original.width, original.height);
    }

    private static List<Line> calculateRasterSelectionGuideLines(final Rect componentPreview,
                                                                 final DndComponent component,
                                                                 final DndCanvasState state,
                                                                 final boolean resize) {
        // Guides are computed only when snapping to other components or showing snap lines is
        // enabled.
        if (!shouldShowComponentGuideLines(state)) {
            return Collections.emptyList();
        }
        // Guides are matched against the whole selection box, not just the component under the
        // pointer.
        final Rect overlay = rasterSelectionPreviewBounds(componentPreview, component, state, resize);
        final Rect page = rasterAlignmentGuidePageBounds(overlay, component, state, resize);
        final Rect document = getRasterGuideDocumentBounds(state);
        final List<DndComponent> selectedComponents = getSnapMovedComponents(state);
        // Anchors are the other components that are not overlapable and not part of the selection.
        // With document bounds set, a component counts only if its centre lies inside them.
        // Identity is decided by sameRasterComponent.
        final List<Rect> anchors = state.getComponents().stream()
                .filter(Objects::nonNull)
                .filter(candidate -> !candidate.isOverlapable() && !sameRasterComponent(candidate, component))
                .filter(candidate -> selectedComponents.stream().noneMatch(selected -> sameRasterComponent(candidate, selected)))
                .filter(candidate -> document == null || containsComponentCenter(document, candidate))
                .map(candidate -> new Rect(candidate.getPosX(), candidate.getPosY(), candidate.getWidth(), candidate.getHeight()))
                .toList();
        // Moves pass MOVE so every overlay anchor can align; resizes pass the actual corner so
        // only the dragged edge can.
        return calculateRasterAlignmentGuideLines(overlay, page, anchors, resize ? state.dragCorner : DnDDragCorner.MOVE);
    }

    /**
     * Page extent for the raster guides under the current pointer. Returns null outside raster
     * layout, without snap configuration, or with nothing selected.
     */
    public static Rect rasterAlignmentGuidePageBounds(final Point zoomedMousePosition, final DndCanvasState state) {
        if (state == null || state.getLayoutMode() != LayoutMode.RASTER || state.snapConfig == null) {
            return null;
        }
        final DndComponent component = getSnapReferenceComponent(state);
        final Rect original = rasterSelectionBounds(state, component);
        if (component == null || original == null) {
            return null;
        }
        // A resize is recognised from the state's corner, independent of how the caller is
        // dragging.
        final boolean resize = state.dragCorner != null && state.dragCorner.isResizeOption();
        final Point delta = getMouseDelta(zoomedMousePosition, state);
        // The selection box moved by the unzoomed pointer delta, keeping its size.
        final Rect overlay = new Rect(
                original.left + delta.x / state.getZoomFactor(),
                original.top + delta.y / state.getZoomFactor(),
                original.width,
                original.height);
        return rasterAlignmentGuidePageBounds(overlay, component, state, resize);
    }

    private static Rect rasterAlignmentGuidePageBounds(final Rect overlay, final DndComponent component,
                                                       final DndCanvasState state, final boolean resize) {
        // For resizes the page comes from the component's current position; for moves it comes
        // from the moving overlay.
        Rect page = resize
                ? getRasterReferencePageBounds(component, state)
                : state.snapConfig.pageBoundsFor(overlay);
        if (page == null) {
            page = getRasterReferencePageBounds(component, state);
        }
        // The last fallback is the whole nominal canvas at the origin.
        return page != null ? page : new Rect(0, 0, state.getCanvasNominalWidth(), state.getCanvasNominalHeight());
    }

    private static boolean sameRasterComponent(final DndComponent first, final DndComponent second) {
        // Same instance, or both non-null with equal non-null ids; a component without an id only
        // matches itself.
        return first == second || first != null && second != null
                && first.getId() != null && first.getId().equals(second.getId());
    }

    /**
     * The resulting point is the unzoomed pointer minus the chosen shift. Example: a rect whose
     * left would be 103 against a line at 100 yields delta 3, so the pointer x moves back by 3.
     */
    private static Point snapMousePositionForMovedComponent(final Point zoomedMousePos,
                                                            final List<Line> snapLines,
                                                            final DndCanvasState state,
                                                            final boolean componentGuides) {
        Double deltaX = null;
        Double deltaY = null;
        final Point mousePos = new Point(zoomedMousePos.x / state.getZoomFactor(), zoomedMousePos.y / state.getZoomFactor());
        // Each component's candidate rect is its own origin plus this shared delta, so group
        // members keep their relative positions.
        final Point zoomedMouseDelta = getMouseDelta(zoomedMousePos, state);
        // The first moved component that snaps determines the delta applied to the mouse position.
        for (final DndComponent component : getSnapMovedComponents(state)) {
            final SnapDeltas componentDeltas = getMovedComponentSnapDeltas(component, zoomedMouseDelta, snapLines, state, componentGuides);
            deltaX = selectNearestDelta(deltaX, componentDeltas.deltaX());
            deltaY = selectNearestDelta(deltaY, componentDeltas.deltaY());
            // The first component with a snap on either axis decides; later components are not
            // examined, even for an axis that is still null.
            if (deltaX != null || deltaY != null) {
                break;
            }
        }

        return shiftPoint(mousePos, deltaX, deltaY);
    }

    private static SnapDeltas getMovedComponentSnapDeltas(final DndComponent component, final Point zoomedMouseDelta,
                                                          final List<Line> snapLines, final DndCanvasState state,
                                                          final boolean componentGuides) {
        Double deltaX = null;
        Double deltaY = null;

        // Where this component would be without snapping, in canvas units.
        final Rect rect = createMovedSnapRect(component, zoomedMouseDelta, state);

        for (final Line line : snapLines) {
            // Exact equality of the x ends decides orientation; every other line is treated as
            // horizontal.
            if (line.begin.x == line.end.x) {
                deltaX = selectNearestDelta(deltaX, getMovedVerticalSnapDelta(line, rect, component, state, componentGuides));
            } else {
                deltaY = selectNearestDelta(deltaY, getMovedHorizontalSnapDelta(line, rect, component, state, componentGuides));
            }
        }

        return new SnapDeltas(deltaX, deltaY);
    }

    private static Rect createMovedSnapRect(final DndComponent component, final Point zoomedMouseDelta, final DndCanvasState state) {
        // Uses the component's stored position, not the current preview, plus the unzoomed pointer
        // delta.
        return new Rect(
                component.getPosX() + zoomedMouseDelta.x / state.getZoomFactor(),
                component.getPosY() + zoomedMouseDelta.y / state.getZoomFactor(),
                component.getWidth(),
                component.getHeight());
    }

    private static Double getMovedVerticalSnapDelta(final Line line, final Rect rect, final DndComponent component,
                                                    final DndCanvasState state, final boolean componentGuide) {
        // The delta is signed: it is positive when the matched edge or centre lies right of the
        // line, so subtracting it lands the pointer on the line.
        return switch (checkVerticalLineSnap(line.begin.x, rect, state, component, componentGuide)) {
            case LEFT -> rect.left - line.begin.x;
            case RIGHT -> rect.left + rect.width - line.begin.x;
            case MIDDLE -> rect.left + rect.width / 2.0 - line.begin.x;
            default -> null;
        };
    }

    private static Double getMovedHorizontalSnapDelta(final Line line, final Rect rect, final DndComponent component,
                                                      final DndCanvasState state, final boolean componentGuide) {
        // Same as the vertical case on the y axis: positive when the matched edge or centre lies
        // below the line.
        return switch (checkHorizontalLineSnap(line.begin.y, rect, state, component, componentGuide)) {
            case TOP -> rect.top - line.begin.y;
            case BOTTOM -> rect.top + rect.height - line.begin.y;
            case MIDDLE -> rect.top + rect.height / 2.0 - line.begin.y;
            default -> null;
        };
    }

    /**
     * Keeps the smaller magnitude; ties and null candidates keep the current value.
     */
    private static Double selectNearestDelta(final Double currentDelta, final Double candidateDelta) {
        if (candidateDelta == null) {
            return currentDelta;
        }
        if (currentDelta == null || Math.abs(candidateDelta) < Math.abs(currentDelta)) {
            return candidateDelta;
        }
        return currentDelta;
    }

    public static Point snapMousePositionForMovedComponentToGridInMoveDirection(final Point zoomedMousePos,
                                                                                final DndCanvasState state) {
        // Constant-grid move snapping requires grid snapping without snapping to other components,
        // plus a reference component; otherwise null tells the caller to use another strategy.
        final DndComponent component = getSnapReferenceComponent(state);
        if (!isConstantGridSnapAvailable(state) || component == null) {
            return null;
        }

        final double zoom = state.getZoomFactor();
        final Point zoomedDelta = getMouseDelta(zoomedMousePos, state);
        // Raw movement in canvas units since mouse down.
        final double moveX = zoomedDelta.x / zoom;
        final double moveY = zoomedDelta.y / zoom;

        // Only grid lines inside the component's widened drag bounds, reduced to distinct
        // coordinates.
        final List<Double> verticalLines = getGridCoordinates(
                getVerticalAnchorLinesInDragBounds(component, state), true);
        final List<Double> horizontalLines = getGridCoordinates(
                getHorizontalAnchorLinesInDragBounds(component, state), false);
        // Without any usable grid line there is nothing to snap to.
        if (verticalLines.isEmpty() && horizontalLines.isEmpty()) {
            return null;
        }

        // The result is the unzoomed mouse-down point plus the per-axis move that
        // RasterGridSnap.moveDelta returns for the component's edge, size, raw move and grid
        // coordinates.
        return new Point(
                state.mouseDownPosX + RasterGridSnap.moveDelta(component.getPosX(), component.getWidth(), moveX,
                        verticalLines),
                state.mouseDownPosY + RasterGridSnap.moveDelta(component.getPosY(), component.getHeight(), moveY,
                        horizontalLines));
    }

    private static boolean isConstantGridSnapAvailable(final DndCanvasState state) {
        // True only when snapping is on and set to the grid rather than to other components.
        return state != null
                && state.snapConfig != null
                && state.snapConfig.snap
                && !state.snapConfig.snapToOtherComponents;
    }

    private static Double getGridLineCoordinate(final Line line, final boolean verticalLine) {
        // Null when the line does not have the requested orientation, decided by exact equality of
        // its ends.
        if (verticalLine && line.begin.x == line.end.x) {
            return line.begin.x;
        }
        if (!verticalLine && line.begin.y == line.end.y) {
            return line.begin.y;
        }
        return null;
    }

    /**
     * Offset between the mouse down position and the edges of the dragged component addressed by the drag corner
     */
    public static Point getMouseClickOffset(DndCanvasState state) {
        // only a single dragged component is considered, except in raster mode
        var corner = state.dragCorner;
        // Outside raster layout a multi-component drag has no offset; in raster layout the first
        // dragged component is used.
        if (state.getDraggedComponents().isEmpty() || (state.getDraggedComponents().size() > 1 && !LayoutMode.RASTER.equals(state.getLayoutMode()))) {
            return new Point(0, 0);
        }
        var component = state.getDraggedComponents().get(0);

        double offsetX = 0;
        double offsetY = 0;

        // x value
        if (corner == DnDDragCorner.LEFT || corner == DnDDragCorner.TOP_LEFT || corner == DnDDragCorner.BOTTOM_LEFT) {
            // Adding this offset to the pointer gives the edge being dragged. Corners that do not
            // address an x edge, such as TOP, BOTTOM or MOVE, keep 0.
            offsetX = component.getPosX() - state.mouseDownPosX;
        } else if (corner == DnDDragCorner.RIGHT || corner == DnDDragCorner.TOP_RIGHT || corner == DnDDragCorner.BOTTOM_RIGHT) {
            // Example: component x 100 width 50 grabbed at 148 for RIGHT gives offset 2, and 148 +
            // 2 is the right edge at 150.
            offsetX = component.getPosX() + component.getWidth() - state.mouseDownPosX;
        }
        // y value
        if (corner == DnDDragCorner.TOP || corner == DnDDragCorner.TOP_LEFT || corner == DnDDragCorner.TOP_RIGHT) {
            offsetY = component.getPosY() - state.mouseDownPosY;
        } else if (corner == DnDDragCorner.BOTTOM || corner == DnDDragCorner.BOTTOM_LEFT || corner == DnDDragCorner.BOTTOM_RIGHT) {
            offsetY = component.getPosY() + component.getHeight() - state.mouseDownPosY;
        }
        return new Point(offsetX, offsetY);
    }

    /**
     * Grid and edge snapping for resizes, using grid-derived snap distances.
     */
    public static Point snapMousePositionForResizedComponent(Point zoomedMousePos, List<Line> snapLines, DndCanvasState state) {
        return snapMousePositionForResizedComponent(zoomedMousePos, snapLines, state, false);
    }

    public static Point snapMousePositionForResizedComponentToAlignmentGuides(final Point zoomedMousePos,
                                                                              final List<Line> snapLines,
                                                                              final DndCanvasState state) {
        // Raster layout snaps the resized selection box as a whole; other layouts use per-edge
        // snapping in guide mode.
        if (state.getLayoutMode() == LayoutMode.RASTER) {
            final Rect original = rasterSelectionBounds(state, getSnapReferenceComponent(state));
            // Without a selection or without a resize corner the pointer is only unzoomed.
            if (original == null || state.dragCorner == null || !state.dragCorner.isResizeOption()) {
                return new Point(zoomedMousePos.x / state.getZoomFactor(), zoomedMousePos.y / state.getZoomFactor());
            }
            final Point movement = getMouseDelta(zoomedMousePos, state);
            // The selection box resized by the unzoomed pointer delta, as if no snapping happened.
            final Rect desired = calculateResizedRect(state.dragCorner, original.left, original.top, original.width, original.height,
                    movement.x / state.getZoomFactor(), movement.y / state.getZoomFactor());
            // Kept as a guard because calculateResizedRect signals unsupported corners with null.
            if (desired == null) {
                return new Point(zoomedMousePos.x / state.getZoomFactor(), zoomedMousePos.y / state.getZoomFactor());
            }
            final Rect snapped = snapRasterBoundsToAlignmentGuides(desired, state.dragCorner, snapLines);
            final Point offset = getMouseClickOffset(state);
            // The shift is read at the dragged edge. For TOP and BOTTOM the right edge is
            // compared, which snapRasterResizeBounds leaves unchanged, so dx is 0.
            final double dx = resizesLeft(state.dragCorner)
                    ? snapped.getLeft() - desired.getLeft()
                    : snapped.getRight() - desired.getRight();
            final double dy = resizesTop(state.dragCorner)
                    ? snapped.getTop() - desired.getTop()
                    : snapped.getBottom() - desired.getBottom();

            // Pointer plus click offset is the dragged edge, and adding the snap shift puts that
            // edge on the guide. The returned point is therefore the snapped edge position.
            return new Point(
                    zoomedMousePos.x / state.getZoomFactor() + dx + offset.x,
                    zoomedMousePos.y / state.getZoomFactor() + dy + offset.y);
        }
        return snapMousePositionForResizedComponent(zoomedMousePos, snapLines, state, true);
    }

    /**
     * Lines are tested one by one, and a candidate replaces the current axis delta only if its
     * edge lies strictly closer to its line. When a line is accepted the axis value ends up equal
     * to the line coordinate; axes without a snap keep the unzoomed pointer.
     */
    private static Point snapMousePositionForResizedComponent(final Point zoomedMousePos, final List<Line> snapLines, final DndCanvasState state,
                                                              final boolean componentGuides) {
        final var pos = new Point(zoomedMousePos.x / state.getZoomFactor(), zoomedMousePos.y / state.getZoomFactor());
        final var offset = getMouseClickOffset(state);
        var deltas = new SnapDeltas(null, null);

        for (final var line : snapLines) {
            // The current delta is passed in so the acceptance test can compare distances without
            // reprocessing earlier lines.
            final var deltaX = getResizedVerticalSnapDelta(line, pos, offset, deltas.deltaX(), state, componentGuides);
            final var deltaY = getResizedHorizontalSnapDelta(line, pos, offset, deltas.deltaY(), state, componentGuides);
            deltas = new SnapDeltas(
                    deltaX != null ? deltaX : deltas.deltaX(),
                    deltaY != null ? deltaY : deltas.deltaY());
        }

        return shiftPoint(pos, deltas.deltaX(), deltas.deltaY());
    }

    private static Double getResizedVerticalSnapDelta(final Line line, final Point pos, final Point offset,
                                                      final Double currentDelta, final DndCanvasState state,
                                                      final boolean componentGuide) {
        // Only vertical lines matter, and only when the handle resizes horizontally.
        if (resizesHorizontally(state.dragCorner) && line.begin.x == line.end.x) {
            // The dragged edge position is the pointer plus the click offset.
            final double pointX = pos.x + offset.x;
            final double delta = pointX - line.begin.x;
            // A grid-derived distance of -1 means the line is not a drag-bound grid line and can
            // never be accepted; 0 means there is no reference component and only an exact hit is
            // accepted.
            final double snapDistance = componentGuide ? SNAP_DELTA : getVerticalLineSnapDelta(line.begin.x, pointX, state);
            return isResizeSnapDeltaAccepted(delta, snapDistance, currentDelta, offset.x) ? delta - offset.x : null;
        }
        return null;
    }

    private static Double getResizedHorizontalSnapDelta(final Line line, final Point pos, final Point offset,
                                                        final Double currentDelta, final DndCanvasState state,
                                                        final boolean componentGuide) {
        if (resizesVertically(state.dragCorner) && line.begin.y == line.end.y) {
            // The dragged edge position on the y axis is the pointer plus the click offset.
            final double pointY = pos.y + offset.y;
            final double delta = pointY - line.begin.y;
            // The distance rules for -1 and 0 are the same as for vertical lines.
            final double snapDistance = componentGuide ? SNAP_DELTA : getHorizontalLineSnapDelta(line.begin.y, pointY, state);
            return isResizeSnapDeltaAccepted(delta, snapDistance, currentDelta, offset.y) ? delta - offset.y : null;
        }
        return null;
    }

    /**
     * Checks if the distance to the snap line is within the snap distance and smaller than the distance of the
     * current snap delta
     *
     * @param deltaFromLine    subtracted grid snapping line from the current position of the corner being resized
     * @param mouseOffsetParam offset. used for rect resizing to use edge side for snapping
     */
    private static boolean isResizeSnapDeltaAccepted(final double deltaFromLine, final double snapParam, final Double currentDelta, final double mouseOffsetParam) {
        // Stored deltas have the offset already removed, so adding it back recovers that
        // candidate's edge-to-line distance.
        Double currentDistanceToLine = currentDelta == null ? null : Math.abs(currentDelta + mouseOffsetParam);
        // Strict comparison keeps the first line among equally close ones.
        return Math.abs(deltaFromLine) <= snapParam
                && (currentDistanceToLine == null
                || Math.abs(deltaFromLine) < currentDistanceToLine);
    }

    /**
     * Snaps the resize corner to constant grid lines in the resize direction.
     */
    public static Point snapMousePositionForResizedComponentToGridInResizeDirection(final Point zoomedMousePos,
                                                                                    final DndCanvasState state) {
        // Drops the guide lines when only the snapped position is needed; null passes through.
        final ResizeGridSnapResult result = snapResizedComponentToGridInResizeDirection(zoomedMousePos, state);
        return result == null ? null : result.mousePos();
    }

    /**
     * Like {@link #snapMousePositionForResizedComponentToGridInResizeDirection}, but also produces the guide lines.
     */
    public static ResizeGridSnapResult snapResizedComponentToGridInResizeDirection(final Point zoomedMousePos,
                                                                                   final DndCanvasState state) {
        // The first dragged component, else the first selected one.
        final DndComponent component = getSnapReferenceComponent(state);
        // Null when constant-grid snapping is off, no resize handle is active, or no reference
        // component exists.
        if (!isConstantGridSnapAvailable(state) || state.dragCorner == null || !state.dragCorner.isResizeOption() || component == null) {
            return null;
        }

        final double zoom = state.getZoomFactor();
        final Point pos = new Point(zoomedMousePos.x / zoom, zoomedMousePos.y / zoom);
        final Point movement = getMouseDelta(zoomedMousePos, state);
        // Starts at the unzoomed pointer, so an axis that does not snap keeps the pointer value.
        final Point snapped = new Point(pos.x, pos.y);

        final List<Line> verticalLines = getVerticalAnchorLinesInDragBounds(component, state);
        final List<Line> horizontalLines = getHorizontalAnchorLinesInDragBounds(component, state);
        ResizeGridTarget horizontalTarget = null;
        ResizeGridTarget verticalTarget = null;
        // An axis takes part only if the handle resizes it and grid lines exist inside the drag
        // bounds.
        final boolean resizeHorizontal = resizesHorizontally(state.dragCorner) && !verticalLines.isEmpty();
        final boolean resizeVertical = resizesVertically(state.dragCorner) && !horizontalLines.isEmpty();
        // The edge's position before the drag, taken from the component rather than from the
        // preview.
        final double horizontalEdge = resizesLeft(state.dragCorner) ? component.getPosX() : component.getPosX() + component.getWidth();
        final double verticalEdge = resizesTop(state.dragCorner) ? component.getPosY() : component.getPosY() + component.getHeight();
        // Desired edge positions in canvas units after the raw pointer movement.
        final double desiredHorizontal = horizontalEdge + movement.x / zoom;
        final double desiredVertical = verticalEdge + movement.y / zoom;
        // The proximity shrinks as zoom grows, for example 2.5 at zoom 2, so it stays constant on
        // screen; the max guards against division by zero.
        final double snapProximity = SNAP_DELTA / Math.max(zoom, 0.0001);
        if (resizeHorizontal && resizeVertical) {
            // With both axes active, RasterGridSnap.resizeCornerCoordinates decides the two
            // coordinates together.
            final RasterGridSnap.ResizeCoordinates coordinates = RasterGridSnap.resizeCornerCoordinates(
                    horizontalEdge, desiredHorizontal, getGridCoordinates(verticalLines, true),
                    verticalEdge, desiredVertical, getGridCoordinates(horizontalLines, false),
                    snapProximity);
            // Each chosen coordinate is paired with the grid line it lies on so a guide can be
            // drawn.
            horizontalTarget = findResizeGridTarget(coordinates.horizontal(), verticalLines, true);
            verticalTarget = findResizeGridTarget(coordinates.vertical(), horizontalLines, false);
            // The snapped point holds edge positions, not pointer positions.
            snapped.x = horizontalTarget.coordinate();
            snapped.y = verticalTarget.coordinate();
        } else {
            if (resizeHorizontal) {
                horizontalTarget = selectResizeGridTarget(
                        horizontalEdge, desiredHorizontal, verticalLines, true, snapProximity);
                snapped.x = horizontalTarget.coordinate();
            }
            if (resizeVertical) {
                verticalTarget = selectResizeGridTarget(
                        verticalEdge, desiredVertical, horizontalLines, false, snapProximity);
                snapped.y = verticalTarget.coordinate();
            }
        }
        // No axis was active, so no snap result exists.
        if (horizontalTarget == null && verticalTarget == null) {
            return null;
        }
        final Point offset = getMouseClickOffset(state);
        // Mouse-down plus click offset is the original edge, so these deltas are snapped edge
        // minus original edge. Example: right edge 150 snapped to 160 gives width +10.
        final Rect resizedRect = calculateResizedRect(state.dragCorner,
                component.getPosX(), component.getPosY(), component.getWidth(), component.getHeight(),
                snapped.x - state.mouseDownPosX - offset.x,
                snapped.y - state.mouseDownPosY - offset.y);

        // Guides are stretched to span the resized rect.
        return new ResizeGridSnapResult(snapped,
                createResizeGridGuideLines(horizontalTarget, verticalTarget, resizedRect));
    }

    private static ResizeGridTarget selectResizeGridTarget(final double original, final double desired,
                                                           final List<Line> lines, final boolean verticalLine,
                                                           final double proximity) {
        // RasterGridSnap.resizeCoordinate picks the coordinate from the original edge, the desired
        // edge, the distinct grid coordinates and the proximity.
        final double coordinate = RasterGridSnap.resizeCoordinate(
                original, desired, getGridCoordinates(lines, verticalLine), proximity);
        return findResizeGridTarget(coordinate, lines, verticalLine);
    }

    private static ResizeGridTarget findResizeGridTarget(final double coordinate,
                                                         final List<Line> lines,
                                                         final boolean verticalLine) {
        // The first line whose coordinate lies within 0.1 of the target; null when the target is
        // not on a grid line.
        final Line sourceLine = lines.stream()
                .filter(line -> Math.abs(getLineCoordinate(line, verticalLine) - coordinate) <= 0.1)
                .findFirst()
                .orElse(null);
        return new ResizeGridTarget(coordinate, sourceLine);
    }

    private static List<Line> createResizeGridGuideLines(final ResizeGridTarget horizontalTarget,
                                                         final ResizeGridTarget verticalTarget,
                                                         final Rect resizedRect) {
        final List<Line> guideLines = new ArrayList<>(2);
        // The x target produces a vertical guide and the y target a horizontal one; targets
        // without a source line are skipped.
        if (horizontalTarget != null && horizontalTarget.line() != null) {
            guideLines.add(createVerticalSnapLine(
                    horizontalTarget.line().begin, horizontalTarget.line().end, false, resizedRect));
        }
        if (verticalTarget != null && verticalTarget.line() != null) {
            guideLines.add(createHorizontalSnapLine(
                    verticalTarget.line().begin, verticalTarget.line().end, false, resizedRect));
        }
        return guideLines;
    }

    /**
     * Distinct coordinates of the lines with the requested orientation, kept in the lines' own
     * order.
     */
    private static List<Double> getGridCoordinates(final List<Line> lines, final boolean vertical) {
        final List<Double> coordinates = new ArrayList<>();
        for (final Line line : lines) {
            final Double coordinate = getGridLineCoordinate(line, vertical);
            if (coordinate != null && !coordinates.contains(coordinate)) {
                coordinates.add(coordinate);
            }
        }
        return coordinates;
    }

    /**
     * Each predicate returns false for null, MOVE and NONE, unlike the public affectsX and
     * affectsY, whose switches throw on null.
     */
    private static boolean resizesLeft(final DnDDragCorner corner) {
        return corner == DnDDragCorner.LEFT || corner == DnDDragCorner.TOP_LEFT || corner == DnDDragCorner.BOTTOM_LEFT;
    }

    private static boolean resizesTop(final DnDDragCorner corner) {
        return corner == DnDDragCorner.TOP || corner == DnDDragCorner.TOP_LEFT || corner == DnDDragCorner.TOP_RIGHT;
    }

    private static boolean resizesHorizontally(final DnDDragCorner corner) {
        return corner == DnDDragCorner.LEFT || corner == DnDDragCorner.TOP_LEFT || corner == DnDDragCorner.BOTTOM_LEFT
                || corner == DnDDragCorner.RIGHT || corner == DnDDragCorner.TOP_RIGHT || corner == DnDDragCorner.BOTTOM_RIGHT;
    }

    private static boolean resizesVertically(final DnDDragCorner corner) {
        return corner == DnDDragCorner.TOP || corner == DnDDragCorner.TOP_LEFT || corner == DnDDragCorner.TOP_RIGHT
                || corner == DnDDragCorner.BOTTOM || corner == DnDDragCorner.BOTTOM_LEFT || corner == DnDDragCorner.BOTTOM_RIGHT;
    }

    /**
     * Mutates and returns the given point, subtracting each non-null delta; a null delta leaves
     * that axis unchanged.
     */
    private static Point shiftPoint(Point point, Double deltaX, Double deltaY) {
        if (deltaX != null) {
            point.x -= deltaX;
        }
        if (deltaY != null) {
            point.y -= deltaY;
        }
        return point;
    }

    private static List<DndComponent> getSnapMovedComponents(final DndCanvasState state) {
        // A null state behaves as an empty selection.
        if (state == null) {
            return Collections.emptyList();
        }
        // The state's own lists are returned, not copies: dragged components first, otherwise the
        // selected ones.
        if (!state.getDraggedComponents().isEmpty()) {
            return state.getDraggedComponents();
        }
        return state.getSelectedComponents();
    }

    /**
     * Calculates snap grid lines and other component edges depending on component drag bounds and snap settings
     *
     * @return list of snap lines
     */
    public static List<Line> calculateSnapLinesForMovedComponent(Point zoomedPos, DndComponent movedComponent, DndCanvasState state) {
        // Includes grid lines in addition to any enabled component guides.
        return calculateMovedComponentLines(zoomedPos, movedComponent, state, true);
    }

    public static List<Line> calculateAlignmentGuideLinesForMovedComponent(final Point zoomedPos,
                                                                           final DndComponent movedComponent,
                                                                           final DndCanvasState state) {
        // Guides only, never grid lines; a null component yields none.
        if (movedComponent == null) {
            return Collections.emptyList();
        }
        if (state.getLayoutMode() == LayoutMode.RASTER) {
            // Raster layout works in canvas units on the whole selection, so the zoomed position
            // is unzoomed here.
            return calculateRasterSelectionGuideLines(new Rect(zoomedPos.x / state.getZoomFactor(),
                    zoomedPos.y / state.getZoomFactor(), movedComponent.getWidth(), movedComponent.getHeight()),
                    movedComponent, state, false);
        }
        return calculateMovedComponentLines(zoomedPos, movedComponent, state, false);
    }

    private static List<Line> calculateMovedComponentLines(final Point zoomedPos, final DndComponent movedComponent,
                                                           final DndCanvasState state, final boolean includeGridLines) {
        // Builds the zoomed rect at the preview position and reuses the resize path, because only
        // the geometry source differs.
        final Rect rect = new Rect(
                zoomedPos.x,
                zoomedPos.y,
                movedComponent.getWidth() * state.getZoomFactor(),
                movedComponent.getHeight() * state.getZoomFactor());
        return calculateResizedComponentLines(rect, movedComponent, state, includeGridLines);
    }

    /**
     * Calculates snap grid lines and other component edges depending on defined component resize grip, drag bounds and snap settings
     *
     * @return list of snap lines
     */
    public static List<Line> calculateSnapLinesForResizedComponent(Rect zoomedRect, DndComponent resizedComponent, DndCanvasState state) {
        return calculateResizedComponentLines(zoomedRect, resizedComponent, state, true);
    }

    public static List<Line> calculateAlignmentGuideLinesForResizedComponent(final Rect zoomedRect,
                                                                             final DndComponent resizedComponent,
                                                                             final DndCanvasState state) {
        if (resizedComponent == null) {
            return Collections.emptyList();
        }
        if (state.getLayoutMode() == LayoutMode.RASTER) {
            return calculateRasterSelectionGuideLines(getUnzoomedRect(zoomedRect, state), resizedComponent, state, true);
        }
        return calculateResizedComponentLines(zoomedRect, resizedComponent, state, false);
    }

    private static List<Line> calculateResizedComponentLines(final Rect zoomedRect, final DndComponent resizedComponent,
                                                             final DndCanvasState state, final boolean includeGridLines) {
        // Snap lines are in unzoomed canvas coordinates, so the component rect is unzoomed too.
        final Rect rect = getUnzoomedRect(zoomedRect, state);
        // Centres of the other guide components, collected into a mutable list so the constant
        // anchor points can be appended.
        final List<Point> middlePoints = getComponentMiddlePoints(resizedComponent, state);
        // add constant anchor points of the canvas
        middlePoints.addAll(state.snapConfig.getConstAnchorPoints());
        final List<Line> lines = new ArrayList<>();
        final Rect dragBounds = getComponentDragBoundsToCompare(resizedComponent);
        // Grid lines are checked with grid-derived distances (component-guide mode off).
        if (includeGridLines) {
            final SnapLineContext context = new SnapLineContext(rect, dragBounds, resizedComponent, state, false);
            addResizedVerticalSnapLines(lines, getResizedVerticalGridLines(resizedComponent, state), context);
            addResizedHorizontalSnapLines(lines, getResizedHorizontalGridLines(resizedComponent, state), context);
        }
        // Component edges, page borders and centre points are checked in guide mode with the fixed
        // SNAP_DELTA.
        if (shouldShowComponentGuideLines(state)) {
            final SnapLineContext guideContext = new SnapLineContext(rect, dragBounds, resizedComponent, state, true);
            addResizedVerticalSnapLines(lines, getVerticalAnchorLines(resizedComponent, state), guideContext);
            addResizedHorizontalSnapLines(lines, getHorizontalAnchorLines(resizedComponent, state), guideContext);
            addResizedMiddlePointSnapLines(lines, middlePoints, guideContext);
        }
        // In raster layout lines are clipped to the document first, then guides that lie close
        // together are merged, measured against the preview rect.
        final List<Line> clippedLines = clipAlignmentGuideLinesToDocument(lines, state);
        return consolidateNearbyAlignmentGuides(clippedLines, rect, state);
    }

    private static Rect getUnzoomedRect(final Rect zoomedRect, final DndCanvasState state) {
        // Divides position and size by the zoom factor; at zoom 2 a zoomed rect (200,100,80,40)
        // becomes (100,50,40,20).
        return new Rect(zoomedRect.left / state.getZoomFactor(), zoomedRect.top / state.getZoomFactor(),
                zoomedRect.width / state.getZoomFactor(), zoomedRect.height / state.getZoomFactor());
    }

    private static List<Line> getResizedVerticalGridLines(final DndComponent resizedComponent, final DndCanvasState state) {
        // The grid is chosen from the component's stored bounds, not from the moving preview.
        return getConfiguredSnapLines(new Rect(resizedComponent.getPosX(), resizedComponent.getPosY(),
                resizedComponent.getWidth(), resizedComponent.getHeight()), state, true);
    }

    private static List<Line> getResizedHorizontalGridLines(final DndComponent resizedComponent, final DndCanvasState state) {
        return getConfiguredSnapLines(new Rect(resizedComponent.getPosX(), resizedComponent.getPosY(),
                resizedComponent.getWidth(), resizedComponent.getHeight()), state, false);
    }

    private static List<Line> getConfiguredSnapLines(final Rect reference, final DndCanvasState state, final boolean vertical) {
        final SnapConfiguration config = state.snapConfig;
        // Raster layout, assignment layout during a resize, or configurations without page-grid
        // metadata use the configured grid lines directly.
        if (state.getLayoutMode() == LayoutMode.RASTER
                || state.getLayoutMode() == LayoutMode.ASSIGNMENT
                && state.dragCorner != null && state.dragCorner.isResizeOption()
                || !config.hasPageGridMetadata()) {
            return config.gridLinesFor(reference, vertical);
        }
        final Rect pageBounds = config.pageBoundsFor(reference);
        for (final SnapConfiguration.PageGrid page : config.getPageGrids()) {
            // Pages are matched by reference, so pageBoundsFor must return the same Rect instance
            // that the PageGrid holds.
            if (page != null && pageBounds != null && page.bounds() == pageBounds) {
                final List<Line> lines = vertical ? page.vertical() : page.horizontal();
                return lines != null ? lines : Collections.emptyList();
            }
        }
        // no page grid matches the reference bounds
        return Collections.emptyList();
    }

    private static boolean shouldShowComponentGuideLines(final DndCanvasState state) {
        // Component guides are produced when snapping to other components or when snap lines are
        // shown.
        return state != null
                && state.snapConfig != null
                && (state.snapConfig.snapToOtherComponents || state.snapConfig.showSnapLines);
    }

    private static void addResizedVerticalSnapLines(final List<Line> lines, final List<Line> verticalLines,
                                                    final SnapLineContext context) {
        for (final Line line : verticalLines) {
            addResizedVerticalSnapLine(lines, line, context);
        }
    }

    private static void addResizedVerticalSnapLine(final List<Line> lines, final Line line, final SnapLineContext context) {
        // Lines outside the widened drag bounds are skipped because the component cannot reach
        // them.
        if (line.begin.x < context.dragBounds().left
                || line.begin.x > context.dragBounds().left + context.dragBounds().width) {
            return;
        }
        final SnapCheck check = checkResizedVerticalLineSnap(line.begin.x, context);
        if (check != SnapCheck.NONE) {
            // The emitted line is the anchor stretched to cover the candidate rect, or only up to
            // its centre for a MIDDLE match.
            lines.add(createVerticalSnapLine(line.begin, line.end, check == SnapCheck.MIDDLE, context.rect()));
        }
    }

    private static void addResizedHorizontalSnapLines(final List<Line> lines, final List<Line> horizontalLines,
                                                      final SnapLineContext context) {
        for (final Line line : horizontalLines) {
            addResizedHorizontalSnapLine(lines, line, context);
        }
    }

    private static void addResizedHorizontalSnapLine(final List<Line> lines, final Line line, final SnapLineContext context) {
        // Horizontal lines outside the widened drag bounds vertically are skipped.
        if (line.begin.y < context.dragBounds().top
                || line.begin.y > context.dragBounds().top + context.dragBounds().height) {
            return;
        }
        final SnapCheck check = checkResizedHorizontalLineSnap(line.begin.y, context);
        if (check != SnapCheck.NONE) {
            // Emitted stretched across the candidate rect, or only to its centre for a MIDDLE
            // match.
            lines.add(createHorizontalSnapLine(line.begin, line.end, check == SnapCheck.MIDDLE, context.rect()));
        }
    }

    private static void addResizedMiddlePointSnapLines(final List<Line> lines, final List<Point> middlePoints,
                                                       final SnapLineContext context) {
        for (final Point point : middlePoints) {
            addResizedMiddlePointSnapLine(lines, point, context);
        }
    }

    private static void addResizedMiddlePointSnapLine(final List<Line> lines, final Point point,
                                                      final SnapLineContext context) {
        // A centre point can align on both axes, so it is tested as a vertical and as a horizontal
        // candidate.
        addResizedMiddlePointVerticalSnapLine(lines, point, context);
        addResizedMiddlePointHorizontalSnapLine(lines, point, context);
    }

    private static void addResizedMiddlePointVerticalSnapLine(final List<Line> lines, final Point point,
                                                              final SnapLineContext context) {
        // Centre points whose x lies outside the widened drag bounds are skipped.
        if (point.x < context.dragBounds().left || point.x > context.dragBounds().left + context.dragBounds().width) {
            return;
        }
        final SnapCheck check = checkResizedVerticalLineSnap(point.x, context);
        if (check != SnapCheck.NONE) {
            // The point serves as both ends of the anchor; createVerticalSnapLine stretches it
            // over the rect.
            lines.add(createVerticalSnapLine(point, point, check == SnapCheck.MIDDLE, context.rect()));
        }
    }

    private static void addResizedMiddlePointHorizontalSnapLine(final List<Line> lines, final Point point,
                                                                final SnapLineContext context) {
        // Centre points whose y lies outside the widened drag bounds are skipped.
        if (point.y < context.dragBounds().top || point.y > context.dragBounds().top + context.dragBounds().height) {
            return;
        }
        final SnapCheck check = checkResizedHorizontalLineSnap(point.y, context);
        if (check != SnapCheck.NONE) {
            // The point is stretched horizontally over the rect, or to its centre for MIDDLE.
            lines.add(createHorizontalSnapLine(point, point, check == SnapCheck.MIDDLE, context.rect()));
        }
    }

    private static SnapCheck checkResizedVerticalLineSnap(final double snapPointX, final SnapLineContext context) {
        final DnDDragCorner corner = context.state().dragCorner;
        // During a resize in guide mode only the dragged edge may align, and it uses an unrounded
        // SNAP_DELTA. Other cases use the general edge-and-centre test.
        if (context.componentGuide() && corner != null && corner.isResizeOption()) {
            if (!resizesHorizontally(corner)) {
                return SnapCheck.NONE;
            }
            final boolean left = resizesLeft(corner);
            final double activeEdge = left ? context.rect().getLeft() : context.rect().getRight();
            if (Math.abs(snapPointX - activeEdge) > SNAP_DELTA) {
                return SnapCheck.NONE;
            }
            return left ? SnapCheck.LEFT : SnapCheck.RIGHT;
        }
        return checkVerticalLineSnap(snapPointX, context.rect(), context.state(), context.component(), context.componentGuide());
    }

    private static SnapCheck checkResizedHorizontalLineSnap(final double snapPointY, final SnapLineContext context) {
        final DnDDragCorner corner = context.state().dragCorner;
        // Same rule on the y axis: only the top or bottom edge being dragged may align.
        if (context.componentGuide() && corner != null && corner.isResizeOption()) {
            if (!resizesVertically(corner)) {
                return SnapCheck.NONE;
            }
            final boolean top = resizesTop(corner);
            final double activeEdge = top ? context.rect().getTop() : context.rect().getBottom();
            if (Math.abs(snapPointY - activeEdge) > SNAP_DELTA) {
                return SnapCheck.NONE;
            }
            return top ? SnapCheck.TOP : SnapCheck.BOTTOM;
        }
        return checkHorizontalLineSnap(snapPointY, context.rect(), context.state(), context.component(), context.componentGuide());
    }

    private static List<Line> getHorizontalAnchorLines(DndComponent currentComponent, DndCanvasState state) {
        // Top and bottom edges of every other guide component. Equality uses equals, so the
        // current component must be non-null.
        List<Line> lines = new ArrayList<>();
        for (var cmp : getAlignmentGuideComponents(state)) {
            if (!currentComponent.equals(cmp)) {
                lines.add(new Line(new Point(cmp.getPosX(), cmp.getPosY()), new Point(cmp.getPosX() + cmp.getWidth(), cmp.getPosY())));
                lines.add(new Line(new Point(cmp.getPosX(), cmp.getPosY() + cmp.getHeight()), new Point(cmp.getPosX() + cmp.getWidth(), cmp.getPosY() + cmp.getHeight())));
            }
        }
        // Border lines follow the raster page of the component; without one they sit at 0 and at
        // the nominal canvas height minus 1.
        final Rect pageBounds = getRasterReferencePageBounds(currentComponent, state);
        final double left = pageBounds != null ? pageBounds.getLeft() : 0;
        final double right = pageBounds != null ? pageBounds.getRight() : state.getCanvasNominalWidth() - 1;
        final double top = pageBounds != null ? pageBounds.getTop() : 0;
        final double bottom = pageBounds != null ? pageBounds.getBottom() : state.getCanvasNominalHeight() - 1;
        // add top and bottom border lines
        lines.add(new Line(new Point(left, top), new Point(right, top)));
        lines.add(new Line(new Point(left, bottom), new Point(right, bottom)));

        return lines;
    }

    private static List<Line> getVerticalAnchorLines(final DndComponent currentComponent, final DndCanvasState state) {
        // Left and right edges of every other guide component.
        List<Line> lines = new ArrayList<>();
        for (var cmp : getAlignmentGuideComponents(state)) {
            if (!currentComponent.equals(cmp)) {
                lines.add(new Line(new Point(cmp.getPosX(), cmp.getPosY()), new Point(cmp.getPosX(), cmp.getPosY() + cmp.getHeight())));
                lines.add(new Line(new Point(cmp.getPosX() + cmp.getWidth(), cmp.getPosY()), new Point(cmp.getPosX() + cmp.getWidth(), cmp.getPosY() + cmp.getHeight())));
            }
        }
        // Border lines follow the raster page of the component; without one they sit at 0 and at
        // the nominal canvas width minus 1.
        final Rect pageBounds = getRasterReferencePageBounds(currentComponent, state);
        final double left = pageBounds != null ? pageBounds.getLeft() : 0;
        final double right = pageBounds != null ? pageBounds.getRight() : state.getCanvasNominalWidth() - 1;
        final double top = pageBounds != null ? pageBounds.getTop() : 0;
        final double bottom = pageBounds != null ? pageBounds.getBottom() : state.getCanvasNominalHeight() - 1;
        // add left and right border lines
        lines.add(new Line(new Point(left, top), new Point(left, bottom)));
        lines.add(new Line(new Point(right, top), new Point(right, bottom)));

        return lines;
    }

    /**
     * Establishes the components that contribute alignment guides: in raster mode only those whose centre lies
     * within the document bounds, otherwise all components.
     */
    private static List<DndComponent> getAlignmentGuideComponents(final DndCanvasState state) {
        // Document bounds exist only in raster layout with snap configuration; otherwise every
        // component is returned, including nulls.
        final Rect pageBounds = getRasterGuideDocumentBounds(state);
        if (pageBounds == null) {
            return state.getComponents();
        }
        // Null components are dropped together with those whose centre lies outside the document.
        return state.getComponents().stream()
                .filter(component -> component != null && containsComponentCenter(pageBounds, component))
                .toList();
    }

    private static Rect getRasterGuideDocumentBounds(final DndCanvasState state) {
        // Null for a null state, non-raster layouts or a missing snap configuration.
        return state != null && state.getLayoutMode() == LayoutMode.RASTER && state.snapConfig != null
                ? state.snapConfig.documentBounds() : null;
    }

    private static Rect getRasterReferencePageBounds(final DndComponent component, final DndCanvasState state) {
        // Only raster layout has per-page bounds; the page is looked up from the component's
        // stored bounds.
        if (component == null || state == null || state.getLayoutMode() != LayoutMode.RASTER
                || state.snapConfig == null) {
            return null;
        }
        return state.snapConfig.pageBoundsFor(new Rect(component.getPosX(), component.getPosY(),
                component.getWidth(), component.getHeight()));
    }

    private static boolean containsComponentCenter(final Rect pageBounds, final DndComponent component) {
        final double centreX = component.getPosX() + component.getWidth() / 2.0;
        final double centreY = component.getPosY() + component.getHeight() / 2.0;
        // The right edge is exclusive but the bottom edge is inclusive. A centre exactly on the
        // right boundary is outside, while one on the bottom boundary is inside.
        return centreX >= pageBounds.getLeft() && centreX < pageBounds.getRight()
                && centreY >= pageBounds.getTop() && centreY <= pageBounds.getBottom();
    }

    /**
     * Clips alignment guide lines to the raster document bounds; lines outside the document are dropped.
     */
    private static List<Line> clipAlignmentGuideLinesToDocument(final List<Line> lines,
                                                                final DndCanvasState state) {
        // Without document bounds, or with nothing to clip, the list is returned as given.
        final Rect pageBounds = getRasterGuideDocumentBounds(state);
        if (pageBounds == null || lines == null || lines.isEmpty()) {
            return lines;
        }
        final List<Line> clipped = new ArrayList<>(lines.size());
        for (final Line line : lines) {
            final Line clippedLine = clipAlignmentGuideLineToPage(line, pageBounds);
            // Lines lying entirely outside the document are dropped.
            if (clippedLine != null) {
                clipped.add(clippedLine);
            }
        }
        return clipped;
    }

    /**
     * Clips an axis-aligned line to the page bounds. Lines outside the bounds and other lines yield null.
     */
    private static Line clipAlignmentGuideLineToPage(final Line line, final Rect pageBounds) {
        if (line == null) {
            return null;
        }
        // A horizontal line is kept only if its y lies within the page; its x span is then trimmed
        // to the page.
        if (line.isHorizontal() && line.begin.y >= pageBounds.getTop() && line.begin.y <= pageBounds.getBottom()) {
            final double lineFrom = Math.min(line.begin.x, line.end.x);
            final double lineTo = Math.max(line.begin.x, line.end.x);
            // A span that does not overlap the page at all is dropped.
            if (lineTo < pageBounds.getLeft() || lineFrom > pageBounds.getRight()) {
                return null;
            }
            // Example: y 50 from x -20 to 300 on a page spanning x 0..200 becomes 0..200, with the
            // ends normalised so from is never after to.
            final double from = Math.clamp(lineFrom, pageBounds.getLeft(), pageBounds.getRight());
            final double to = Math.clamp(lineTo, pageBounds.getLeft(), pageBounds.getRight());
            return new Line(new Point(from, line.begin.y), new Point(to, line.begin.y));
        }
        // A vertical line is kept only if its x lies within the page; its y span is then trimmed
        // to the page.
        if (line.isVertical() && line.begin.x >= pageBounds.getLeft() && line.begin.x <= pageBounds.getRight()) {
            final double lineFrom = Math.min(line.begin.y, line.end.y);
            final double lineTo = Math.max(line.begin.y, line.end.y);
            if (lineTo < pageBounds.getTop() || lineFrom > pageBounds.getBottom()) {
                return null;
            }
            final double from = Math.clamp(lineFrom, pageBounds.getTop(), pageBounds.getBottom());
            final double to = Math.clamp(lineTo, pageBounds.getTop(), pageBounds.getBottom());
            return new Line(new Point(line.begin.x, from), new Point(line.begin.x, to));
        }
        // Lines that are neither horizontal nor vertical, or that lie outside the page on their
        // constant axis, are dropped.
        return null;
    }

    /**
     * Merges guide lines of the same orientation that lie within the snap tolerance of each other into one line.
     */
    private static List<Line> consolidateNearbyAlignmentGuides(final List<Line> lines,
                                                               final Rect referenceBounds,
                                                               final DndCanvasState state) {
        // Fewer than two lines, or missing reference data, leaves nothing to merge.
        if (lines == null || lines.size() < 2 || referenceBounds == null || state == null) {
            return lines;
        }
        // The tolerance is constant on screen: 5 canvas units at zoom 1 and 2.5 at zoom 2.
        final double tolerance = SNAP_DELTA / Math.max(state.getZoomFactor(), 0.0001);
        final List<Line> consolidated = new ArrayList<>();
        for (final Line candidate : lines) {
            // Each line merges into the first already kept guide of the same orientation within
            // tolerance, so the result depends on input order and a merged guide can absorb
            // further lines.
            final int nearbyIndex = findNearbyAlignmentGuide(consolidated, candidate, tolerance);
            if (nearbyIndex < 0) {
                consolidated.add(candidate);
                continue;
            }
            consolidated.set(nearbyIndex,
                    mergeNearbyAlignmentGuides(consolidated.get(nearbyIndex), candidate, referenceBounds, state));
        }
        return consolidated;
    }

    private static int findNearbyAlignmentGuide(final List<Line> guides,
                                                final Line candidate,
                                                final double tolerance) {
        if (candidate == null) {
            // Null candidates never match and are therefore kept as they are.
            return -1;
        }
        for (int index = 0; index < guides.size(); index++) {
            final Line guide = guides.get(index);
            // Orientations must match, and the constant coordinates must lie within tolerance.
            if (guide.isVertical() == candidate.isVertical()
                    && Math.abs(alignmentGuideCoordinate(guide) - alignmentGuideCoordinate(candidate)) <= tolerance) {
                return index;
            }
        }
        return -1;
    }

    private static Line mergeNearbyAlignmentGuides(final Line first,
                                                   final Line second,
                                                   final Rect referenceBounds,
                                                   final DndCanvasState state) {
        // The coordinate comes from the guide nearer the reference rect (the first one on a tie),
        // while the span covers both lines. Example: x 100 at distance 0 and x 103 at distance 3
        // merge into x 100.
        final Line preferred = alignmentGuideDistance(first, referenceBounds, state)
                <= alignmentGuideDistance(second, referenceBounds, state) ? first : second;
        if (preferred.isVertical()) {
            final double coordinate = preferred.begin.x;
            final double from = Math.min(Math.min(first.begin.y, first.end.y), Math.min(second.begin.y, second.end.y));
            final double to = Math.max(Math.max(first.begin.y, first.end.y), Math.max(second.begin.y, second.end.y));
            return new Line(new Point(coordinate, from), new Point(coordinate, to));
        }
        final double coordinate = preferred.begin.y;
        final double from = Math.min(Math.min(first.begin.x, first.end.x), Math.min(second.begin.x, second.end.x));
        final double to = Math.max(Math.max(first.begin.x, first.end.x), Math.max(second.begin.x, second.end.x));
        return new Line(new Point(from, coordinate), new Point(to, coordinate));
    }

    private static double alignmentGuideCoordinate(final Line guide) {
        // x for vertical guides, y for all others.
        return guide.isVertical() ? guide.begin.x : guide.begin.y;
    }

    private static double alignmentGuideDistance(final Line guide,
                                                 final Rect referenceBounds,
                                                 final DndCanvasState state) {
        final double coordinate = alignmentGuideCoordinate(guide);
        if (guide.isVertical()) {
            // During a horizontal resize only the dragged edge counts as the reference.
            if (state.dragCorner != null
                    && state.dragCorner.isResizeOption()
                    && resizesHorizontally(state.dragCorner)) {
                final double activeEdge = resizesLeft(state.dragCorner)
                        ? referenceBounds.getLeft() : referenceBounds.getRight();
                return Math.abs(coordinate - activeEdge);
            }
            // Otherwise the nearest of left edge, right edge and centre counts.
            return Math.min(Math.min(
                            Math.abs(coordinate - referenceBounds.getLeft()),
                            Math.abs(coordinate - referenceBounds.getRight())),
                    Math.abs(coordinate - referenceBounds.getLeft() - referenceBounds.getWidth() / 2.0));
        }
        // During a vertical resize only the dragged edge counts as the reference.
        if (state.dragCorner != null && state.dragCorner.isResizeOption() && resizesVertically(state.dragCorner)) {
            final double activeEdge = resizesTop(state.dragCorner)
                    ? referenceBounds.getTop() : referenceBounds.getBottom();
            return Math.abs(coordinate - activeEdge);
        }
        // Otherwise the nearest of top edge, bottom edge and centre counts.
        return Math.min(Math.min(
                        Math.abs(coordinate - referenceBounds.getTop()),
                        Math.abs(coordinate - referenceBounds.getBottom())),
                Math.abs(coordinate - referenceBounds.getTop() - referenceBounds.getHeight() / 2.0));
    }

    private static List<Point> getComponentMiddlePoints(final DndComponent currentComponent, final DndCanvasState state) {
        // Centres of every other guide component; the current component must be non-null for
        // equals.
        return getAlignmentGuideComponents(state).stream()
                .filter(cmp -> !currentComponent.equals(cmp))
                .map(cmp -> new Point(cmp.getPosX() + cmp.getWidth() / 2.0, cmp.getPosY() + cmp.getHeight() / 2.0))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Checks current component x (left, right) and middle vertical point receptibility for snapping
     */
    private static SnapCheck checkVerticalLineSnap(double snapPointX, Rect rect, DndCanvasState state, DndComponent snapComponent, boolean componentGuide) {
        SnapCheck kind = SnapCheck.NONE;

        // Distances are rounded to whole units, so a gap of 5.4 rounds to 5 and still passes
        // SNAP_DELTA.
        long delta = Math.round(Math.abs(snapPointX - rect.left));
        // A grid-derived distance of -1 rounds to -1 and never matches; 0 matches only gaps below
        // half a unit.
        var snapDelta = componentGuide ? SNAP_DELTA : getVerticalLineSnapDelta(snapPointX, rect.left, snapComponent, state);
        if (delta <= Math.round(snapDelta)) {
            kind = SnapCheck.LEFT;
        }

        long previousDelta = delta;
        delta = Math.round(Math.abs(snapPointX - rect.left - rect.width));
        snapDelta = componentGuide ? SNAP_DELTA : getVerticalLineSnapDelta(snapPointX, rect.left + rect.width, snapComponent, state);
        // The right edge replaces a left match when its rounded distance is not larger than the
        // left one, so on a tie RIGHT wins.
        if (delta <= Math.round(snapDelta) && delta <= previousDelta) {
            kind = SnapCheck.RIGHT;
        }

        // The centre is tested only when snapping to other components or in guide mode, always
        // with the fixed SNAP_DELTA. It is compared only with the right-edge distance.
        if (state.snapConfig.snapToOtherComponents || componentGuide) {
            previousDelta = delta;
            delta = Math.round(Math.abs(snapPointX - rect.left - rect.width / 2));
            if (delta <= SNAP_DELTA && delta <= previousDelta) {
                kind = SnapCheck.MIDDLE;
            }
        }

        return kind;
    }

    /**
     * Checks current component y (top, bottom) and middle horizontal point receptibility for snapping
     */
    private static SnapCheck checkHorizontalLineSnap(double snapPointY, Rect rect, DndCanvasState state, DndComponent snapComponent, boolean componentGuide) {
        SnapCheck kind = SnapCheck.NONE;

        // Rounded like the vertical case: a -1 limit never matches and 0 matches only gaps below
        // half a unit.
        long delta = Math.round(Math.abs(snapPointY - rect.top));
        var snapDelta = componentGuide ? SNAP_DELTA : getHorizontalLineSnapDelta(snapPointY, rect.top, snapComponent, state);
        if (delta <= Math.round(snapDelta)) {
            kind = SnapCheck.TOP;
        }

        long previousDelta = delta;
        delta = Math.round(Math.abs(snapPointY - rect.top - rect.height));
        snapDelta = componentGuide ? SNAP_DELTA : getHorizontalLineSnapDelta(snapPointY, rect.top + rect.height, snapComponent, state);
        // The bottom edge replaces a top match when its rounded distance is not larger, so on a
        // tie BOTTOM wins.
        if (delta <= Math.round(snapDelta) && delta <= previousDelta) {
            kind = SnapCheck.BOTTOM;
        }

        // The centre is tested only with snapping to other components or in guide mode, against
        // the bottom-edge distance.
        if (state.snapConfig.snapToOtherComponents || componentGuide) {
            previousDelta = delta;
            delta = Math.round(Math.abs(snapPointY - rect.top - rect.height / 2));
            if (delta <= SNAP_DELTA && delta <= previousDelta) {
                kind = SnapCheck.MIDDLE;
            }
        }

        return kind;
    }

    public static DnDDragCorner resolveDragCorner(final String cursorStyleId) {
        // Unknown identifiers map to NONE; a null identifier makes the string switch throw
        // NullPointerException.
        return switch (cursorStyleId) {
            case "top_left" -> DnDDragCorner.TOP_LEFT;
            case "top" -> DnDDragCorner.TOP;
            case "top_right" -> DnDDragCorner.TOP_RIGHT;
            case "right" -> DnDDragCorner.RIGHT;
            case "bottom_right" -> DnDDragCorner.BOTTOM_RIGHT;
            case "bottom" -> DnDDragCorner.BOTTOM;
            case "bottom_left" -> DnDDragCorner.BOTTOM_LEFT;
            case "left" -> DnDDragCorner.LEFT;
            case "move" -> DnDDragCorner.MOVE;
            default -> DnDDragCorner.NONE;
        };
    }

    /**
     * Returns the snap distance allowed for the vertical line at snapPointX: SNAP_DELTA when snapping to other
     * components, otherwise derived from the neighbouring grid lines in the drag bounds of the reference component
     * (-1 if the line is not one of them, 0 without reference component).
     */
    private static double getVerticalLineSnapDelta(double snapPointX, double pointX, DndCanvasState state) {
        // The reference component is the first dragged, else the first selected one.
        return getVerticalLineSnapDelta(snapPointX, pointX, getSnapReferenceComponent(state), state);
    }

    private static double getVerticalLineSnapDelta(double snapPointX, double pointX, DndComponent component, DndCanvasState state) {
        // Without a reference component the limit is 0, which passes only exact hits after
        // rounding.
        if (component == null) {
            return 0;
        }
        if (state.snapConfig.snapToOtherComponents) {
            return SNAP_DELTA; // allow snapping to other component on whole canvas ...
        }
        // The line must be one of the grid lines inside the component's drag bounds, or the result
        // is -1.
        return getGridLineSnapDelta(snapPointX, pointX, getVerticalAnchorLinesInDragBounds(component, state), true);
    }

    /**
     * Returns the snap distance allowed for the horizontal line at snapPointY: SNAP_DELTA when snapping to other
     * components, otherwise derived from the neighbouring grid lines in the drag bounds of the reference component
     * (-1 if the line is not one of them, 0 without reference component).
     */
    private static double getHorizontalLineSnapDelta(double snapPointY, double pointY, DndCanvasState state) {
        // The reference component is the first dragged, else the first selected one.
        return getHorizontalLineSnapDelta(snapPointY, pointY, getSnapReferenceComponent(state), state);
    }

    private static double getHorizontalLineSnapDelta(double snapPointY, double pointY, DndComponent component, DndCanvasState state) {
        if (component == null) {
            return 0;
        }
        if (state.snapConfig.snapToOtherComponents) {
            return SNAP_DELTA; // allow snapping to other component on whole canvas ...
        }
        // The line must be one of the horizontal grid lines inside the drag bounds, or the result
        // is -1.
        return getGridLineSnapDelta(snapPointY, pointY, getHorizontalAnchorLinesInDragBounds(component, state), false);
    }

    private static List<Line> getVerticalAnchorLinesInDragBounds(final DndComponent component, final DndCanvasState state) {
        // Keeps configured vertical grid lines whose x lies within the widened drag bounds, in a
        // mutable list.
        final Rect dragBounds = getComponentDragBoundsToCompare(component);
        return getConfiguredSnapLines(
                new Rect(component.getPosX(), component.getPosY(), component.getWidth(), component.getHeight()), state, true).stream()
                .filter(line -> line.begin.x >= dragBounds.left && line.begin.x <= dragBounds.left + dragBounds.width)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private static List<Line> getHorizontalAnchorLinesInDragBounds(final DndComponent component, final DndCanvasState state) {
        // Keeps configured horizontal grid lines whose y lies within the widened drag bounds.
        final Rect dragBounds = getComponentDragBoundsToCompare(component);
        return getConfiguredSnapLines(
                new Rect(component.getPosX(), component.getPosY(), component.getWidth(), component.getHeight()), state, false).stream()
                .filter(line -> line.begin.y >= dragBounds.top && line.begin.y <= dragBounds.top + dragBounds.height)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private static double getGridLineSnapDelta(final double snapPoint, final double point, final List<Line> lines, final boolean vertical) {
        // The snap point must equal a line coordinate exactly; otherwise NO_LINE_SNAP_DELTA is
        // returned.
        int lineIdx = getGridLineIndex(lines, snapPoint, vertical);
        if (lineIdx < 0) {
            return NO_LINE_SNAP_DELTA;
        }
        return getIndexedGridLineSnapDelta(point, lines, lineIdx, vertical);
    }

    private static int getGridLineIndex(final List<Line> lines, final double snapPoint, final boolean vertical) {
        for (int i = 0; i < lines.size(); i++) {
            // The first line whose coordinate equals the snap point exactly wins.
            if (getLineCoordinate(lines.get(i), vertical) == snapPoint) {
                return i;
            }
        }
        return -1;
    }

    private static double getIndexedGridLineSnapDelta(final double point, final List<Line> lines, final int lineIdx, final boolean vertical) {
        double lineCoordinate = getLineCoordinate(lines.get(lineIdx), vertical);
        // Beyond the first or last line the distance to the point itself is returned, so the snap
        // is always accepted there.
        if (isOuterGridLineSnap(point, lines, lineIdx, vertical)) {
            return Math.abs(point - lineCoordinate); // between left canvas border and first line or last line and right canvas border
        }
        int neighbourIdx = point <= lineCoordinate ? lineIdx - 1 : lineIdx + 1;
        return Math.abs(lineCoordinate - getLineCoordinate(lines.get(neighbourIdx), vertical)) / 2;
    }

    private static boolean isOuterGridLineSnap(final double point, final List<Line> lines, final int lineIdx, final boolean vertical) {
        double lineCoordinate = getLineCoordinate(lines.get(lineIdx), vertical);
        // A single line is outer on both sides, so no neighbour lookup can go out of range.
        return (lineIdx == 0 && point <= lineCoordinate)
                || (lineIdx == lines.size() - 1 && point >= lineCoordinate);
    }

    private static double getLineCoordinate(final Line line, final boolean vertical) {
        // x for vertical lines, y for horizontal ones.
        return vertical ? line.begin.x : line.begin.y;
    }

    private static DndComponent getSnapReferenceComponent(final DndCanvasState state) {
        if (state == null) {
            return null;
        }
        // Dragged components take precedence over the selection.
        if (!state.getDraggedComponents().isEmpty()) {
            return state.getDraggedComponents().get(0);
        }
        if (!state.getSelectedComponents().isEmpty()) {
            return state.getSelectedComponents().get(0);
        }
        return null;
    }

    /**
     * @param anchorBegin begin point of the anchor line
     * @param anchorEnd   end point of the anchor line
     * @param isMiddle    whether the snap occurred at the middle of the rect
     * @param rect        components rect
     * @return snap line aligned position
     */
    private static Line createVerticalSnapLine(Point anchorBegin, Point anchorEnd, boolean isMiddle, Rect rect) {
        // The guide spans from the anchor to the far edge of the rect, or only to its vertical
        // centre for MIDDLE. Example: anchor y 0..20 and rect top 50 height 40 give 0..90, or
        // 0..70 for MIDDLE.
        double offset = isMiddle ? rect.height / 2 : 0;
        return new Line(
                new Point(anchorBegin.x, Math.min(anchorBegin.y, rect.top + offset)),
                new Point(anchorBegin.x, Math.max(anchorEnd.y, rect.top + rect.height - offset)));
    }

    private static Line createHorizontalSnapLine(Point anchorBegin, Point anchorEnd, boolean isMiddle, Rect rect) {
        // Same stretching horizontally, using the rect's width and left edge.
        double offset = isMiddle ? rect.width / 2 : 0;
        return new Line(
                new Point(Math.min(anchorBegin.x, rect.left + offset), anchorBegin.y),
                new Point(Math.max(anchorEnd.x, rect.left + rect.width - offset), anchorBegin.y));
    }

    public static double adaptZoomedFontSize(double fontSize, int minFontSize, int maxFontSize, double zoomFactor) {
        // Keeps the rendered size within min and max and returns the unzoomed size. Example: size
        // 8 at zoom 0.5 renders as 4, below min 6, so 12 is returned.
        double result = fontSize;
        if (fontSize * zoomFactor < minFontSize) {
            result = minFontSize / zoomFactor;
        } else if (fontSize * zoomFactor > maxFontSize) {
            result = maxFontSize / zoomFactor;
        }
        return result;
    }

    /**
     * Returns component drag bounds extended by a small epsilon to account for floating-point
     * rounding. Clamping functions use this to allow interaction at the exact boundary value.
     */
    private static Rect getComponentDragBoundsToCompare(DndComponent component) {
        // Each side is widened by 0.1, so bounds 0..500 compare as -0.1..500.1.
        Rect rect = component.getDragBounds();
        return new Rect(
                rect.left - DRAG_BOUNDS_COMPARE_DELTA,
                rect.top - DRAG_BOUNDS_COMPARE_DELTA,
                rect.width + 2 * DRAG_BOUNDS_COMPARE_DELTA,
                rect.height + 2 * DRAG_BOUNDS_COMPARE_DELTA);
    }

    // ------------------------------------------------------------------
    // Drag-corner helpers
    // ------------------------------------------------------------------

    /**
     * X coordinate of the handle for a resize in progress.
     * <pre>
     * LEFT, TOP_LEFT, BOTTOM_LEFT  → posX
     * RIGHT, TOP_RIGHT, BOTTOM_RIGHT → posX + width
     * all others (TOP, BOTTOM, MOVE, …) → posX
     * </pre>
     */
    public static double handleX(final IGraphicComponent c,
                                 final DnDDragCorner corner) {
        // Unlike the private predicates, a null corner makes the switch throw
        // NullPointerException.
        return switch (corner) {
            case LEFT, TOP_LEFT, BOTTOM_LEFT -> c.getPosX();
            case RIGHT, TOP_RIGHT, BOTTOM_RIGHT -> c.getPosX() + c.getWidth();
            default -> c.getPosX();
        };
    }

    /**
     * Y coordinate of the handle for a resize in progress.
     * <pre>
     * TOP, TOP_LEFT, TOP_RIGHT       → posY
     * BOTTOM, BOTTOM_LEFT, BOTTOM_RIGHT → posY + height
     * all others → posY
     * </pre>
     */
    public static double handleY(final IGraphicComponent c,
                                 final DnDDragCorner corner) {
        // Unlike the private predicates, a null corner makes this switch throw
        // NullPointerException.
        return switch (corner) {
            case TOP, TOP_LEFT, TOP_RIGHT -> c.getPosY();
            case BOTTOM, BOTTOM_LEFT, BOTTOM_RIGHT -> c.getPosY() + c.getHeight();
            default -> c.getPosY();
        };
    }

    /** {@code true} when the drag corner affects the horizontal extent. */
    public static boolean affectsX(final DnDDragCorner corner) {
        // Same set as resizesHorizontally, but a null corner throws instead of returning false.
        return switch (corner) {
            case LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT -> true;
            default -> false;
        };
    }

    /** {@code true} when the drag corner affects the vertical extent. */
    public static boolean affectsY(final DnDDragCorner corner) {
        // Same set as resizesVertically, but a null corner throws.
        return switch (corner) {
            case TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT -> true;
            default -> false;
        };
    }

    /**
     * Horizontal resize delta that moves the handle of {@code c} for the given {@code corner} to {@code targetX}.
     *
     * @param c       the component being resized (provides current bounds)
     * @param corner  the corner/edge being dragged
     * @param targetX target x coordinate of the handle
     * @return the delta; 0 if the corner does not affect the horizontal extent
     */
    public static double deltaXForResize(final IGraphicComponent c,
                                         final DnDDragCorner corner,
                                         final double targetX) {
        // Example: RIGHT on x 100 width 50 with target 170 gives 20; for TOP the result is 0.
        return affectsX(corner) ? targetX - handleX(c, corner) : 0.0;
    }

    /**
     * Delta computation for the Y axis.
     * See {@link #deltaXForResize} for details.
     */
    public static double deltaYForResize(final IGraphicComponent c,
                                         final DnDDragCorner corner,
                                         final double targetY) {
        // Example: BOTTOM on y 10 height 40 with target 30 gives -20; for LEFT the result is 0.
        return affectsY(corner) ? targetY - handleY(c, corner) : 0.0;
    }

    /**
     * Compute the full {@code (deltaX, deltaY)} resize for the given component,
     * corner, and target position.
     *
     * @return a {@link Point} containing deltaX in {@code x} and deltaY in {@code y}
     */
    public static Point computeResizeDelta(final IGraphicComponent c,
                                           final DnDDragCorner corner,
                                           final double targetX,
                                           final double targetY) {
        // Each axis is computed independently, so an edge handle leaves the other axis at 0.
        double dx = deltaXForResize(c, corner, targetX);
        double dy = deltaYForResize(c, corner, targetY);
        return new Point(dx, dy);
    }

    // ------------------------------------------------------------------
    // Group bounds helpers
    // ------------------------------------------------------------------

    /**
     * Compute the overall bounding box of a collection of components.
     *
     * @param dndComponents the components; may be empty
     * @return bounding box; an empty rect at the origin if the collection is empty
     */
    public static Rect boundsOf(final List<DndComponent> dndComponents) {
        // Each extreme is a separate pass over the list. With an empty list every extreme defaults
        // to 0, giving (0,0,0,0).
        double minX = dndComponents.stream().mapToDouble(DndComponent::getPosX).min().orElse(0);
        double maxX = dndComponents.stream().mapToDouble(c -> c.getPosX() + c.getWidth()).max().orElse(0);
        double minY = dndComponents.stream().mapToDouble(DndComponent::getPosY).min().orElse(0);
        double maxY = dndComponents.stream().mapToDouble(c -> c.getPosY() + c.getHeight()).max().orElse(0);
        // Sizes are floored at 0.
        return new Rect(minX, minY, Math.max(0, maxX - minX), Math.max(0, maxY - minY));
    }

    public static boolean contains(final Rect rect, final double x, final double y) {
        // Inclusive on all four edges.
        return x >= rect.left && x <= rect.getRight() && y >= rect.top && y <= rect.getBottom();
    }
}
