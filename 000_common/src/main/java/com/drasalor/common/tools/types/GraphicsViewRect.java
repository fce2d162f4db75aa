package com.drasalor.common.tools.types;

/**
 * A rectangle (x, y, width, height) of a graphics view.
 */
public class GraphicsViewRect {
	public float x;
	public float y;
	public float width;
	public float height;

	public GraphicsViewRect() {
	}

	public GraphicsViewRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public GraphicsViewRect(GraphicsViewRect other) {
		this(other.x, other.y, other.width, other.height);
	}

	public float left() {
		return x;
	}

	public float top() {
		return y;
	}

	public GraphicsViewPair topLeft() {
		return new GraphicsViewPair(x, y);
	}

	/** True if the rectangles share an area or an edge. */
	public boolean intersects(GraphicsViewRect other) {
		return other.x <= x + width && other.x + other.width >= x && other.y <= y + height && other.y + other.height >= y;
	}

	/** True if the rectangles share an area (touching edges do not overlap). */
	public boolean isOverlapping(GraphicsViewRect other) {
		return other.x < x + width && other.x + other.width > x && other.y < y + height && other.y + other.height > y;
	}

	public boolean contains(GraphicsViewPair p) {
		return p.x >= x && p.x <= x + width && p.y >= y && p.y <= y + height;
	}
}
