package com.drasalor.lago.lfc.layout.elementlayout.area;

import com.drasalor.lago.lfc.layout.placement.LayoutRect;

/**
 * Places rectangles in columns along y. yEdge is the far edge of the last rectangle in the
 * direction of travel, and xEdge is the line the current column is aligned to. x and y are the top
 * left corner of the rectangle being placed.
 */
final class VerticalFieldArea extends FieldArea {
    private final boolean singleColumn;
    private double xEdge;
    private double yEdge;
    /**
     * The x edge of the layout area, used
     * either as start or end x position for the next column
     */
    private double xEdgeNext;
    private double x;
    private double y;

    public VerticalFieldArea(
            int flags, boolean singleColumn, boolean restrictive) {
        super(flags, restrictive);
        this.singleColumn = singleColumn;
    }

    /**
     * Each column starts at the field's top edge, or at its bottom edge for bottom up.
     */
    private void initYEdge() {
        this.yEdge = this.getFieldBounds().getY();
        if (this.isDirBottomUp()) {
            this.yEdge += this.getFieldBounds().getHeight();
        }
        this.y = this.yEdge;
    }

    @Override
    protected void doReset() {
        // the starting point
        this.initYEdge();
        // the x location when beginning a new column
        this.xEdge = this.getFieldBounds().getX();
        if (this.isAlignRight()) {
            this.xEdge += this.getFieldBounds().getWidth();
        }
        this.x = this.xEdge;
        // the same as xEdge, will be changed in a next column
        this.xEdgeNext = this.xEdge;
    }

    /**
     * With right alignment the rectangle's right edge sits on xEdge and xEdgeNext keeps the
     * smallest left. Otherwise the left edge sits on xEdge and xEdgeNext keeps the largest right.
     * Example: xEdge 0 and widths 10 and 40 give xEdgeNext 40.
     */
    private void adaptX(double width) {
        if (this.isAlignRight()) {
            this.x = this.xEdge - width;
            if (this.x < this.xEdgeNext) {
                this.xEdgeNext = this.x;
            }
        } else {
            double newXEdge = this.xEdge + width;
            if (newXEdge > this.xEdgeNext) {
                this.xEdgeNext = newXEdge;
            }
        }
    }
    /**
     * This method is called, if a column exceeds the bottom or top border
     * of the layout field. The default x start and the y start are reset to
     * the next column. */
    private void doNextColumn() {
        this.initYEdge();
        if (this.isAlignRight()) {
            // for right, a new column will be laid out to the LEFT of the
            // preceding column, therefore xEdge will be decreased
            this.xEdge = this.xEdgeNext - this.getGapHorizontal();
        } else {
            // for left, a new column will be laid out to the RIGHT of the
            // preceding column, which means xEdge will be increased
            this.xEdge = this.xEdgeNext + this.getGapHorizontal();
        }
        this.xEdgeNext = this.xEdge;
        this.x = this.xEdge;
    }

    /**
     * Returns false when a single column is full or the column line has left the layout. Whether
     * the rectangle fits completely is still decided by contains.
     */
    private boolean calcNextLocation(double width, double height) {
        if (this.isDirBottomUp()) {
            // bottom to top
            this.y -= this.getGapVertical();
            // Only the position after the gap is tested here. A rectangle reaching past the top
            // edge is caught later by contains.
            if (this.y < this.getLayoutBounds().getY()) {
                if (this.singleColumn) {
                    return false;
                }
                // begin a new column
                this.doNextColumn();
            }
            this.y -= height;
            this.yEdge = this.y;
        } else {
            // top to bottom
            this.y = this.yEdge + this.getGapVertical();
            // Non-restrictive areas wrap only when the top lies below the layout bottom.
            // Restrictive ones also wrap when the bottom edge would.
            if (this.y > this.getLayoutBottom()
                    || this.isRestrictive()
                    && this.y + height > this.getLayoutBottom())
            {
                if (this.singleColumn) {
                    return false;
                }
                // begin a new column
                this.doNextColumn();
            }
            this.yEdge = this.y + height;
        }

        // now, x and xEdge have to be adapted for next column
        this.adaptX(width);
        if (this.isAlignRight()) {
            return this.xEdge >= this.getLayoutBounds().getX();
        } else {
            return this.x <= this.getLayoutRight();
        }
    }

    @Override
    protected LayoutRect addSideBySide(double width, double height) {
        if (this.calcNextLocation(width, height)) {
            return new LayoutRect(this.x, this.y, width, height);
        } else {
            return null;
        }
    }
}
