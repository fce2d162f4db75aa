package com.drasalor.common.tools.units;

/**
 * Converts lengths between units.
 */
public class UnitConverter {

	/** A length unit, given by its size in points (1/72 inch). */
	public static class ExtentUnit {
		public static final ExtentUnit POINT = new ExtentUnit(1, 1.0);
		public static final ExtentUnit MILLIMETER = new ExtentUnit(2, 72.0 / 25.4);
		public static final ExtentUnit INCH = new ExtentUnit(3, 72.0);
		private static final int PIXEL_ID = 4;

		private final int id;
		private final double points;

		private ExtentUnit(int id, double points) {
			this.id = id;
			this.points = points;
		}

		/** A pixel of the given resolution (dots per inch). */
		public static ExtentUnit PIXEL(int dpi) {
			return new ExtentUnit(PIXEL_ID, 72.0 / dpi);
		}

		public int getId() {
			return id;
		}

		/** The unit of the id (POINT, MILLIMETER or INCH), MILLIMETER for others. */
		public static ExtentUnit getForId(int id) {
			return id == POINT.id ? POINT : id == INCH.id ? INCH : MILLIMETER;
		}
	}

	private UnitConverter() {
	}

	public static double convertExtent(ExtentUnit from, ExtentUnit to, double value) {
		return value * from.points / to.points;
	}
}
