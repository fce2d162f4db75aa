/*
 * Keeps a fixed rectangle as four edges and derives its width and height from them on each call.
 */
package com.drasalor.lago.lfc.layout.model;

/**
 * A rectangle given by its edges.
 */
public class BoundingBox {

	private final double left;
	private final double top;
	private final double right;
	private final double bottom;

	public BoundingBox(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public double getLeft() {
		return this.left;
	}

	public double getTop() {
		return this.top;
	}

	public double getRight() {
		return this.right;
	}

	public double getBottom() {
		return this.bottom;
	}

	/**
	 * Nothing orders the edges, so left 10 and right 25 give width 15, while right 5 gives width
	 * -5.
	 */
	public double getWidth() {
		return this.right - this.left;
	}

	public double getHeight() {
		return this.bottom - this.top;
	}
}
