package com.drasalor.lago.lfc.blob.corrections;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for managing free draw path data.<br>
 */
public class FreeDrawPath extends StructuredBinary {

		private static final int POINT_X = 1;										// point data
		private static final int POINT_Y = 2;										// point data
		
		/**
		 * This object owns its points. The copy constructor and the setter copy every point, but
		 * getFreeDrawPoints hands out this live list.
		 */
		private final List<Point2D.Double> freeDrawPoints = new ArrayList<>();		// array of points 
		
		/** 
		 * Constructor.<br>
		 * Creates an empty object.
		 */
		public FreeDrawPath() {
		}
		
		/** 
		 * Copy constructor.<br>
		 */
		public FreeDrawPath(final FreeDrawPath object) {
			for (Point2D.Double p : object.freeDrawPoints) {
				freeDrawPoints.add(new Point2D.Double(p.x, p.y));
			}
		}
		
		/** 
		 * Performs a test if this object has data.
		 * 
		 * @return true if this object is empty
		 */
		@Override
		public boolean isEmpty() {
			return freeDrawPoints.isEmpty();
		}
		
		public void clear() {
			freeDrawPoints.clear();
		}

		/**
		 * Does an in-depth comparison.
		 */
		@Override
		public boolean equals(final Object object) {
			if (object == this) {
				return true;
			}
			if (object == null) {
				return false;
			}
			if (object.getClass() != this.getClass()) {
				return false;
			}
			// Sizes are compared first so the index loop below stays inside both lists.
			if (((FreeDrawPath)object).freeDrawPoints.size() != this.freeDrawPoints.size()) {
				return false;
			}
			boolean rc = true;
			Point2D.Double p1;
			Point2D.Double p2;
			// Order matters: the same points in another order are not equal. Point2D.equals
			// compares the coordinates exactly.
			for (int i= 0, l= ((FreeDrawPath)object).freeDrawPoints.size(); rc && i< l; i++) {
				p1 = ((FreeDrawPath)object).freeDrawPoints.get(i);
				p2 = this.freeDrawPoints.get(i);
				rc = p1.equals(p2);
			}
		
			return rc;
		}

		public void readContents() throws ComoException {
			// Reading replaces the current points instead of appending to them.
			freeDrawPoints.clear();
			Tag tag = new Tag();
			// dx carries over between points. A POINT_Y with no POINT_X before it reuses the last
			// x (0.0 for the first point), and a trailing POINT_X with no POINT_Y is dropped.
			double dx = 0.0;
			double dy = 0.0;
			while (!eof) {
				readTag(tag);
				if (eof) break;
					
				switch (tag.tag) {
				case POINT_X:
					dx = readDoubleValue();
					break;
				case POINT_Y:
					// a point is complete once its y value has been read
					dy = readDoubleValue();
					freeDrawPoints.add(new Point2D.Double(dx, dy));
					break;
				default:
					skipValue();
					break;
				}
			}
		}
		
		public void writeContents() throws ComoException {
			// X is written before Y for every point, which is the order readContents needs to pair
			// them.
			for (Point2D.Double p : freeDrawPoints) {
				writeDoubleValue(POINT_X, p.x);
				writeDoubleValue(POINT_Y, p.y);
			}
		}

		/**
		 * @return the freeDrawPoints
		 */
		public List<Point2D.Double> getFreeDrawPoints() {
			return freeDrawPoints;
		}

		/**
		 * @param freeDrawPoints the freeDrawPoints to set
		 */
		public void setFreeDrawPoints(List<Point2D.Double> freeDrawPoints) {
			this.freeDrawPoints.clear();
			for (Point2D.Double p : freeDrawPoints) {
				this.freeDrawPoints.add(new Point2D.Double(p.x, p.y));
			}
		}
	
		
	}
