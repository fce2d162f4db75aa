/*
 * Holds an axis-aligned rectangle as four public edge coordinates, with top above bottom, so
 * height is bottom minus top. Width and height are derived from the edges, and xywh turns an
 * origin and a size into edges. Intersects uses strict comparisons, so rectangles that only touch
 * do not intersect, while contains accepts shared edges. Setters, set and getBRect change this
 * instance, and translate returns a new one.
 */
package com.drasalor.common.tools.types;

/**
 * A rectangle given by its edges; empty when it has no area.
 */
public class DoubleRect {
	public double left;
	public double top;
	public double right;
	public double bottom;

	public DoubleRect() {
	}

	public DoubleRect(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public DoubleRect(DoubleRect other) {
		this(other.left, other.top, other.right, other.bottom);
	}

	public static DoubleRect xywh(double x, double y, double width, double height) {
		// x 1 with width 3 gives left 1 and right 4.
		return new DoubleRect(x, y, x + width, y + height);
	}

	public double getLeft() {
		return left;
	}

	public double getTop() {
		return top;
	}

	public double getRight() {
		return right;
	}

	public double getBottom() {
		return bottom;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public void setRight(double right) {
		this.right = right;
	}

	public void setBottom(double bottom) {
		this.bottom = bottom;
	}

	public double getX() {
		return left;
	}

	public double getY() {
		return top;
	}

	public double getWidth() {
		return right - left;
	}

	public double getHeight() {
		return bottom - top;
	}

	public boolean isEmpty() {
		// Zero or negative extent counts as empty, so (0, 0, 0, 5) is empty.
		return right <= left || bottom <= top;
	}

	public void clear() {
		left = top = right = bottom = 0;
	}

	public void set(DoubleRect other) {
		left = other.left;
		top = other.top;
		right = other.right;
		bottom = other.bottom;
	}

	public void set(DoublePoint topLeft, DoublePoint bottomRight) {
		left = topLeft.h;
		top = topLeft.v;
		right = bottomRight.h;
		bottom = bottomRight.v;
	}

	/** Widens this rectangle to the union with the other. */
	public void getBRect(DoubleRect other) {
		// Edges are merged without an emptiness check, so a cleared rectangle (0, 0, 0, 0) widened
		// by (5, 5, 10, 10) becomes (0, 0, 10, 10) and includes the origin.
		left = Math.min(left, other.left);
		top = Math.min(top, other.top);
		right = Math.max(right, other.right);
		bottom = Math.max(bottom, other.bottom);
	}

	public boolean intersects(DoubleRect other) {
		// Strict comparisons: (0, 0, 5, 5) and (5, 0, 10, 5) share only an edge and do not
		// intersect.
		return other.left < right && other.right > left && other.top < bottom && other.bottom > top;
	}

	public boolean contains(DoubleRect other) {
		return other.left >= left && other.right <= right && other.top >= top && other.bottom <= bottom;
	}

	/** A moved copy. */
	public DoubleRect translate(double dx, double dy) {
		return new DoubleRect(left + dx, top + dy, right + dx, bottom + dy);
	}

	/** True if all edges are equal when rounded to the given decimals. */
	public boolean equalsDoubleRect(DoubleRect other, int decimals) {
		// Decimals 2 gives an eps of 0.005, so edges 0.004 apart are equal but edges 0.006 apart
		// are not.
		double eps = 0.5 * Math.pow(10, -decimals);
		return Math.abs(left - other.left) < eps && Math.abs(top - other.top) < eps && Math.abs(right - other.right) < eps
			&& Math.abs(bottom - other.bottom) < eps;
	}

	@Override
	public String toString() {
		return "[" + left + ", " + top + ", " + right + ", " + bottom + "]";
	}
}
