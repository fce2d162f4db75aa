package com.drasalor.common.tools.diff;

/**
 * Equal ranges in two texts: start and (inclusive) end in each.
 */
public class SimilarTuple {
	private int start1;
	private int end1;
	private int start2;
	private int end2;

	public int getStart1() {
		return start1;
	}

	public void setStart1(int start1) {
		this.start1 = start1;
	}

	public void setEnd1(int end1) {
		this.end1 = end1;
	}

	public int getStart2() {
		return start2;
	}

	public void setStart2(int start2) {
		this.start2 = start2;
	}

	public void setEnd2(int end2) {
		this.end2 = end2;
	}

	/** The length of the range in the first text. */
	public int getLength() {
		return end1 - start1 + 1;
	}
}
