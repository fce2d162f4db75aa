/*
 * Holds a span of text positions as a start and a length, and computes an inclusive end from them.
 * Spans can be shifted, resized, tested for overlap, and ordered by start and then by length.
 * Equality and hashing use start, length and the exact runtime class.
 */
package com.drasalor.lago.views.text.markup;

import java.util.Comparator;

/**
 * Basic marker with start and length.
 *
 */
public abstract class Interval {

	protected int startPos;
	protected int length;
	
	public Interval(int startPos, int length) {
		this.startPos = startPos;
		this.length = length;
	}

	public int getStartPos() {
		return startPos;
	}
	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}
	public void addStartPosOffset(int offset) {
		this.startPos += offset;
	}
	public void setLength(int len) {
		this.length = len;
	}
	public void incrementLength() {
		length++;
	}
	public int getLength() {
		return length;
	}
	/**
	 * The end is inclusive. Start 5 with length 3 gives 7. Length 0 gives 4, one before the start.
	 */
	public int getEndPos() {
		return startPos + length - 1;
	}
	/**
	 * The test is inclusive, so spans that share an end position overlap: [5..7] and [7..8] do.
	 */
	public boolean overlapsWith(Interval interval) {
		return (getEndPos() >= interval.getStartPos())
				&& (interval.getEndPos()) >= getStartPos();
	}
	
	public boolean overlapsWith(int startPos, int len) {
		int endPos = startPos + len - 1;
		return (getEndPos() >= startPos)
				&& (endPos >= getStartPos());
	}
	
	public static final Comparator<Interval> COMPARE = new Comparator<Interval>() {
		
		@Override
		public int compare(Interval m1, Interval m2) {
			// The sign of the difference gives the order. Equal starts fall back to length, so the
			// shorter span sorts first.
			int startDiff = m1.getStartPos() - m2.getStartPos();
			if(startDiff != 0) {
				return startDiff;
			}
			return m1.getLength() - m2.getLength();
		}
	};
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + length;
		result = prime * result + startPos;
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
		Interval other = (Interval) obj;
		if (length != other.length)
			return false;
		if (startPos != other.startPos)
			return false;
		return true;
	}
}
