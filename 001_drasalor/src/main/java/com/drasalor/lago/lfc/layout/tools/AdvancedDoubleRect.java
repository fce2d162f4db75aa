/*
 * Mutable rectangle of doubles, held as origin plus size, with right and bottom derived as x+width
 * and y+height. A rectangle counts as empty when its extent is negative. Intersection and union
 * build new rectangles, and compareTo gives an order over the four fields.
 */
package com.drasalor.lago.lfc.layout.tools;

public class AdvancedDoubleRect implements Comparable<AdvancedDoubleRect> {
	public double x;
	public double y;
	public double width;
	public double height;
	
	public final static int CENTER = 0;
	public final static int TOPLEFT = 1;
	public final static int TOPRIGHT = 2;
	public final static int BOTLEFT = 3;
	public final static int BOTRIGHT = 4;
	public final static int TOPCENTER = 5;
	public final static int LEFTCENTER = 6;
	public final static int RIGHTCENTER = 7;
	public final static int BOTCENTER = 8;
	public final static int LEFT = 11;
	public final static int TOP = 12;
	public final static int RIGHT = 13;
	public final static int BOTTOM = 14;
	
	public AdvancedDoubleRect() {
		this.x = this.y = this.width = this.height = 0.0d;
	}
	
	public AdvancedDoubleRect(final double x, final double y, final double width, final double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public AdvancedDoubleRect(final AdvancedDoubleRect r) {
		this.x = r.x;
		this.y = r.y;
		this.width = r.width;
		this.height = r.height;
	}
	
	public void copy(final AdvancedDoubleRect r) {
		this.x = r.x;
		this.y = r.y;
		this.width = r.width;
		this.height = r.height;
	}
	
	public boolean isEmpty() {
		// A width or height of zero is not empty; only negative extents are, such as those
		// setEmpty produces.
		return right() < left() || bottom() < top();
	}

	public void setEmpty() {
		// Setting both sizes to -1 makes right < left, so isEmpty returns true while x and y are
		// kept.
		width = -1;
		height = -1;
			
	}
	
	//accessors
	public double left() {
		return x;
	}
	public double right() {
		return x + width;
	}
	public double top() {
		return y;
	}
	public double bottom() {
		return y + height;
	}

	//ops
	public AdvancedDoubleRect getIntersection(final AdvancedDoubleRect gvr){
		// Takes the larger left and top and the smaller right and bottom. Disjoint rectangles get
		// a zero or negative size: (0,0,10,10) with (20,0,5,5) gives x=20 and width 10-20=-10.
		AdvancedDoubleRect r = new AdvancedDoubleRect();
		
		r.x = (x > gvr.x) ? x : gvr.x;
		r.y = (y > gvr.y) ? y : gvr.y;
		r.width = ((right() < gvr.right()) ? right() : gvr.right()) - r.x;
		r.height = ((bottom() < gvr.bottom()) ? bottom() : gvr.bottom()) - r.y;
		return r;
	}
	
	public boolean intersects(final AdvancedDoubleRect gvr) {
		AdvancedDoubleRect r = getIntersection(gvr);
		// Needs strictly positive overlap, so rectangles that only share an edge do not intersect.
		return r.width > 0 && r.height > 0;
	}
	
	public AdvancedDoubleRect getUnion(final AdvancedDoubleRect gvr) {
		// The non-empty side is returned as the same object, not a copy, so changing the result
		// changes that rectangle.
		if (isEmpty())
			return gvr;
		else if (gvr.isEmpty())
			return this;
		
		AdvancedDoubleRect r = new AdvancedDoubleRect();
		
		// Spans the smallest left and top and the largest right and bottom: (0,0,10,10) with
		// (20,5,5,10) gives (0,0,25,15).
		r.x = (x < gvr.x) ? x : gvr.x;
		r.y = (y < gvr.y) ? y : gvr.y;
		r.width = ((right() > gvr.right()) ? right() : gvr.right()) - r.x;
		r.height = ((bottom() > gvr.bottom()) ? bottom() : gvr.bottom()) - r.y;
		return r;
	}
	
	@Override
	public String toString(){
		return "x,y: " + x + ", " + y + "  w,h: " + width + ", " + height;
	}

	@Override
	public int compareTo(final AdvancedDoubleRect o) {
		// Orders by x, then y, then width, then height.
		int c = Double.compare(x, o.x);
		if (c == 0) c = Double.compare(y, o.y);
		if (c == 0) c = Double.compare(width, o.width);
		if (c == 0) c = Double.compare(height, o.height);
		return c;
	}

	/**
	 * Uses ==, so unlike compareTo it counts 0.0 and -0.0 as equal and never matches NaN fields.
	 */
	public boolean equalsAdvancedDoubleRect(final AdvancedDoubleRect o) {
		if (o == null)
			return false;
		
		if (o == this)
			return true;
		
		return o.x == this.x && o.y == this.y && o.width == this.width
		&& o.height == this.height;
	}
}
