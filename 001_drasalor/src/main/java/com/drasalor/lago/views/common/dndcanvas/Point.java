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

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }
}
