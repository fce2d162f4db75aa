package com.drasalor.lago.lfc.element.squinch;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon given by its points in order.
 */
public class Polygon {

	private final List<Point> points = new ArrayList<>();

	public void addPoint(Point point) {
		this.points.add(point);
	}

	public List<Point> getPoints() {
		return this.points;
	}

	/**
	 * A point of a polygon.
	 */
	public static class Point {

		public final int x;
		public final int y;

		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
}
