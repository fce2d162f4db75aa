/*
 * Serializable snap settings: plain flags, constant anchor points and lines, and optional per-page
 * grids. Every list setter stores an ArrayList copy, or an empty list for null, so getters never
 * return null and later edits to the caller's list do not leak in. gridLinesFor,
 * hasAssignedGridFor and pageBoundsFor share pageGridFor, which finds the page under the centre of
 * a reference rectangle. Once any page grid is set, grid lookups no longer use the constant lines.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import com.drasalor.lago.views.common.dndcanvas.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SnapConfiguration implements Serializable {
    private static final long serialVersionUID = -6497698183491372356L;
    public boolean showSnapLines;
    public boolean snap;
    public boolean snapToOtherComponents;
    private boolean snapToAlignmentGuides;
    /**
     * These start as immutable empty lists; setters replace them with copies.
     */
    private List<Point> constAnchorPoints = Collections.emptyList();
    private List<Line> constHorizontalAnchorLines = Collections.emptyList();
    private List<Line> constVerticalAnchorLines = Collections.emptyList();
    private List<PageGrid> pageGrids = Collections.emptyList();

    public List<Point> getConstAnchorPoints() {
        return constAnchorPoints;
    }

    public void setConstAnchorPoints(final List<Point> points) {
        this.constAnchorPoints = serializableListCopy(points);
    }

    public List<Line> getConstHorizontalAnchorLines() {
        return constHorizontalAnchorLines;
    }

    public void setConstHorizontalAnchorLines(final List<Line> lines) {
        this.constHorizontalAnchorLines = serializableListCopy(lines);
    }

    public List<Line> getConstVerticalAnchorLines() {
        return constVerticalAnchorLines;
    }

    public void setConstVerticalAnchorLines(final List<Line> lines) {
        this.constVerticalAnchorLines = serializableListCopy(lines);
    }

    public boolean isSnapToAlignmentGuides() {
        return snapToAlignmentGuides;
    }

    public void setSnapToAlignmentGuides(final boolean enabled) {
        this.snapToAlignmentGuides = enabled;
    }

    /**
     * The compact constructor copies both line lists and turns null into an empty list, while
     * bounds is kept as given. The three-argument form marks the page as assigned.
     */
    public record PageGrid(Rect bounds, List<Line> vertical, List<Line> horizontal, boolean assigned) implements Serializable {
        private static final long serialVersionUID = 1L;

        public PageGrid {
            vertical = SnapConfiguration.serializableListCopy(vertical);
            horizontal = SnapConfiguration.serializableListCopy(horizontal);
        }

        public PageGrid(final Rect bounds, final List<Line> vertical, final List<Line> horizontal) {
            this(bounds, vertical, horizontal, true);
        }
    }

    /**
     * The grid lines that a drag {@code reference} rect snaps to: the lines of
     * the page whose bounds contain the reference center if page grids are
     * set, otherwise the constant anchor lines. Without an assigned page under
     * the reference center, no lines are returned.
     */
    public List<Line> gridLinesFor(final Rect reference, final boolean vertical) {
        // The order of checks matters: without page grids the constant lines apply even for a null
        // reference. With page grids, a null reference, no page under the centre, or an unassigned
        // page each yield an empty list.
        if (pageGrids.isEmpty()) {
            return vertical ? constVerticalAnchorLines : constHorizontalAnchorLines;
        }
        if (reference == null) {
            return Collections.emptyList();
        }
        final var pageGrid = pageGridFor(reference);
        if (pageGrid == null) {
            return Collections.emptyList();
        }
        if (!pageGrid.assigned()) {
            return Collections.emptyList();
        }
        final var lines = vertical ? pageGrid.vertical() : pageGrid.horizontal();
        return lines != null ? lines : Collections.emptyList();
    }

    public boolean hasAssignedGridFor(final Rect reference) {
        final var pageGrid = pageGridFor(reference);
        return pageGrid != null && pageGrid.assigned();
    }

    public Rect pageBoundsFor(final Rect reference) {
        final var pageGrid = pageGridFor(reference);
        return pageGrid != null ? pageGrid.bounds() : null;
    }

    private PageGrid pageGridFor(final Rect reference) {
        if (pageGrids.isEmpty() || reference == null) {
            return null;
        }
        // Centre of the reference. x is tested half-open and y closed, and the first page in list
        // order wins. Example: with pages spanning x 0-100 and 100-200, a centre at x 100 lands on
        // the second page.
        final var x = reference.getLeft() + reference.getWidth() / 2.0;
        final var y = reference.getTop() + reference.getHeight() / 2.0;
        for (final var pageGrid : pageGrids) {
            // Null pages and pages without bounds are skipped.
            if (pageGrid != null && pageGrid.bounds() != null) {
                final var bounds = pageGrid.bounds();
                if (x >= bounds.getLeft() && x < bounds.getRight() && y >= bounds.getTop() && y <= bounds.getBottom()) {
                    return pageGrid;
                }
            }
        }
        return null;
    }

    /** Union of all non-empty page bounds, or null when there is none. */
    public Rect documentBounds() {
        // Pages with null bounds or a non-positive width or height are skipped; with one valid
        // page, that page's bounds are returned unchanged. Example: pages at 0,0,100,150 and
        // 0,160,100,150 give 0,0,100,310.
        Rect document = null;
        for (final var page : pageGrids) {
            final var bounds = page.bounds();
            if (bounds == null || bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
                continue;
            }
            if (document == null) {
                document = bounds;
            } else {
                final var left = Math.min(document.getLeft(), bounds.getLeft());
                final var top = Math.min(document.getTop(), bounds.getTop());
                final var right = Math.max(document.getRight(), bounds.getRight());
                final var bottom = Math.max(document.getBottom(), bounds.getBottom());
                document = new Rect(left, top, right - left, bottom - top);
            }
        }
        return document;
    }

    public List<PageGrid> getPageGrids() {
        return pageGrids;
    }

    /**
     * True as soon as any page grid is set, even if none is assigned.
     */
    public boolean hasPageGridMetadata() {
        return !pageGrids.isEmpty();
    }

    public void setPageGrids(final List<PageGrid> pageGrids) {
        this.pageGrids = serializableListCopy(pageGrids);
    }

    /**
     * Returns an ArrayList copy for non-null input and the immutable empty list for null; the
     * Serializable bound keeps the elements serializable.
     */
    private static <T extends Serializable> List<T> serializableListCopy(final List<T> values) {
        return values != null ? new ArrayList<>(values) : Collections.emptyList();
    }
}
