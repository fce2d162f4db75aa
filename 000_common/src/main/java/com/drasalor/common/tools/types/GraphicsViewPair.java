package com.drasalor.common.tools.types;

/**
 * A point (x, y) of a graphics view.
 */
public class GraphicsViewPair {
	public float x;
	public float y;

	public GraphicsViewPair(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
