package com.drasalor.common.tools.types;

/**
 * A point with horizontal (h) and vertical (v) coordinate.
 */
public class DoublePoint {
	public double h;
	public double v;

	public DoublePoint() {
	}

	public DoublePoint(double h, double v) {
		this.h = h;
		this.v = v;
	}

	public DoublePoint(DoublePoint other) {
		this(other.h, other.v);
	}

	public boolean isEmpty() {
		return h == 0 && v == 0;
	}

	public void clear() {
		h = 0;
		v = 0;
	}
}
