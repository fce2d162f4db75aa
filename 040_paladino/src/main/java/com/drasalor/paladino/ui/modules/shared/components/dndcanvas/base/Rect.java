/*
 * Mutable axis-aligned rectangle held as left, top, width and height, with right and bottom
 * derived by addition. It adds tolerance-based containment and equality, a bounding union over a
 * list, and an overlap test that shrinks this rectangle slightly before comparing.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import java.io.Serializable;
import java.util.List;

public final class Rect implements Serializable {
    private static final long serialVersionUID = -1413836503422187664L;
    public double left, top, width, height;
    /**
     * Inset applied to each side of this rectangle in overlaps, so rectangles that only share an
     * edge are not reported as overlapping.
     */
    private static final double OVERLAP_DIFFERENCE = 0.1;

    public Rect() {
    }

    public Rect(double left, double top, double width, double height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getRight() {
        return left + width;
    }

    public double getBottom() {
        return top + height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * True when inner lies inside this rectangle grown by eps on every side; null gives false.
     * Example: with this at 0,0,10,10 and eps 0.1, an inner rectangle with left -0.05 still
     * passes.
     */
    public boolean containsFully(final Rect inner, final double eps) {
        if (inner == null) { return false; }
        return inner.left >= left  - eps
            && inner.top    >= top   - eps
            && inner.getRight()  <= getRight()  + eps
            && inner.getBottom() <= getBottom() + eps;
    }

    /**
     * Each of the four stored values must match within eps; null gives false.
     */
    public boolean equalsEps(final Rect other, final double eps) {
        if (other == null) { return false; }
        return Math.abs(left   - other.left)   <= eps
            && Math.abs(top    - other.top)    <= eps
            && Math.abs(width  - other.width)  <= eps
            && Math.abs(height - other.height) <= eps;
    }

    /**
     * Null or empty input, or a list holding only nulls, gives a zero rectangle at the origin;
     * null entries are skipped. Example: 0,0,10,10 and 5,5,10,10 give 0,0,15,15.
     */
    public static Rect union(final List<Rect> rects) {
        if (rects == null || rects.isEmpty()) { return new Rect(); }
        double minL = Double.POSITIVE_INFINITY;
        double minT = Double.POSITIVE_INFINITY;
        double maxR = Double.NEGATIVE_INFINITY;
        double maxB = Double.NEGATIVE_INFINITY;
        boolean any = false;
        for (final Rect r : rects) {
            if (r == null) { continue; }
            any = true;
            minL = Math.min(minL, r.left);
            minT = Math.min(minT, r.top);
            maxR = Math.max(maxR, r.getRight());
            maxB = Math.max(maxB, r.getBottom());
        }
        return any ? new Rect(minL, minT, maxR - minL, maxB - minT) : new Rect();
    }

    /**
     * Returns true if this Rect overlaps with the given other Rect.
     * 
     * To avoid false positives this Rect is shrunk by OVERLAP_DIFFERENCE on each side.
     * 
     * @param otherRect a Rect
     * @return true if this Rect overlaps with the given Rect, otherwise false
     */
    public boolean overlaps(final Rect otherRect) {
        if (otherRect == null) {
            return false;
        }

        final var ax1 = left + OVERLAP_DIFFERENCE;
        final var ay1 = top + OVERLAP_DIFFERENCE;
        final var ax2 = left + width - OVERLAP_DIFFERENCE;
        final var ay2 = top + height - OVERLAP_DIFFERENCE;

        final var bx1 = otherRect.left;
        final var by1 = otherRect.top;
        final var bx2 = otherRect.left + otherRect.width;
        final var by2 = otherRect.top + otherRect.height;

        // Example: this at 0,0,10,10 against other at 10,0,5,5 gives ax2 9.9, which is below bx1
        // 10, so there is no overlap; against other at 9.8,0,5,5 the inset edges still meet and
        // the result is true.
        return (ax2 >= bx1 && bx2 >= ax1) && (ay2 >= by1 && by2 >= ay1);
    }

    @Override
    public String toString() {
        return "Rect [left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + "]";
    }
}
