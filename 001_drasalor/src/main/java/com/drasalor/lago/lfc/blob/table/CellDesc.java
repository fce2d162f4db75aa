package com.drasalor.lago.lfc.blob.table;

/**
 * The cells a table cell covers: its first (left, top) and last (right, bottom) column and row.
 * A cell that covers more than itself is combined.
 */
public class CellDesc {

	private final int left;
	private final int top;
	private final int right;
	private final int bottom;

	public CellDesc(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getLeft() {
		return this.left;
	}

	public int getTop() {
		return this.top;
	}

	public int getRight() {
		return this.right;
	}

	public int getBottom() {
		return this.bottom;
	}

	public boolean isCombined() {
		return this.right > this.left || this.bottom > this.top;
	}
}
