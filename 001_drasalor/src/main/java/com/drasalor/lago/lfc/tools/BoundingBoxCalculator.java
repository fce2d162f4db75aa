package com.drasalor.lago.lfc.tools;

/**
 * Collects points in spread coordinates and gives the upper left corner of the box around them.
 */
public class BoundingBoxCalculator {

	private int minX = Integer.MAX_VALUE;
	private int minY = Integer.MAX_VALUE;

	public void addCoordinatesInSpreadMetric(int x, int y) {
		this.minX = Math.min(this.minX, x);
		this.minY = Math.min(this.minY, y);
	}

	/** The smallest x and y added; (0, 0) when no point was added. */
	public Point getUpperLeftCorner() {
		return this.minX == Integer.MAX_VALUE ? new Point(0, 0) : new Point(this.minX, this.minY);
	}

	/**
	 * A point in spread coordinates.
	 */
	public static final class Point {

		private final int x;
		private final int y;

		Point(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX_InSpread() {
			return this.x;
		}

		public int getY_InSpread() {
			return this.y;
		}
	}
}
