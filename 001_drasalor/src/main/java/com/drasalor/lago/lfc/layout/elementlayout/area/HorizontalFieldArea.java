package com.drasalor.lago.lfc.layout.elementlayout.area;

import com.drasalor.lago.lfc.layout.placement.LayoutRect;

/**
 * Places rectangles in rows along x. xEdge is the far edge of the last rectangle in the direction
 * of travel, and yEdge is the line the current row is aligned to. x and y are the top left corner
 * of the rectangle being placed.
 */
final class HorizontalFieldArea extends FieldArea {
    private final boolean singleRow;
    private double xEdge;
    private double yEdge;
    /**
     * The y edge of the layout area, used
     * either as start or end y position for the next row
     */
    private double yEdgeNext;
    private double x;
    private double y;

    public HorizontalFieldArea(
            int flags, boolean singleRow, boolean restrictive)
    {
        super(flags, restrictive);
        this.singleRow = singleRow;
    }

    /**
     * Each row starts at the field's left edge, or at its right edge for right to left.
     */
    private void initXEdge() {
        this.xEdge = this.getFieldBounds().getX();
        if (this.isDirRightLeft()) {
            this.xEdge += this.getFieldBounds().getWidth();
        }
        this.x = this.xEdge;
    }

    @Override
    protected void doReset() {
        // the starting point
        this.initXEdge();
        // the y location when beginning a new row
        this.yEdge = this.getFieldBounds().getY();
        if (this.isAlignBottom()) {
            this.yEdge += this.getFieldBounds().getHeight();
        }
        this.y = this.yEdge;
        // the same as yEdge, will be changed in a next row
        this.yEdgeNext = this.yEdge;
    }

    /**
     * With bottom alignment the rectangle's bottom sits on yEdge and yEdgeNext keeps the smallest
     * top in the row. Otherwise the top sits on yEdge and yEdgeNext keeps the largest bottom.
     * Example: yEdge 0 and heights 10 and 30 give yEdgeNext 30.
     */
    private void adaptY(double height) {
        if (this.isAlignBottom()) {
            this.y = this.yEdge - height;
            if (this.y < this.yEdgeNext) {
                this.yEdgeNext = this.y;
            }
        } else {
            double newYEdge = this.yEdge + height;
            if (newYEdge > this.yEdgeNext) {
                this.yEdgeNext = newYEdge;
            }
        }
    }
    /**
     * This method is called, if a row exceeds the right or left border
     * of the layout field. The default y start and the x start are reset to
     * the next row. */
    private void doNextRow() {
        this.initXEdge();
        if (this.isAlignBottom()) {
            // for bottom, a new row will be laid out ABOVE the preceding
            // row, therefore yEdge will be decreased
            this.yEdge = this.yEdgeNext - this.getGapVertical();
        } else {
            // for top, a new row will be laid out BELOW the preceding
            // row, which means yEdge will be increased
            this.yEdge = this.yEdgeNext + this.getGapVertical();
        }
        this.yEdgeNext = this.yEdge;
        this.y = this.yEdge;
    }

    /**
     * Returns false when a single row is full or the row line has left the layout. Whether the
     * rectangle fits completely is still decided by contains.
     */
    private boolean calcNextLocation(double width, double height) {
        if (this.isDirRightLeft()) {
            // right to left
            this.x -= this.getGapHorizontal();
            // Only the position after the gap is tested here. A rectangle reaching past the left
            // edge is caught later by contains.
            if (this.x < this.getLayoutBounds().getX()) {
                if (this.singleRow) {
                    return false;
                }
                // begin a new row, x and xEdge will be reset to row start
                this.doNextRow();
            }
            this.x -= width;
            this.xEdge = this.x;
        } else {
            // left to right
            this.x = this.xEdge + this.getGapHorizontal();
            // Non-restrictive areas wrap only when the left edge lies beyond the layout right.
            // Restrictive ones also wrap when the right edge would.
            if (this.x > this.getLayoutRight()
                    || this.isRestrictive()
                    && this.x + width > this.getLayoutRight())
            {
                if (this.singleRow) {
                    return false;
                }
                // begin a new row, x and xEdge will be reset to row start
                this.doNextRow();
            }
            this.xEdge = this.x + width;
        }

        // now, y and yEdge have to be adapted for next row
        this.adaptY(height);
        if (this.isAlignBottom()) {
            return this.yEdge >= this.getLayoutBounds().getY();
        } else {
            return this.y <= this.getLayoutBottom();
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
