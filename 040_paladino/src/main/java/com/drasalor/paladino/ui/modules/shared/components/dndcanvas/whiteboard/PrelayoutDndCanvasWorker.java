/*
 * Handles mouse input on a canvas of draggable components and works out which drag corner, and so
 * which cursor, applies under the pointer. Pressing or releasing the button resets the snapped
 * position, the moved-after-press flag and auto scrolling. Each mouse move computes its delta from
 * the stored last position, drops tiny moves, scrolls the parent when the next client action is
 * SCROLL, and otherwise repaints while the button is held. With more than one component selected,
 * hover detection first uses cached selection bounds and aligned edge lines, then falls back to
 * the component under the pointer; the cache is rebuilt only when the selection count or a rolling
 * hash changes.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.paladino.ui.modules.shared.MouseEventUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvasWorker;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.OptionalDouble;

import tools.jackson.databind.node.ObjectNode;

@SuppressWarnings("java:S2160")
public class PrelayoutDndCanvasWorker extends DndCanvasWorker {
    
    public static final String COMPONENT_ID = "componentId";
    public static final String CURSOR_STYLE = "mouseStyle";
    public static final String DRAG_CORNER_ID = "dragCorner";

    private static final double VLINE_TOL = 3; // max deviation in px for a common virtual line
    private static final int MOUSE_MOVE_DIFF_IGNORE_LOCAL = 2; // a screen distance treated as a micro mouse movement
    
    /**
     * Cache key holding the selection hash and count last used to build the bounds and lines
     * below. Both start at 0, so the first multi-selection (count above 1) always triggers a
     * rebuild.
     */
    private int    cachedSelectionHash  = 0;
    private int    cachedSelectionCount = 0;
    private Rect   cachedSelectionBounds = null;
    /**
     * Each flag tells whether the matching value on the next line holds an aligned edge line; when
     * a flag is false its value is NaN.
     */
    private boolean cachedHasVLeft  = false, cachedHasVRight  = false, cachedHasVTop  = false, cachedHasVBottom  = false;
    private double cachedVLeft = Double.NaN, cachedVRight = Double.NaN, cachedVTop = Double.NaN, cachedVBottom = Double.NaN;

    
    public PrelayoutDndCanvasWorker(PrelayoutDndCanvas diagram, PrelayoutDndCanvasConnector connector) {
        super(diagram, connector);
    }
    
    @Override
    public void setMouseButtonIsPressed(boolean mousePressed) {

        // Only the change from released to pressed resets, so a repeated pressed event keeps the
        // snapped position of the current gesture.
        if (!mouseButtonIsPressed && mousePressed) {
            /*
               Reset the last snapped position so that the first mouseMove event after the mouse down
               is not mistaken for a move without any change of the snapped position.
             */
            resetSnappedPosition();
            resetMouseMoveAfterMouseDown();
        }

        this.mouseButtonIsPressed = mousePressed;
        
        // On release the moved-after-press flag is cleared again, so the next press does not
        // inherit movement from this gesture.
        if (!mouseButtonIsPressed) {
            resetMouseMoveAfterMouseDown();
        }
        
        //reset the auto scrolling when the mouse button is (pressed or released)
        stopAutoScroll();
    }

    @Override
    public void onMouseMove(final ObjectNode eventData) {

        if (!MouseEventUtil.hasMouseEventData(eventData)) {
            MouseEventUtil.logNoMouseEventData(this);
            return;
        }

        // While a native drag runs with the button held, the event returns before the stored
        // position or the inside-canvas flag is touched.
        if (shouldIgnoreMouseMoveDuringNativeDrag()) {
            return;
        }

        setMouseInsideCanvas(true);

        var state = connector.getState();

        var nextClientAction = state.getNextClientAction();

        // reset the last snapped mouse position if no drag or resize is in progress with the mouse button pressed
        resetSnappedMousePositionIfNotManipulating(nextClientAction);

        int offsetX = MouseEventUtil.getOffsetX(eventData);
        int offsetY = MouseEventUtil.getOffsetY(eventData);
        //evaluate the difference of the mouse position        
        //the lastMouseDiff is 0 for the first mouse move (no previous mouse position yet)
        double dx = (lastMouseX == 0 && lastMouseY == 0) ? 0 : offsetX -lastMouseX;
        double dy = (lastMouseX == 0 && lastMouseY == 0) ? 0 : offsetY - lastMouseY;

        lastMouseDiff.x = dx;
        lastMouseDiff.y = dy;
        
        // ignore micro mouse movements (not larger than MOUSE_MOVE_DIFF_IGNORE_LOCAL) unless a raster grid
        // manipulation is active
        if (mayIgnoreMicroMouseMove(dx, dy, state, nextClientAction)) {
            // The stored position still advances, so each event is compared only with the one just
            // before it.
            setLastMousePosition(offsetX, offsetY);
            return;
        }

        // Captured before setLastMousePosition overwrites lastMouseX and lastMouseY, because the
        // scroll step needs the previous position.
        int xBeforeMove = lastMouseX;
        int yBeforeMove = lastMouseY;
        //store the current mouse position for the next mouse move event
        setLastMousePosition(offsetX, offsetY);

        //scroll the scrollable parent if the next client action is scrolling
        if (handleScrollMouseMove(nextClientAction,
                                  state,
                                  new MousePosition(xBeforeMove, yBeforeMove),
                                  new MousePosition(offsetX, offsetY))) {
            return;
        }

        repaintAfterMouseMoveIfPressed();
    }

    private record MousePosition(int x, int y) {
    }
    
    private boolean shouldIgnoreMouseMoveDuringNativeDrag() {
        return isNativeDragActive() && isMouseInsideAndPressed();
    }

    private void resetSnappedMousePositionIfNotManipulating(
            DndCanvasState.NextClientAction nextClientAction) {
        if (!isMouseInsideAndPressed() || !isDragOrResizeAction(nextClientAction)) {
            // Clearing the snapped position outside a pressed drag or resize makes the next
            // manipulation start snapping afresh.
            this.lastSnappedMousePos = null;
        }
    }

    private boolean handleScrollMouseMove(
            DndCanvasState.NextClientAction nextClientAction,
            DndCanvasState state,
            MousePosition previousMousePos,
            MousePosition currentMousePos) {
        // The scroll delta is previous minus current: a move from x 120 to x 100 passes 20 for x.
        // Returning true ends onMouseMove before any repaint.
        if (nextClientAction == DndCanvasState.NextClientAction.SCROLL && state.scrollableParentSelector != null) {
            doScrolling(
                    state.scrollableParentSelector,
                    previousMousePos.x() - currentMousePos.x(),
                    previousMousePos.y() - currentMousePos.y());
            return true;
        }
        return false;
    }

    private void repaintAfterMouseMoveIfPressed() {
        if (isMouseInsideAndPressed()) {
            // The moved-after-press flag is set before the repaint.
            markMouseMoveAfterMouseDown();

            // repaint all components
            repaintComponents();
        }
    }

    private boolean mayIgnoreMicroMouseMove(
            double dx,
            double dy,
            DndCanvasState state,
            DndCanvasState.NextClientAction nextClientAction) {
        // A move of at most 2 px on both axes is ignored only when no snapping drag or resize is
        // running. For example, dx 2 with dy -1 counts as micro, while dx 3 does not.
        return isMicroMouseMove(dx, dy) && !isRasterGridManipulationActive(state, nextClientAction);
    }

    private static boolean isMicroMouseMove(double dx, double dy) {
        return Math.abs(dx) <= MOUSE_MOVE_DIFF_IGNORE_LOCAL
                && Math.abs(dy) <= MOUSE_MOVE_DIFF_IGNORE_LOCAL;
    }

    private boolean isRasterGridManipulationActive(
            DndCanvasState state,
            DndCanvasState.NextClientAction nextClientAction) {
        // True only while the mouse is inside and pressed and the action is DRAG or RESIZE. It
        // also needs either the base class to require raster grid snapping, or a RASTER layout
        // with snapping to alignment guides enabled.
        return isMouseInsideAndPressed()
                && isDragOrResizeAction(nextClientAction)
                && (DndCanvasWorker.isRasterGridSnapRequired(state)
                || (state.getLayoutMode() == LayoutMode.RASTER
                && state.snapConfig != null
                && state.snapConfig.snap
                && state.snapConfig.isSnapToAlignmentGuides()));
    }

    private static boolean isDragOrResizeAction(DndCanvasState.NextClientAction nextClientAction) {
        return nextClientAction == DndCanvasState.NextClientAction.DRAG
                || nextClientAction == DndCanvasState.NextClientAction.RESIZE;
    }

    @Override
    public DnDDragCorner getDragCornerOfCurrentPos() {
        final DndCanvasState state        = connector.getState();
        final double         zoomFactor   = state.getZoomFactor();
        // Offsets are screen pixels, and dividing by the zoom gives canvas units; lastMouseX 300
        // at zoom 1.5 gives 200.
        final double         mx           = lastMouseX / zoomFactor;
        final double         my           = lastMouseY / zoomFactor;
        final List<DndComponent>  dndComponents = state.getComponents();
        var selectionSnapshot = computeSelectionSnapshot(dndComponents);

        // A single selection skips the aggregate cache. When the multi-selection test yields NONE,
        // the per-component test below still runs.
        if (selectionSnapshot.selectedCount > 1) {
            ensureSelectionCacheUpToDate(dndComponents, selectionSnapshot.selectedCount, selectionSnapshot.hash);
            var multiSelectionDragCorner = getMultiSelectionDragCorner(mx, my);
            if (multiSelectionDragCorner != DnDDragCorner.NONE) {
                return multiSelectionDragCorner;
            }
        }

        return getComponentDragCornerAt(mx, my);
    }

    public void refreshCursorStyleForCurrentMousePosition() {
        // The cursor stays unchanged during a native drag or while the button is held, so a
        // running manipulation keeps its cursor.
        if (isNativeDragActive() || isMousePressed()) {
            return;
        }
        DnDDragCorner dragCorner = getDragCornerOfCurrentPos();
        setCursorStyle(dragCorner.getCursorStyle());
    }
    
    private static SelectionSnapshot computeSelectionSnapshot(List<DndComponent> dndComponents) {
        int selCount = 0;
        // Each selected component folds its id hash and its position and size into a 31-based
        // rolling hash, scaled by 10 and rounded (12.34 becomes 123). Null and unselected entries
        // are skipped, so changes to them leave the key alone.
        int hash = 17; // simple rolling hash over selected ids and geometry
        for (int i = 0; i < dndComponents.size(); i++) {
            var c = dndComponents.get(i);
            if (c != null && c.isSelected()) {
                selCount++;
                hash = 31 * hash + (c.getId() != null ? c.getId().hashCode() : 0);
                hash = 31 * hash + (int) Math.round(c.getPosX() * 10);
                hash = 31 * hash + (int) Math.round(c.getPosY() * 10);
                hash = 31 * hash + (int) Math.round(c.getWidth() * 10);
                hash = 31 * hash + (int) Math.round(c.getHeight() * 10);
            }
        }
        return new SelectionSnapshot(selCount, hash);
    }

    private DnDDragCorner getMultiSelectionDragCorner(double mx, double my) {
        // Order matters: a point inside the aggregate bounds reports MOVE before any edge line is
        // tested, so lines only apply to points outside the bounds.
        if (cachedSelectionBounds != null && CanvasUtil.contains(cachedSelectionBounds, mx, my)) {
            return DnDDragCorner.MOVE;
        }
        var alignmentLineDragCorner = getAlignmentLineDragCorner(mx, my);
        if (alignmentLineDragCorner != DnDDragCorner.NONE) {
            return alignmentLineDragCorner;
        }
        var dndComponent = getComponentAtPos(mx, my);
        return dndComponent != null ? CanvasUtil.getDragCorner(dndComponent, mx, my) : DnDDragCorner.NONE;
    }

    private DnDDragCorner getAlignmentLineDragCorner(double mx, double my) {
        // Lines are tested left, right, top, bottom, and the first within VLINE_TOL canvas units
        // wins; a left line at 50 matches mx from 47 to 53.
        if (cachedHasVLeft && Math.abs(mx - cachedVLeft) <= VLINE_TOL) {
            return DnDDragCorner.LEFT;
        }
        if (cachedHasVRight && Math.abs(mx - cachedVRight) <= VLINE_TOL) {
            return DnDDragCorner.RIGHT;
        }
        if (cachedHasVTop && Math.abs(my - cachedVTop) <= VLINE_TOL) {
            return DnDDragCorner.TOP;
        }
        if (cachedHasVBottom && Math.abs(my - cachedVBottom) <= VLINE_TOL) {
            return DnDDragCorner.BOTTOM;
        }
        return DnDDragCorner.NONE;
    }

    private DnDDragCorner getComponentDragCornerAt(double mx, double my) {
        var dndComponent = getComponentAtPos(mx, my);
        return dndComponent != null ? CanvasUtil.getDragCorner(dndComponent, mx, my) : DnDDragCorner.NONE;
    }

    /**
     * Count and hash from one pass over the components; together they form the key compared in
     * isSelectionCacheStale.
     */
    @SuppressWarnings("java:S1104")
    private static final class SelectionSnapshot {
        private final int selectedCount, hash;

        private SelectionSnapshot(int selectedCount, int hash) {
            this.selectedCount = selectedCount;
            this.hash = hash;
        }
    }

    private void ensureSelectionCacheUpToDate(final List<DndComponent> dndComponents, final int selCount, final int selectionHash) {

        // The rebuild runs only when the count or hash differs from the stored key; otherwise the
        // previous bounds and lines stay in use.
        if (!isSelectionCacheStale(selCount, selectionHash)) {
            return;
        }

        // recompute state selection cache
        updateSelectionCacheKeys(selCount, selectionHash);

        // Precondition: the list must be the same unchanged one used for the snapshot. The arrays
        // are sized by selCount and filled by the same selection test, and extra selected entries
        // would overflow them.
        var edges = collectSelectionEdges(dndComponents, selCount);

        // Selection Aggregate Rect
        this.cachedSelectionBounds = new Rect(edges.minX, edges.minY, edges.maxX - edges.minX, edges.maxY - edges.minY);

        // virtual lines over all selected components
        updateCachedVirtualLineLeft(edges.lefts);
        updateCachedVirtualLineRight(edges.rights);
        updateCachedVirtualLineTop(edges.tops);
        updateCachedVirtualLineBottom(edges.bottoms);
    }

    private boolean isSelectionCacheStale(final int selCount, final int selectionHash) {
        return cachedSelectionHash != selectionHash || cachedSelectionCount != selCount;
    }

    private void updateSelectionCacheKeys(final int selCount, final int selectionHash) {
        this.cachedSelectionHash = selectionHash;
        this.cachedSelectionCount = selCount;
    }

    private SelectionEdges collectSelectionEdges(List<DndComponent> dndComponents, int selCount) {

        // One slot per selected component, filled in list order through idx.
        final double[] lefts = new double[selCount];
        final double[] rights = new double[selCount];
        final double[] tops = new double[selCount];
        final double[] bottoms = new double[selCount];
        int idx = 0;

        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        for (int i = 0; i < dndComponents.size(); i++) {
            var dndComponent = dndComponents.get(i);
            if (isSelected(dndComponent)) {
                final double l = dndComponent.getPosX();
                final double t = dndComponent.getPosY();
                final double r = l + dndComponent.getWidth();
                final double b = t + dndComponent.getHeight();

                lefts[idx] = l;
                rights[idx] = r;
                tops[idx] = t;
                bottoms[idx] = b;
                idx++;

                if (l < minX) {
                    minX = l;
                }
                if (t < minY) {
                    minY = t;
                }
                if (r > maxX) {
                    maxX = r;
                }
                if (b > maxY) {
                    maxY = b;
                }
            }
        }

        return new SelectionEdges(lefts, rights, tops, bottoms,
                new SelectionEdgeBounds(minX, minY, maxX, maxY));
    }

    private static boolean isSelected(DndComponent dndComponent) {
        return dndComponent != null && dndComponent.isSelected();
    }

    private void updateCachedVirtualLineLeft(final double[] lefts) {
        // An absent line leaves the flag false and the value NaN, and getAlignmentLineDragCorner
        // checks the flag before the value.
        final OptionalDouble vL = computeVirtualLineFromArray(lefts, VLINE_TOL);
        this.cachedHasVLeft = vL.isPresent();
        this.cachedVLeft = vL.orElse(Double.NaN);
    }

    private void updateCachedVirtualLineRight(final double[] rights) {
        final OptionalDouble vR = computeVirtualLineFromArray(rights, VLINE_TOL);
        this.cachedHasVRight = vR.isPresent();
        this.cachedVRight = vR.orElse(Double.NaN);
    }

    private void updateCachedVirtualLineTop(final double[] tops) {
        final OptionalDouble vT = computeVirtualLineFromArray(tops, VLINE_TOL);
        this.cachedHasVTop = vT.isPresent();
        this.cachedVTop = vT.orElse(Double.NaN);
    }

    private void updateCachedVirtualLineBottom(final double[] bottoms) {
        final OptionalDouble vB = computeVirtualLineFromArray(bottoms, VLINE_TOL);
        this.cachedHasVBottom = vB.isPresent();
        this.cachedVBottom = vB.orElse(Double.NaN);
    }

    @SuppressWarnings("java:S1104")
    private static final class SelectionEdges {
        private final double[] lefts;
        private final double[] rights;
        private final double[] tops;
        private final double[] bottoms;
        private final double minX;
        private final double minY;
        private final double maxX;
        private final double maxY;

        private SelectionEdges(double[] lefts, double[] rights, double[] tops, double[] bottoms, SelectionEdgeBounds bounds) {
            this.lefts = lefts;
            this.rights = rights;
            this.tops = tops;
            this.bottoms = bottoms;
            this.minX = bounds.minX();
            this.minY = bounds.minY();
            this.maxX = bounds.maxX();
            this.maxY = bounds.maxY();
        }
    }

    private record SelectionEdgeBounds(double minX, double minY, double maxX, double maxY) {
    }

    // Helpers
    private static OptionalDouble computeVirtualLineFromArray(final double[] vals, final double eps) {
        // Fewer than two values cannot form a shared line. The upper median vals[n/2] is the
        // candidate and counts itself, so one more value within eps is enough. For example, [40,
        // 10, 12] sorts to [10, 12, 40] with median 12, and 10 lies within 3, giving 12; [10, 20]
        // gives median 20 with no partner, so the result is empty.
        if (vals == null || vals.length < 2) return OptionalDouble.empty();

        // Sorting reorders the caller's array in place; both callers pass arrays built only for
        // this call.
        Arrays.sort(vals);
        final double median = vals[vals.length / 2];

        // require at least 2 points within eps of the median
        int aligned = 0;
        for (int i = 0; i < vals.length; i++) {
            if (Math.abs(vals[i] - median) <= eps) {
                if (++aligned >= 2) {
                    return OptionalDouble.of(median);
                }
            }
        }
        return OptionalDouble.empty();
    }

    @Override
    public void onDragOver(final int x, final int y) {
        // Only logs; drag-over positions have no other effect here.
        Logger.APPLICATION.log("on drag over...");
    }

    public OptionalDouble computeVirtualLine(final Collection<DndComponent> dndComponents, final DnDDragCorner edge, final double eps) {
        // At least two components are needed. For an edge other than LEFT, RIGHT, TOP or BOTTOM
        // every slot is NaN, which never lies within eps, so the result is empty.
        if (dndComponents == null || dndComponents.size() < 2) return OptionalDouble.empty();

        // choose values based on edge
        final double[] arr = new double[dndComponents.size()];
        int i = 0;
        for (DndComponent dndComponent : dndComponents) {
            arr[i++] = switch (edge) {
                case LEFT -> dndComponent.getPosX();
                case RIGHT -> dndComponent.getPosX() + dndComponent.getWidth();
                case TOP -> dndComponent.getPosY();
                case BOTTOM -> dndComponent.getPosY() + dndComponent.getHeight();
                default -> Double.NaN;
            };
        }
        return computeVirtualLineFromArray(arr, eps);
    }
}
