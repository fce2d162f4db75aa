package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.types.DoubleRect;

/**
 * The four margins of a page; all zero when not given.
 */
public class PageMargins {

	private final double left;
	private final double top;
	private final double right;
	private final double bottom;

	public PageMargins() {
		this(0, 0, 0, 0);
	}

	public PageMargins(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/** The margins held in the edges of the rectangle. */
	public PageMargins(DoubleRect margins) {
		this(margins.left, margins.top, margins.right, margins.bottom);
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
}
