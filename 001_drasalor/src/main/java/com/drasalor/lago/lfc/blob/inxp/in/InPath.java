/*
 * Holds a path as an open flag plus an ordered list of InPathPoint entries, each with an anchor
 * and two direction points, and reads and writes it as a tagged binary record. Each consecutive
 * pair of points is treated as one cubic Bezier segment, from the left point's anchor and right
 * direction point to the right point's left direction point and anchor. A closed path adds a
 * segment from the last point back to the first. getRect samples these segments through
 * getPointArr and bezierValue and returns the box around the samples.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.types.DoubleRect;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InPath extends StructuredBinary {

	//------------------------------------------------------------------
	//	Data Members
	//------------------------------------------------------------------

	private short					open;
	/**
	 * List order is path order; both the segments and the written PATHPOINT tags follow it.
	 */
	private List<InPathPoint>		pathPointArr;

	//------------------------------------------------------------------
	//	Static Data Members
	//------------------------------------------------------------------

	private static final int	INPATH_NONE			= 0;
	private static final int	INPATH_OPEN			= 1;
	private static final int	INPATH_PATHPOINT	= 2;

	//------------------------------------------------------------------
	//	Constructor
	//------------------------------------------------------------------

	public InPath() {
		open = 0;
		pathPointArr = new ArrayList<InPathPoint>();
	}

	/**
	 * Each point is rebuilt through the InPathPoint copy constructor into a new list, so adding or
	 * removing points on one path does not change the other.
	 */
	public InPath(InPath object) {
		open = object.open;
		pathPointArr = new ArrayList<InPathPoint>();
		for (int index = 0, count = object.pathPointArr.size(); index < count; ++index) {
			InPathPoint pathPoint = new InPathPoint(object.pathPointArr.get(index));
			pathPointArr.add(pathPoint);
		}
	}

	//------------------------------------------------------------------
	//	Container Contents
	//------------------------------------------------------------------

	@Override
	public boolean isEmpty() {
		return open == 0 && pathPointArr.isEmpty();
	}

	public void clear() {
		open = 0;
		pathPointArr.clear();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(open, pathPointArr);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InPath other = (InPath) obj;
		return open == other.open && Objects.equals(pathPointArr, other.pathPointArr);
	}

	/**
	 * Nothing is reset first: PATHPOINT tags are appended to the current list, so read into a new
	 * or cleared path.
	 */
	public void readContents() throws ComoException {
		InPath.Tag	tag = new InPath.Tag();
		while (!eof) {
			readTag(tag);
			if (eof)
				continue;

			switch (tag.tag) {
				case INPATH_NONE:
				default:
					skipValue();
					break;
				case INPATH_OPEN:
					open = (short) readSignedShortValue();
					break;
				// A new InPathPoint is made for each tag, so points read from the stream are
				// separate objects.
				case INPATH_PATHPOINT: {
					InPathPoint	pathPoint = new InPathPoint();
					readStructValue(pathPoint);
					pathPointArr.add(pathPoint);
				}
					break;
			}
		}
	}

	/**
	 * Writes the points in list order, one PATHPOINT tag each, after the open flag; a closed path
	 * (open == 0) writes no OPEN tag.
	 */
	public void writeContents() throws ComoException {
		if (open != 0)
			writeSignedShortValue(INPATH_OPEN, open);

		for (int index = 0, count = pathPointArr.size(); index < count; ++index) {
			InPathPoint pathPoint = pathPointArr.get(index);
			writeStructValue(INPATH_PATHPOINT, pathPoint);
		}
	}

	/**
	 * Any non-zero stored value counts as open, including values other than 1 that were read from
	 * a stream.
	 */
	public boolean getOpen() {
		return open != 0;
	}

	/**
	 * Stores only 0 or 1, whatever value was read before.
	 */
	public void setOpen(boolean open) {
		this.open = open ? (short)1 : (short)0;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this path.
	 */
	public List<InPathPoint> getPathPointArr() {
		return pathPointArr;
	}

	/**
	 * Builds a new list of rebuilt points, so later adds or removes on the caller's list do not
	 * reach this path.
	 */
	public void setPathPointArr(List<InPathPoint> pathPointArr) {
		this.pathPointArr = new ArrayList<InPathPoint>();
		for (int index = 0, count = pathPointArr.size(); index < count; ++index) {
			InPathPoint pathPoint = new InPathPoint(pathPointArr.get(index));
			this.pathPointArr.add(pathPoint);
		}
	}

	// cubic Bezier value at paramT for control values p0..p3
	private static double	bezierValue(double paramT, double  p0, double  p1, double  p2, double  p3) {
	    // At t = 0 this gives p0, and at t = 1 it gives p3; at t = 0.5 it gives (p0 + 3*p1 + 3*p2
	    // + p3) / 8, for example (0 + 3 + 6 + 3) / 8 = 1.5 for control values 0, 1, 2 and 3.
	    return	  p0 * Math.pow(1.0 - paramT, 3)
	    		+ p1 * 3.0 * paramT * Math.pow(1.0 - paramT, 2)
	    		+ p2 * 3.0 * Math.pow(paramT, 2) * (1.0 - paramT)
	    		+ p3 * Math.pow(paramT, 3);
	}

	/**
	 * Transforms each point's anchor and both direction points in list order; the list size is
	 * read once before the loop.
	 */
	public void		transform(InMatrix matix) {
		for (int i = 0, count = pathPointArr.size(); i < count; ++i) {
			InPathPoint pathPoint = pathPointArr.get(i);
			DoublePoint	oldAnchorPoint	= pathPoint.getAnchorPoint();
			DoublePoint	oldLeftDirPoint	= pathPoint.getLeftDirPoint();
			DoublePoint	oldRightDirPoint= pathPoint.getRightDirPoint();

			matix.transform(oldAnchorPoint);
			matix.transform(oldLeftDirPoint);
			matix.transform(oldRightDirPoint);
		}
	}

	/**
	 * Adds resolution + 1 samples per segment, so shared endpoints appear twice. For example,
	 * three points at resolution 10 give 33 samples when closed and 22 when open. An empty list
	 * adds nothing, and one closed point gives one segment from the point to itself.
	 */
	private void	getPointArr(ArrayList<DoublePoint> pointArr, int resolution) {
		boolean isOpenPath = getOpen();
		for (int i = 0, count = pathPointArr.size(); i < count; ++i) {
			InPathPoint left = pathPointArr.get(i);
			InPathPoint right = null;
			// For an open path the last point has no following point, so the loop stops; a closed
			// path wraps around to point 0.
			if (i+1 < count) {
				right = pathPointArr.get(i+1);
			} else {
				if (isOpenPath)
					break;
				right = pathPointArr.get(0);
			}

			DoublePoint leftPoint1 = left.getAnchorPoint();
			DoublePoint leftPoint2 = left.getRightDirPoint();
			DoublePoint rightPoint1 = right.getLeftDirPoint();
			DoublePoint rightPoint2 = right.getAnchorPoint();

			// j runs from 0 up to and including resolution, so t covers 0 to 1 with both ends;
			// resolution must be positive, since t is j divided by resolution.
			for (int j = 0; j <= resolution; j++) {
				double t = (double)j / (double)resolution;

				double h = bezierValue(t, leftPoint1.h, leftPoint2.h, rightPoint1.h, rightPoint2.h);
				double v = bezierValue(t, leftPoint1.v, leftPoint2.v, rightPoint1.v, rightPoint2.v);
				DoublePoint point = new DoublePoint(h, v);
				pointArr.add(point);
			}
		}
	}

	/**
	 * Samples each segment at resolution 10 and keeps the smallest and largest h and v values. A
	 * curve may bulge slightly past the box between samples. With no samples, the rect stays as
	 * clear() left it.
	 */
	public void		getRect(DoubleRect rect) {
		rect.clear();
		ArrayList<DoublePoint> pointArr = new ArrayList<DoublePoint>();
		getPointArr(pointArr, 10);
		for (int i = 0, count = pointArr.size(); i < count; ++i) {
			DoublePoint point = pointArr.get(i);
			// The first sample starts the box, and each later sample can only widen it.
			if (i == 0) {
				rect.set(point, point);
			} else {
				rect.left = Math.min(rect.left, point.h);
				rect.top = Math.min(rect.top, point.v);
				rect.right = Math.max(rect.right, point.h);
				rect.bottom = Math.max(rect.bottom, point.v);
			}
		}
	}

}
