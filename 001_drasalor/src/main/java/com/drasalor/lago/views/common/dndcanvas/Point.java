package com.drasalor.lago.views.common.dndcanvas;

/**
 * A position on the drag and drop canvas, in double precision.
 */
public class Point implements java.io.Serializable {

    public double x;
    public double y;

    public Point(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    /** The x position in whole pixels. */
    public int getX() {
        return (int) this.x;
    }

    /** The y position in whole pixels. */
    public int getY() {
        return (int) this.y;
    }
}
